/*
 * A text input whose type property is set to email by both constructors.
 */
package com.hh.wframe.view.form;

public class EmailInput extends TxtInput {

	public EmailInput() {
		super();
		propMap.put("type", "email");
	}

	public EmailInput(String id) {
		super(id);
		propMap.put("type", "email");
	}


}
