/*
 * Emits a jQuery $.ajax({...}) call as text, with the success handler rendered inline from a
 * JsFun. The options default to POST, JSON, synchronous, no global events and a 5000 timeout.
 */
package com.hh.wframe.view.js;

import com.hh.wframe.view.abs.HtmlInf;

/**
 * Ajax调用
 *
 *
 */
public class AjaxCallStmt implements HtmlInf {
	private String url;
	private boolean getMethod = false;// 是否用get方法
	private String data = null;
	private String dataType = "json";
	private boolean async = false;
	private boolean global = false;
	private int timeout = 5000;
	private JsFun callbackFun = null;

	public AjaxCallStmt(String url, JsFun callbackFun) {
		super();
		this.url = url;
		this.callbackFun = callbackFun;
	}

	public void setGetMethod(boolean getMethod) {
		this.getMethod = getMethod;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public String getHtml() {
		StringBuilder sb = new StringBuilder();
		sb.append("$.ajax({");
		if (getMethod) {
			sb.append("\ttype:'get',\n");
		} else {
			sb.append("\ttype:'post',\n");
		}
		// url and data are written unquoted, so each must already be a JavaScript expression, such
		// as a quoted string literal; a null data prints as null.
		sb.append("\turl:" + url + ",\n");
		sb.append("\tdata:" + data + ",\n");
		sb.append("\tasync:" + async + ",\n");
		sb.append("\tdataType:'" + dataType + "',\n");
		sb.append("\tglobal:" + global + ",\n");
		sb.append("\ttimeout:" + timeout + ",\n");
		// callbackFun must be non-null because its getHtml is called here. Its function text
		// follows "success:" directly, with no trailing comma.
		sb.append("\tsuccess:\n" + callbackFun.getHtml());
		sb.append("})");
		return sb.toString();
	}

}
