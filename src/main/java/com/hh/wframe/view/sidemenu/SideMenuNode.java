/*
 * A node in SideMenu's flat tree, linked to its parent by pId. getHtml wraps a freshly built
 * MenuItem in an li, except for CHILD nodes, which render as a bare anchor.
 */
package com.hh.wframe.view.sidemenu;

import com.hh.wframe.view.abs.AbsHtml;

/**
 * 侧边栏菜单节点
 */
public class SideMenuNode extends AbsHtml {

	private String pId = "";
	private String name = "";
	private String href = "#";
	/** 激活 */
	private boolean active = false;
	private String iconClass = "";
	private MenuType menuType;
	
	public static final String activeClass=" active";

	public SideMenuNode(String pId) {
		this.pId = pId;
		this.propMap.put("class", "nav-item");
		this.menuType = MenuType.NOMAL;
	}

	public SideMenuNode(String id, String pId) {
		super(id);
		this.pId = pId;
		this.propMap.put("class", "nav-item");
		this.menuType = MenuType.NOMAL;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
	/**
	 * Appends an activeNode query parameter built from the current id, so the id must be set
	 * first. "list.do" becomes "list.do?activeNode=n1", and "list.do?a=1" becomes
	 * "list.do?a=1&activeNode=n1".
	 */
	public void setHrefExp(String href) {
		href = href+(href.indexOf("?")>0?"&":"?");
		href = href + "activeNode="+getId();
		this.href = href;
	}
	
	

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		
	}

	public String getIconClass() {
		return iconClass;
	}

	public void setIconClass(String iconClass) {
		this.iconClass = iconClass;
	}

	public MenuType getMenuType() {
		return menuType;
	}

	public void setMenuType(MenuType menuType) {
		this.menuType = menuType;
	}

	@Override
	public String getHtml() {
		MenuItem aItem = new MenuItem();
		aItem.setHref(href);
		aItem.setValue(name);
		aItem.setIconClass(this.iconClass);
		aItem.setMenuType(menuType);
		// CHILD anchors carry the node's id and active flag themselves, because SideMenu places
		// them inside the parent's collapse div without an li.
		if (this.menuType.equals(MenuType.CHILD)) {
			aItem.setActive(active);
			aItem.setId(this.getId());
			return aItem.getHtml();
		} 
		if (this.menuType.equals(MenuType.DIR)) {
			// The DIR anchor's target matches the id of the collapse div SideMenu builds for this
			// node.
			aItem.setTargetId(getCollapseId());
		}
		
		
		
		StringBuffer nodeHtml = new StringBuffer("<li");
		if(isActive()) {
			addClass(activeClass);
		}
		nodeHtml.append(toProps());
		nodeHtml.append(" >");
		nodeHtml.append(aItem.getHtml());
		nodeHtml.append("</li>");
		return nodeHtml.toString();
	}
	
	/**
	 * An id of "n1" gives "n1_collapse".
	 */
	public String getCollapseId() {
		return (getId() +"_collapse");
	}

}
