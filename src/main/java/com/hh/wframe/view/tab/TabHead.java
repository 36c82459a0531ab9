/*
 * Builds the <thead> markup of a table: one header row with a <th> per entry of values, holding
 * the header text, an optional data-field name taken from fields at the same position, and any
 * extra attributes registered for that column index through addThProp. The markup is appended to
 * the inherited buffer sb before toHtml is returned.
 */
package com.hh.wframe.view.tab;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 表格标题
 * </pre>
 * 
 */
@Deprecated
public class TabHead extends AbsHtml {
	private List<String> values = new ArrayList<String>();
	private List<String> fields = new ArrayList<String>();
	/**
	 * Column index to the name/value attribute pairs added for that column; pairs under an index
	 * at or past values.size() are kept but never rendered.
	 */
	private Map<Integer, List<String[]>> thPropMap = new HashMap<Integer, List<String[]>>();


	public TabHead() {
		super(null);
	}

	public TabHead(List<String> values) {
		this();
		this.values = values;
	}

	public TabHead(String[] aValues) {
		this();
		Collections.addAll(this.values, aValues);
	}

	public void setFields(List<String> fields) {
		this.fields = fields;
	}

	public void setFields(String[] aFields) {
		// Appends to the current list, while the List overload replaces it with the passed list
		// itself.
		Collections.addAll(this.fields, aFields);
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public void setValues(String[] aValues) {
		Collections.addAll(this.values, aValues);
	}

	public void addThProp(Integer idx,String propName, String propValue) {
		String[] prop = new String[2];
		prop[0] = propName;
		prop[1] = propValue;
		
		if(thPropMap.containsKey(idx)) {
			List<String[]> propsList = thPropMap.get(idx);
			propsList.add(prop);
		}else {
			List<String[]>  propsList = new ArrayList<String[]>();
			propsList.add(prop);
			thPropMap.put(idx, propsList);
		}
	}
	
	
	@Override
	public String getHtml() {
		sb.append("<thead" + toProps() + "><tr>");
		for (int i = 0; i < values.size(); i++)

		{
			sb.append("<th");
			// Fields are written only when both lists have the same size, e.g. three headers with
			// two fields give no data-field at all.
			if (fields.size() == values.size())
				sb.append(PageUtil.toTag("data-field", fields.get(i)));
			for(Map.Entry<Integer, List<String[]>> e: thPropMap.entrySet()) {
				if(e.getKey().intValue()==i) {
					List<String[]> props = e.getValue();
					for (String[] v : props) {
						sb.append(PageUtil.toTag(v[0], v[1]));
					}
				}
			}
			sb.append(">");
			sb.append(values.get(i));
			sb.append("</th>");
		}
		sb.append("</tr></thead>");
		return toHtml();
	}

}
