/*
 * An action of type rd that carries one target URL.
 */
package com.hh.wframe.core.bean;

public class ActionRD extends ActionBase {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public ActionType getType() {
		return ActionType.rd;
	}
}
