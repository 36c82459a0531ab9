/*
 * A deprecated standalone button that keeps its id, type, text and click handler in plain fields
 * rather than an attribute map. getHtml renders these fields into a button tag.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.ClickInf;
import com.hh.wframe.view.abs.HtmlInf;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class ClickBtn  implements ClickInf ,HtmlInf {

	public ClickBtn() {

	}
	/**
	 * Every field starts as a non-null string, and type defaults to button.
	 */
	private String onClick = "";

	private String value = "";

	private String id = "";
	
	private String type = "button";

	@Override
	public String getOnClick() {
		return onClick;
	}

	@Override
	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getHtml() {

		StringBuffer sb = new StringBuffer();

		sb.append("<button");
		// The id attribute is written only when id is not blank. The class is fixed at btn
		// btn-primary form-control and cannot be configured.
		if (StringUtils.isNoneBlank(id)) {

			sb.append(PageUtil.toTag("id", id));
		}

		sb.append(PageUtil.toTag("type",type));
		sb.append(PageUtil.toClassTag("btn btn-primary form-control"));
		sb.append(PageUtil.toClickTag(onClick));
		sb.append('>');
		
		// The value is written as the button's inner content, exactly as set.
		sb.append(value);
		
		sb.append("</button>");

		return sb.toString();
	}

}
