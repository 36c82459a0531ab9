/*
 * Renders a tree kept as a flat list of TreeNode objects linked by parent id into nested <ul>/<li>
 * markup, with an optional search box before it and an optional submit button and template output
 * after it. getHtml walks down from the root at index 0, using getChildNodes to find each node's
 * children and buildChildNodes to recurse, stamping check type, checked state, level and expand
 * state onto each node on the way. checkData separately tells whether every node hangs under the
 * root.
 */
package com.hh.wframe.view.tree;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * 普通树(可选择单节点和多节点)
 * </pre>
 * 
 */
public class CheckTree extends AbsHtml {

	private CheckType nodeCheckType = CheckType.NONE;
	private CheckType leafCheckType = CheckType.NONE;

	/**
	 * 是否显示过滤搜索
	 */
	private boolean search = true;

	/***
	 * 是否显示根节点
	 */
	private boolean showRoot = false;

	/**
	 * Index 0 is always the root, since nodes are only ever appended; getRoot and getHtml depend
	 * on that.
	 */
	private List<TreeNode> nodes = new ArrayList<TreeNode>();
	private String action = "";
	private String callBackJs = "";

	private String[] checkedNodeId;

	private String leafOnClick = "";
	private String nodeOnClick = "";
	private String onDblClick = "";

	/***
	 * 展开层级, 为空时全部展开
	 */
	private Integer expandLevel = null;

	public static final String ROOT_ID = "__tree_node_root";

	public CheckTree() {
		propMap.put("class", "wtree");
		// The root is its own parent, so getChildNodes and addChildList never list it as a child.
		TreeNode root = new TreeNode(ROOT_ID, ROOT_ID);
		root.setLevel(0);
		nodes.add(root);
	}

	public CheckType getNodeCheckType() {
		return nodeCheckType;
	}

	public void setNodeCheckType(CheckType nodeCheckType) {
		this.nodeCheckType = nodeCheckType;
	}

	public CheckType getLeafCheckType() {
		return leafCheckType;
	}

	public void setLeafCheckType(CheckType leafCheckType) {
		this.leafCheckType = leafCheckType;
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public TreeNode getRoot() {

		return nodes.get(0);

	}

	public void add(TreeNode... nodes) {

		for (TreeNode node : nodes) {
			this.nodes.add(node);
		}
	}

	public void add(List<TreeNode> nodeList) {
		nodes.addAll(nodeList);
	}

	public boolean isShowRoot() {
		return showRoot;
	}

	public void setShowRoot(boolean showRoot) {
		this.showRoot = showRoot;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCallBackJs() {
		return callBackJs;
	}

	public void setCallBackJs(String callBackJs) {
		this.callBackJs = callBackJs;
	}

	public String[] getCheckedNodeId() {
		return checkedNodeId;
	}

	public void setCheckedNodeId(String[] checkedNodeId) {
		this.checkedNodeId = checkedNodeId;
	}

	public String getLeafOnClick() {
		return leafOnClick;
	}

	public void setLeafOnClick(String leafOnClick) {
		this.leafOnClick = leafOnClick;
	}

	public String getNodeOnClick() {
		return nodeOnClick;
	}

	public void setNodeOnClick(String nodeOnClick) {
		this.nodeOnClick = nodeOnClick;
	}

	public String getOnDblClick() {
		return onDblClick;
	}

	public void setOnDblClick(String onDblClick) {
		this.onDblClick = onDblClick;
	}

	public void setExpandLevel(int expandLevel) {
		this.expandLevel = expandLevel;
	}

	@Override
	public String getHtml() {
		String treeId = getId();

		StringBuffer treeSb = new StringBuffer();
		if (search) {
			SearchGroupButton searchGroupButton = new SearchGroupButton(treeId);
			treeSb.append(searchGroupButton.getHtml());
		}

		treeSb.append("<ul");
		treeSb.append(toProps());
		treeSb.append(">");

		// With showRoot the root itself is rendered, though TreeNode.getHtml gives it no toggle
		// button or check input; otherwise only its children are rendered, each as a first-level
		// node at level 1.
		if (showRoot) {
			TreeNode firstNode = nodes.get(0);
			firstNode.setClazz("root_node");
			treeSb.append(buildChildNodes(firstNode));

		} else {
			List<TreeNode> rootchildren = getChildNodes(nodes.get(0));
			for (TreeNode child : rootchildren) {
				child.setClazz("first_level");
				child.setLevel(nodes.get(0).getLevel() + 1);
				treeSb.append(buildChildNodes(child));
			}
		}

		treeSb.append("</ul>");

		// The submit button appears only when there is a target (an action or a callback script)
		// and some nodes can be checked.
		if (StringUtils.isNotBlank(action) || StringUtils.isNotBlank(callBackJs)) {
			if (!leafCheckType.equals(CheckType.NONE) || !nodeCheckType.equals(CheckType.NONE)) {
				TreeSbmtBtn sBtn = new TreeSbmtBtn(treeId);
				treeSb.append(sBtn.getHtml());
			}
		}

		// buildChildNodes changes the id while rendering, restore it for the template
		setId(treeId);

		Map<String, Object> varMap = new HashMap<String, Object>();
		varMap.put("tree", this);

		// Resolves to com/hh/wframe/view/tree/tree.vm; the template receives this tree under the
		// key tree.
		String relPath = CheckTree.class.getPackage().getName().replace('.', '/') + "/tree.vm";
		try {
			treeSb.append(TemplateUtil.varMap2Str(varMap, relPath));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return treeSb.toString();
	}

	/***
	 * 构建子节点
	 * 
	 * @param node 节点
	 * @return 节点及其子节点的html
	 */
	private String buildChildNodes(TreeNode node) {

		List<TreeNode> children = getChildNodes(node);
		// The check type follows the leaf flag set by the caller, not whether children were found.
		if (node.isLeaf()) {
			node.setCheckType(getLeafCheckType());
		} else {
			node.setCheckType(getNodeCheckType());
		}

		if (checkedNodeId != null && checkedNodeId.length > 0) {
			if (ArrayUtils.contains(checkedNodeId, node.getId())) {
				node.setChecked(true);
			}
		}

		if (!children.isEmpty( )) {
			node.setHasChild(true);

			// Only nodes with children are collapsed, and only when their level exceeds
			// expandLevel; e.g. with expandLevel 1 a level-1 parent stays open while a level-2
			// parent starts hidden.
			if (expandLevel != null) {
				if (expandLevel < node.getLevel( )) {
					node.setExpand(false);
				}
			}
		}

		// getHtml must run first: it resets the node's id prefix to node_ plus its id, which names
		// the child <ul> below.
		String nodeHtml = node.getHtml( );

		StringBuffer nodeSb = new StringBuffer(nodeHtml);

		if (!children.isEmpty( )) {
			// Cuts off the node's closing </li> so the child list nests inside it, then closes the
			// <li> again after the children.
			nodeSb = new StringBuffer(nodeHtml.substring(0, nodeHtml.lastIndexOf("</li>")));
			nodeSb.append("<ul");

			// E.g. a node with id 7 gets a child list with id node_7_ul, written through this
			// tree's own id field.
			setId(node.getNodeIdPrefix( ) + "_ul");
			nodeSb.append(PageUtil.toIdTag(getId( )));
			if (!node.isExpand( )) {
				nodeSb.append(PageUtil.toTag("style", "display: none;"));
			}

			nodeSb.append(">");
			for (TreeNode child : children) {
				child.setLevel(node.getLevel( ) + 1);
				nodeSb.append(buildChildNodes(child));
			}

			nodeSb.append("</ul>");
			nodeSb.append("</li>");
		}

		return nodeSb.toString( );
	}

	/**
	 * Scans all nodes in insertion order, skipping self-parented ones, so rendering reads the
	 * whole list once per rendered node.
	 */
	private List<TreeNode> getChildNodes(TreeNode pnode) {
		List<TreeNode> childNodes = new ArrayList<TreeNode>( );
		for (TreeNode n : nodes) {
			if (!n.getId( ).equals(n.getpId( ))) {
				if (pnode.getId( ).equals(n.getpId( ))) {
					childNodes.add(n);
				}
			}
		}
		return childNodes;
	}

	/***
	 * 验证pid真正代表的父节点
	 * 
	 * @return true 树形成功
	 */
	public boolean checkData() {
		// Starts from all nodes and removes the root and everything reachable from it; any
		// leftover node, e.g. one whose pId names no existing node, makes the result false.
		List<TreeNode> lastNodes = new ArrayList<TreeNode>( );
		lastNodes.addAll(nodes);
		List<TreeNode> rightNodes = new ArrayList<TreeNode>( );
		rightNodes.add(nodes.get(0));
		addChildList(rightNodes, nodes.get(0));
		lastNodes.removeAll(rightNodes);
		if (lastNodes.size( ) > 0) {
			return false;
		}
		return true;

	}

	private void addChildList(List<TreeNode> rightNodes, TreeNode pnode) {
		for (TreeNode n : nodes) {
			if (!n.getId( ).equals(n.getpId( ))) {
				if (pnode.getId( ).equals(n.getpId( ))) {
					rightNodes.add(n);
					addChildList(rightNodes, n);
				}
			}
		}
	}

}
