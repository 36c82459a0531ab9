/*
 * Builds the search box shown above a tree: a text input and a button in a Bootstrap input group,
 * with the id and click handler derived from the tree id.
 */
package com.hh.wframe.view.tree;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsInput;

/**
 * <pre>
 * 搜索框+按钮
 * </pre>
 * 
 */
class SearchGroupButton extends AbsInput {

	protected String treeId;
	/**
	 * For tree id t1 the input gets id t1_searchContent and a click calls t1_searchTree(); the
	 * button label defaults to 搜索.
	 */
	public SearchGroupButton(String treeId) {
		super(treeId+"_searchContent");
		setValue("搜索");
		this.treeId = treeId;
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<div");
		
		sb.append(PageUtil.toClassTag("input-group mb-3 "));
		sb.append(">");

		sb.append("<input");
		sb.append(PageUtil.toClassTag("form-control"));
		sb.append(PageUtil.toIdTag(getId()));
		sb.append(">");

		sb.append("<div");
		sb.append(PageUtil.toClassTag("input-group-append"));
		sb.append(">");

		sb.append("<button");
		sb.append(PageUtil.toClassTag("btn btn-secondary"));
		sb.append(PageUtil.toClickTag(treeId+"_searchTree()"));
		sb.append('>');
		sb.append(getValue());
		sb.append("</button>");

		sb.append("</div>");

		sb.append("</div>");
		return sb.toString();
	}

}
