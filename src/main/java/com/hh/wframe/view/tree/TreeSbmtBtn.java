/*
 * Renders the submit button under a tree, whose click calls the script function named after the
 * tree id, e.g. t1_treeSbmt() for tree t1.
 */
package com.hh.wframe.view.tree;

import com.hh.wframe.view.abs.AbsInput;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * 树提交按钮
 * </pre>
 * 
 */
class TreeSbmtBtn extends AbsInput {

	protected String treeId;

	public TreeSbmtBtn(String treeId) {
		// Uses the label 提交 unless a value is already present.
		if(StringUtils.isBlank(getValue())) {
			setValue("提交");
		}
		this.treeId = treeId;
		propMap.put("class", "btn btn-primary form-control");
		propMap.put("onclick", treeId + "_treeSbmt()");
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<button");
		sb.append(this.toProps());
		sb.append('>');
		sb.append(getValue());
		sb.append("</button>");
		return sb.toString();
	}

}
