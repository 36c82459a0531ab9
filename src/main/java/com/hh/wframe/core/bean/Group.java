/*
 * Describes one configured group: its path, the name of the class that handles it, a route flag
 * and its actions. The actions list can mix ActionBase subclasses such as ActionRD, and it is null
 * until set.
 */
package com.hh.wframe.core.bean;

import java.util.List;

public class Group {

	private boolean route;
	private String path;
	private String clazz;
	private List<ActionBase> actions;

	public boolean isRoute() {
		return route;
	}

	public void setRoute(boolean route) {
		this.route = route;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public List<ActionBase> getActions() {
		return actions;
	}

	public void setActions(List<ActionBase> actions) {
		this.actions = actions;
	}
}
