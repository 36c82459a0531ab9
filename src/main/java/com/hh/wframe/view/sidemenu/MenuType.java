/*
 * Kinds of side-menu anchor, each carrying the CSS class that MenuItem applies.
 */
package com.hh.wframe.view.sidemenu;

enum MenuType {
	NOMAL("nav-link"),DIR("nav-link collapsed"),CHILD("collapse-item");
	
    String clazz;
	
	private MenuType(String clazz){
		this.clazz = clazz;
	}

	public String getClazz() {
		return clazz;
	}


	
}
