/*
 * Check input whose type attribute is overwritten to radio after the parent constructor runs.
 */
package com.hh.wframe.view.form;

/**
 * 选择按钮
 *
 *
 */
public class RadioInput extends CheckInput {

	public RadioInput() {
		super();
		propMap.put("type", "radio");
	}

	public RadioInput(String id) {
		super(id);
		propMap.put("type", "radio");
	}
}
