/*
 * Renders the radio or checkbox input placed inside a tree node; TreeNode fills in type, name, id,
 * value and display name, and getHtml writes them all as one <input> tag.
 */
package com.hh.wframe.view.tree;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsInput;

/**
 * Input框.
 */
class TreeCheckInput extends AbsInput {
	private boolean checked = false;
	private String nodeName = "";

	public TreeCheckInput() {
		propMap.put("class", "");
		setRequired(false);
	}

	public TreeCheckInput(String id) {
		super(id);
		setRequired(false);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getInputType() {
		return propMap.get("type");
	}

	/**
	 * The type lives in propMap, so toProps writes it together with the other attributes.
	 */
	public void setInputType(String inputType) {
		propMap.put("type", inputType);
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<input");
		// The node's display name goes along as a nodeName attribute, written before the other
		// attributes.
		sb.append(PageUtil.toTag("nodeName", nodeName));
		sb.append(toProps());
		if (isDisabled())
			sb.append(" disabled");

		if (checked)
			sb.append(" checked");

		sb.append('>');

		return sb.toString();
	}

}
