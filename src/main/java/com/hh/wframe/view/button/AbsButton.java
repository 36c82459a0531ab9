/*
 * Base for button widgets. The button's text is kept in its own field, which setValue and getValue
 * use, and each constructor marks the input as not required and adds button CSS classes.
 */
package com.hh.wframe.view.button;

import com.hh.wframe.view.abs.AbsInput;

/**
 * 按钮
 */
public abstract class AbsButton extends AbsInput {
	private String innerText = "提交";
	
	public static final String CLASS_BTN_PRIMARY = "btn-primary";
	public static final String CLASS_BTN_SECONDARY = "btn-secondary";
	public static final String CLASS_BTN_SUCESS = "btn-success";
	public static final String CLASS_BTN_DANGER = "btn-danger";
	public static final String CLASS_BTN_INFO = "btn-info";
	
	public AbsButton(String id) {
		super(id);
		setRequired(false);
		
		addClass("btn btn-primary");
	}
	
	public AbsButton() {
		setRequired(false);
		addClass("btn btn-primary");
	}
	
	/**
	 * This sets the text written between the button tags.
	 */
	public void setValue(String value) {
		innerText = value;
	}
	
	public String getValue() {
		return innerText;
	}
}
