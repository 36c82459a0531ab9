/*
 * Renders the anchor inside one side-menu entry. SideMenuNode builds a fresh instance for each
 * render and copies its settings in, and the MenuType chosen there decides the class and collapse
 * attributes written here.
 */
package com.hh.wframe.view.sidemenu;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import org.apache.commons.lang.StringUtils;

/**
 * 菜单项
 *
 */
class MenuItem extends AbsHtml {
	/**值 */
	private String value = "";
	/**路径*/
	private String href="#";
	/**激活*/
	private boolean active = false;
	/**图标样式*/
	private String iconClass="";
	/**菜单项类型*/
	private MenuType menuType;
	/**数据目标，在一级菜单用，用于收缩展开*/
	private String targetId="";
	
	/**
	 * The type starts as NOMAL with the matching class, so an item rendered without setMenuType
	 * still gets nav-link.
	 */
	public MenuItem(){
		super(null);
		this.propMap.put("class", MenuType.NOMAL.getClazz());
		this.menuType = MenuType.NOMAL;
	}
	
	public String getHref() {
		return propMap.get("href");
	}
	public void setHref(String href) {
		propMap.put("href", href);
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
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

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	@Override
	public String getHtml() {
		StringBuffer sb=new StringBuffer();	
		sb.append("<a");
		// Each branch resets the class to the type's own value. The active flag only matters for
		// CHILD, which appends " active".
		if(menuType.equals(MenuType.CHILD)){
			setClazz(MenuType.CHILD.getClazz());
			if(isActive()) {
				addClass(" active");
			}
		}else if(menuType.equals(MenuType.DIR)){
			setClazz(MenuType.DIR.getClazz());
			addProp("data-toggle", "collapse");
			addProp("aria-expanded", "false");
			// The target points at the collapse container SideMenu builds, so targetId
			// "n1_collapse" gives data-target "#n1_collapse".
			addProp("data-target", "#"+targetId);
		}else if(menuType.equals(MenuType.NOMAL)){
			setClazz(MenuType.NOMAL.getClazz());
		}
		sb.append(toProps());
		sb.append(">");
		// An icon element is written only for a non-blank iconClass, so the default "" leaves just
		// the text.
		if(StringUtils.isNotBlank(this.iconClass)) {
			sb.append("<i");
			sb.append(PageUtil.toTag("class", iconClass));
			sb.append(">");
			sb.append("</i>");
		}
		sb.append(this.value);
		sb.append("</a>");
		return sb.toString();
	}
	

}
