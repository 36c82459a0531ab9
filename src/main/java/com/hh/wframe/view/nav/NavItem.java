/*
 * Renders one NavBar link as an anchor. href, value and onClick are kept in the inherited propMap,
 * while the active flag and activeClass are fields that are read only at render time.
 */
package com.hh.wframe.view.nav;

import com.hh.wframe.view.abs.AbsHtml;

public class NavItem extends AbsHtml {
	private boolean active = false;
	private String activeClass="btn-sm btn-primary badge-pill";
	
	/**
	 * Every item starts with class btn-sm btn-info badge-pill and href "#" until the setters
	 * replace them.
	 */
	public NavItem(){
		super(null);
		this.propMap.put("class","btn-sm btn-info badge-pill");
		this.propMap.put("href", "#");
	}
	public String getHref() {
		return propMap.get("href");
	}
	public void setHref(String href) {
		 propMap.put("href", href);
	}
	public String getValue() {
		return propMap.get("value");
	}
	public void setValue(String value) {
		propMap.put("value", value);
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getActiveClass() {
		return activeClass;
	}
	public void setActiveClass(String activeClass) {
		this.activeClass = activeClass;
	}
	public String getOnClick() {
		return propMap.get("onClick");
	}
	public void setOnClick(String onClick) {
		this.propMap.put("onClick",onClick);
	}
	@Override
	public String getHtml() {
		StringBuffer sb=new StringBuffer();
		sb.append("<a");
		// When the item is active, its class is replaced by activeClass before toProps renders the
		// attributes.
		if(this.active){
			setClazz(this.activeClass);
		}
		sb.append(toProps());
		sb.append('>');
		// The value read from propMap also serves as the link text.
		sb.append(this.getValue());
		sb.append("</a>");
		return sb.toString();
	}
	


	
}
