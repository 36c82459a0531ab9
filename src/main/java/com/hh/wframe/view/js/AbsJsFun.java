/*
 * Base for JavaScript function builders. It holds the name, the parameter names, the statement
 * list and a StringBuilder that subclasses reuse when rendering, and it produces the function
 * header.
 */
package com.hh.wframe.view.js;

import com.hh.wframe.view.abs.HtmlInf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class AbsJsFun implements HtmlInf {
	protected String funName;
	protected List<String> params = new ArrayList<String>();
	protected List<String> stmts = new ArrayList<String>();// 语句
	/**
	 * One builder is kept per instance across renders, so a subclass must clear it before each
	 * build.
	 */
	protected StringBuilder sb = new StringBuilder();

	public AbsJsFun(String funName, String... params) {
		super();
		this.funName = funName;
		Collections.addAll(this.params, params);
	}

	public String getFunName() {
		return funName;
	}

	protected String getFunction() {
		// Parameters are joined with commas and no spaces; for example, name "f" with "a" and "b"
		// gives "function f(a,b)".
		return "function " + funName + "("
				+ StringUtils.join(params, ',') + ")";
	}
}
