/*
 * Configuration of one plugin: its name, the class name, and an argument line kept as one unparsed
 * string.
 */
package com.hh.wframe.core.bean;

public class Plugin {

	private String name;
	private String clazz;
	private String argLine;

	public void setName(String name) {
		this.name = name;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getArgLine() {
		return argLine;
	}

	public void setArgLine(String argLine) {
		this.argLine = argLine;
	}
}
