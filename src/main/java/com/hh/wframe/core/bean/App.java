/*
 * Top-level application configuration: plugins to start automatically, filter groups and ordinary
 * groups. Each list stays null until its setter is called.
 */
package com.hh.wframe.core.bean;

import java.util.List;

public class App {

	private List<Plugin> autoStarts;
	private List<Group> filters;
	private List<Group> groups;

	public List<Plugin> getAutoStarts() {
		return autoStarts;
	}

	public void setAutoStarts(List<Plugin> autoStarts) {
		this.autoStarts = autoStarts;
	}

	public List<Group> getFilters() {
		return filters;
	}

	public void setFilters(List<Group> filters) {
		this.filters = filters;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}
}
