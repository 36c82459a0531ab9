/*
 * Renders a hidden input tag whose attributes come from propMap, including the type hidden that
 * both constructors set.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.abs.AbsInput;

public class HiddenInput extends AbsInput{


	public HiddenInput() {
		super();
		propMap.put("type", "hidden");
	}

	public HiddenInput(String id) {
		super(id);
		propMap.put("type", "hidden");
	}


	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<input");
		sb.append(this.toProps());
		sb.append('>');

		return sb.toString();
	}

}
