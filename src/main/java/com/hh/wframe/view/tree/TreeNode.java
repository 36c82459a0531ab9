/*
 * Holds one tree entry, linked to its parent through pId, and renders it as an <li> with an
 * optional expand button, an optional radio or checkbox, and an anchor around the display name.
 * CheckTree sets the check type, checked, hasChild, level and expand flags before calling getHtml,
 * then reads the id prefix that getHtml leaves behind to name the child list.
 */
package com.hh.wframe.view.tree;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

/**
 * <pre>
 * 树节点
 * </pre>
 * 
 */
public class TreeNode extends AbsHtml {

	/**
	 * Starts as the id and becomes node_ plus the id once getHtml runs; CheckTree reads it only
	 * after rendering.
	 */
	private String nodeIdPrefix = "";
	
	/***
	 *  节点所属 父节点  id
	 */
	private String pId = "";

	/***
	 * 显示字符
	 */
	private String name = "";

	/***
	 * 节点 值
	 */
	private String value = "";

	/**
	 * Set by the caller and not derived from children, so a node marked leaf can still get
	 * children rendered under it.
	 */
	private boolean leaf = false;

	private CheckType checkType = CheckType.NONE;

	private boolean isChecked = false;
	
	private boolean hasChild = false;
	
	/**
	 * Null until CheckTree assigns it while rendering; the root starts at 0.
	 */
	private Integer level;
	
	private boolean isExpand = true;
	
	public TreeNode(String id, String pId) {
		super(id);
		this.value = id;
		this.pId = pId;
		this.nodeIdPrefix = id;
	}

	public TreeNode(String id, String showName,String pId) {
		super(id);
		this.value = id;
		this.pId = pId;
		this.nodeIdPrefix = id;
		this.name = showName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public CheckType getCheckType() {
		return checkType;
	}

	public void setCheckType(CheckType checkType) {
		this.checkType = checkType;
	}

	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	
	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public String getNodeIdPrefix() {
		return nodeIdPrefix;
	}

	private void setNodeIdPrefix(String nodeIdPrefix) {
		this.nodeIdPrefix = nodeIdPrefix;
	}

	public Integer getLevel() {
		return level;
	}

	void setLevel(Integer level) {
		this.level = level;
	}
	
	void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	public boolean isExpand() {
		return isExpand;
	}

	@Override
	public String getHtml() {
		StringBuffer nodeHtml = new StringBuffer("<li");

		nodeHtml.append(this.toProps());
		nodeHtml.append(" >");

		// All element ids derive from this prefix, e.g. id 7 gives node_7_button, node_7_radio or
		// node_7_chek, node_7_a and node_7_span.
		String idPrefix = "node_" + getId();

		setNodeIdPrefix(idPrefix);
		// The root never gets a toggle button or check input, even when it is shown.
		if (!getId().equals(CheckTree.ROOT_ID)) {
			if(hasChild) {
			nodeHtml.append("<button");
			nodeHtml.append(PageUtil.toTag("id", idPrefix + "_button"));
			nodeHtml.append(PageUtil.toClassTag("expand_close_button"));
			nodeHtml.append('>');
			if(isExpand) 
				nodeHtml.append("－");
			else
				nodeHtml.append("＋");
			nodeHtml.append("</button>");
			}
			if (checkType.equals(CheckType.RADIO)) {
				// radio
				TreeCheckInput check = new TreeCheckInput();
				// Leaves and branches use different input names, so each kind forms its own radio
				// group and the two can be read apart.
				if (leaf) {
					check.setName("tree_radio_leaf");
				} else {
					check.setName("tree_radio_node");
				}
				check.setId(idPrefix + "_radio");
				check.setValue(value);
				check.setNodeName(name);
				check.setInputType("radio");
				check.setChecked(isChecked());

				nodeHtml.append(check.getHtml());

			} else if (checkType.equals(CheckType.CHECK)) {
				TreeCheckInput check = new TreeCheckInput();
				if (leaf) {
					check.setName("tree_checkbox_leaf");
				} else {
					check.setName("tree_checkbox_node");
				}
				check.setId(idPrefix + "_chek");
				check.setValue(value);
				check.setNodeName(name);
				check.setInputType("checkbox");
				check.setChecked(isChecked());
				nodeHtml.append(check.getHtml());
			}
		

		}

		nodeHtml.append(" <a");
		nodeHtml.append(PageUtil.toTag("id", idPrefix + "_a"));
		nodeHtml.append(PageUtil.toTag("title", name));
		if (isLeaf()) {
			nodeHtml.append(PageUtil.toClassTag("a_node_name leaf_node"));
		} else {
			nodeHtml.append(PageUtil.toClassTag("a_node_name node"));
		}
		
		nodeHtml.append(PageUtil.toTag("nodevalue", value));
		nodeHtml.append(">"); // 开始a标签内容
		nodeHtml.append(" <span");
		nodeHtml.append(PageUtil.toTag("id", idPrefix + "_span"));
		nodeHtml.append(PageUtil.toClassTag("node_name"));
		nodeHtml.append('>');

		// Only < and > in the displayed text are escaped.
		String showName = name.replaceAll("<", "&lt;").replaceAll(">", "&gt;");

		nodeHtml.append(showName);
		nodeHtml.append("</span>");
		nodeHtml.append("</a>"); // a标签结束
		// Must stay the last </li>: CheckTree cuts the markup there to nest the child list.
		nodeHtml.append("</li>");

		return nodeHtml.toString();
	}
}
