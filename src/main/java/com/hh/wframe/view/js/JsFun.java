/*
 * Concrete JavaScript function that renders its header, then each added statement on its own
 * tab-indented line ending in a semicolon.
 */
package com.hh.wframe.view.js;

/**
 * JS函数
 *
 *
 */
public class JsFun extends AbsJsFun {

	public JsFun(String funName, String... params) {
		super(funName, params);
	}

	public void addStmt(String stmt) {
		stmts.add(stmt);
	}

	@Override
	public String getHtml() {
		// Clears the shared builder so that repeated calls do not pile up. For example, f(x) with
		// "alert(x)" gives "function f(x){\n\talert(x);\n}\n".
		sb.setLength(0);
		sb.append((getFunction() + "{\n"));
		for (String stmt : stmts) {
			sb.append("\t" + stmt + ";\n");
		}
		sb.append("}\n");

		return sb.toString();
	}
}
