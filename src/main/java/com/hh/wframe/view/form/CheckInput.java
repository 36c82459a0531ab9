/*
 * Renders a checkbox: an input with form-check classes followed by its label, both wrapped in a
 * div whose class is divClass.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;

public class CheckInput extends TxtInput {
	
	private String divClass = "form-check";

	public CheckInput() {
		super();
		init();
	}

	public CheckInput(String id) {
		super(id);
		init();
	}

	public String getDivClass() {
		return divClass;
	}

	public void setDivClass(String divClass) {
		this.divClass = divClass;
	}

	public boolean isChecked() {
		return propMap.containsKey("checked");
	}

	/**
	 * The checked state is just whether the checked key is present in propMap. Passing false
	 * removes the key rather than storing a false value.
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			propMap.put("checked", "checked");
		} else {
			propMap.remove("checked");
		}
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();

		sb.append("<div class='" + divClass + "'>");
		sb.append("<input");
		sb.append(this.toProps());
		sb.append('>');

		// The label comes after the input, inside the same wrapper div.
		sb.append(PageUtil.toLabelTag(getId(), label, labelClazz));

		sb.append("</div>");

		return sb.toString();

	}

	/**
	 * Replaces any class or type already in propMap with checkbox values, switches the label
	 * class, and turns required off.
	 */
	private void init(){
		propMap.put("class", "form-check-input");
		propMap.put("type", "checkbox");
		labelClazz = "form-check-label";
		setRequired(false);
	}

}
