/*
 * Text input whose type attribute is overwritten to password after the parent constructor sets it
 * to text.
 */
package com.hh.wframe.view.form;

/**
 * 密码输入框
 *
 *
 */
public class PassInput extends TxtInput {

	public PassInput() {
		super();
		propMap.put("type", "password");
	}

	public PassInput(String id) {
		super(id);
		propMap.put("type", "password");
	}
}
