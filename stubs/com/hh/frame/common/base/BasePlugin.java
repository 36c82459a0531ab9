// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.base;

public abstract class BasePlugin {
	protected String argLine;

	public void init(String argLine) throws Exception {
		this.argLine = argLine;
	}
}
