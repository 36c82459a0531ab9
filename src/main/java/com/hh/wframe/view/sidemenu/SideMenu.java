/*
 * Holds a flat list of SideMenuNode objects and renders them as a two-level collapsible sidebar.
 * Nodes whose pId equals this menu's id become top entries, and nodes pointing at a top entry
 * become its collapsible children. getHtml assigns each node's MenuType and may mark parents
 * active, so node state changes during rendering. The stylesheet from side-menu.css is appended
 * after the list.
 */
package com.hh.wframe.view.sidemenu;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideMenu extends AbsHtml {

	private List<SideMenuNode> nodes = new ArrayList<>();
	private static final String sidMenuClass = " navbar-nav sidebar-dark sidebar ";
	public static final String CLASS_BADGE_SECONDARY = "badge-secondary";
	public static final String CLASS_BADGE_PRIMRY = "badge-primary";

	public SideMenu() {
		this.propMap.put("class", sidMenuClass);
	}

	/**
	 * 添加节点
	 * 
	 * @param nodes
	 */
	public void add(SideMenuNode... nodes) {
		for (SideMenuNode node : nodes) {
			this.nodes.add(node);
		}
	}

	/**
	 * 添加多个节点
	 * 
	 * @param nodeList
	 */
	public void add(List<SideMenuNode> nodeList) {
		this.nodes.addAll(nodeList);
	}
	
	/**
	 * 设置激活的节点
	 * @param nodeId
	 */
	public void setActiveNode(String nodeId) {
		for (SideMenuNode sideMenuNode : nodes) {
			if(sideMenuNode.getId().equals(nodeId)) {
				sideMenuNode.setActive(true);
				return;
			}
		}
	}

	@Override
	public String getHtml() {
		StringBuffer menuSb = new StringBuffer();
		menuSb.append("<ul");
		menuSb.append(toProps());
		menuSb.append(">");

		// Nodes below the second level are never rendered, because children of children are not
		// looked up.
		List<SideMenuNode> rootchildren = getChildNodes(getId());
		for (SideMenuNode firstLevelNode : rootchildren) {
			List<SideMenuNode> children = getChildNodes(firstLevelNode.getId());// 查有没有子节点
			if (!children.isEmpty()) {
				firstLevelNode.setMenuType(MenuType.DIR);
			} else {
				firstLevelNode.setMenuType(MenuType.NOMAL);
			}
			StringBuffer nodeHtml;
			if (!children.isEmpty()) {
				//有子节点
				StringBuffer childItemSb = new StringBuffer();
				for (SideMenuNode child_le2 : children) {
					child_le2.setMenuType(MenuType.CHILD);
					childItemSb.append(child_le2.getHtml());
					// Children render before the parent, so an active child marks the parent
					// active in time for both the open collapse class and the parent's li class.
					if(child_le2.isActive()) {
						firstLevelNode.setActive(true);
					}
				}
				StringBuffer childDivSb = new StringBuffer();
				childDivSb.append("<div");
				childDivSb.append(PageUtil.toTag("id", firstLevelNode.getCollapseId()));
				if(firstLevelNode.isActive()) {
					childDivSb.append(PageUtil.toTag("class", "collapse show"));
				}else {
					childDivSb.append(PageUtil.toTag("class", "collapse"));
				}
				// data-parent scopes the collapse group to this menu's id.
				childDivSb.append(PageUtil.toTag("data-parent", "#" + getId()));
				childDivSb.append(">");
				childDivSb.append("<div");
				childDivSb.append(PageUtil.toTag("class", "bg-white py-2 collapse-inner rounded"));
				childDivSb.append(">");

				// 所有子节点
				childDivSb.append(childItemSb.toString());

				childDivSb.append("</div>");
				childDivSb.append("</div>");

				//放到li结束标签前
				nodeHtml = new StringBuffer(firstLevelNode.getHtml());
				// For non-CHILD types the parent's markup ends with </li>. Cutting at its last
				// occurrence puts the collapse div inside the li, and the li is closed again after
				// it.
				nodeHtml = new StringBuffer(nodeHtml.substring(0, nodeHtml.lastIndexOf("</li>")));
				nodeHtml.append(childDivSb.toString());
				nodeHtml.append("</li>");
			} else {
				// 无子节点
				nodeHtml = new StringBuffer(firstLevelNode.getHtml());
			}

			menuSb.append(nodeHtml.toString());
		}

		menuSb.append("</ul>");
		return menuSb.toString() + this.getMyCss();
	}

	/**
	 * 获取子节点
	 * 
	 * @param pId
	 * @return
	 */
	private List<SideMenuNode> getChildNodes(String pId) {
		List<SideMenuNode> childNodes = new ArrayList<>();
		for (SideMenuNode n : this.nodes) {
			if (pId.equals(n.getpId())) {
				childNodes.add(n);
			}
		}
		return childNodes;
	}

	public List<SideMenuNode> getNodes() {
		return nodes;
	}

	private String getMyCss() {
		Map<String, Object> varMap = new HashMap<>();
		// For this package the path is com/hh/wframe/view/sidemenu/side-menu.css, rendered by
		// TemplateUtil with an empty variable map. An IOException is printed and rethrown
		// unchecked.
		String relPath = SideMenu.class.getPackage().getName().replace('.', '/') + "/side-menu.css";
		try {
			return TemplateUtil.varMap2Str(varMap, relPath);
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
	}

}
