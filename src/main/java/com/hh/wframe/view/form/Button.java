/*
 * Renders a button element with the attributes in propMap and getValue() as its inner text.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.button.AbsButton;

public class Button extends AbsButton {

	public Button() {
		super();
	}

	public Button(String id) {
		super(id);
	}

	public String getOnclick() {
		return propMap.get("onclick");
	}

	/**
	 * The handler is stored in propMap under the key onclick, the same entry that getOnclick reads
	 * back.
	 */
	public void setOnclick(String onclick) {
		propMap.put("onclick" , onclick);
	}

	@Override
	public String getHtml() {

		StringBuffer sb = new StringBuffer();

		sb.append("<button");
		sb.append(this.toProps());
		sb.append('>');

		sb.append(getValue());

		sb.append("</button>");
		return sb.toString();
	}

}
