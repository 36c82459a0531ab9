/*
 * Builds a select element from parallel key and value lists and marks the option whose key equals
 * the selected string. The inherited type attribute is removed because a select tag has none, and
 * the label is rendered first through PageUtil.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 选择框
 *
 *
 */
public class SelectBox extends TxtInput {

	public SelectBox() {
		super();
		propMap.remove("type");
	}

	public SelectBox(String id) {
		super(id);
		propMap.remove("type");
	}

	private List<String> kList = new ArrayList<String>();
	private List<String> vList = new ArrayList<String>();
	private String selected = "";

	/**
	 * Key and value are stored at the same index, which keeps both lists the same length for the
	 * loop in getHtml.
	 */
	public void add(String key, String value) {
		kList.add(key);
		vList.add(value);
	}

	public String getSelected() {
		return selected;
	}

	public String getOnchange() {
		return propMap.get("onchange");
	}

	public void setOnchange(String onchange) {
		propMap.put("onchange", onchange);
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		sb.append(PageUtil.toLabelTag(getId(), label, labelClazz));
		sb.append("<select");
		sb.append(toProps());
		sb.append(">\n");
		for (int i = 0; i < kList.size(); i++) {
			String key = kList.get(i);
			sb.append("<option");
			// For example, add("1","One") with setSelected("1") yields an option with the selected
			// flag and value "1" whose escaped text is "One".
			if (key.equals(selected)) {
				sb.append(" selected");
			}
			sb.append(" value=\"" + StringEscapeUtils.escapeHtml4(key) + "\"");
			sb.append(">\n");
			sb.append(StringEscapeUtils.escapeHtml4(vList.get(i)));
			sb.append("</option>\n");

		}
		sb.append("</select>");
		return sb.toString();
	}
}
