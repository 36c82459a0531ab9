/*
 * Renders a labelled textarea whose body is the HTML-escaped value, with a rows attribute that
 * defaults to 5. It overrides toProps so that any value entry is placed after the other
 * attributes. It also builds its own label tag, which is omitted when the label is blank.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsInput;

import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 文本框
 *
 *
 */
public class Textarea extends AbsInput {
	private int rows = 5;
	private String label;
	private String labelClazz = "";

	public Textarea() {
		super();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelClazz() {
		return labelClazz;
	}

	public void setLabelClazz(String labelClazz) {
		this.labelClazz = labelClazz;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public String getOnblur() {
		return propMap.get("onblur");
	}

	public void setOnblur(String onblur) {
		propMap.put("onblur", onblur);
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		sb.append(toLabelTag(labelClazz));
		sb.append("<textarea");
		sb.append(toProps());
		// rows is turned into text for toTag, so the default gives a rows attribute of "5".
		sb.append(PageUtil.toTag("rows", rows + ""));
		// 只读且必填时，获得焦点即失去焦点，阻止编辑
		if (isReadonly() && isRequired()) {
			// Unlike TxtInput, readonly stays set here, so repeated renders keep writing this
			// handler.
			sb.append(" onfocus=\"this.blur()\" ");
		}
		sb.append('>');
		sb.append(StringEscapeUtils.escapeHtml4(getValue()));
		sb.append("</textarea>");

		return sb.toString();
	}

	@Override
	protected String toProps() {
		// 排除value属性
		String prop="";
		for (Map.Entry<String, String> e : propMap.entrySet()) {
			if (e.getKey().equals("value")) {
				continue;
			}
			// Two passes are made over propMap: the first writes every entry except value, and the
			// second writes only value, so value comes last whatever order the map iterates in.
			prop+=PageUtil.toTag(e.getKey(), e.getValue());
		}
		//value属性放到最后
		for (Map.Entry<String, String> e : propMap.entrySet()) {
			if (e.getKey().equals("value")) {
				prop+=PageUtil.toTag(e.getKey(), e.getValue());
			}
		}

		return prop;
	}

	protected String toLabelTag(String clazz) {
		if(StringUtils.isBlank(label)){
			return "";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("<label");
		// The class attribute is written only when clazz contains non-whitespace text, while the
		// for attribute is always written from getId().
		if (!StringUtils.isBlank(clazz)) {
			sb.append(" class=\"" + clazz + "\"");
		}
		sb.append(" for=\"" + getId() + "\"");
		sb.append('>');
		sb.append(label);
		sb.append("</label>\n");
		return sb.toString();
	}

}
