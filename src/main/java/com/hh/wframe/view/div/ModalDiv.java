/*
 * Renders a modal dialog by wrapping CardDiv's header, body and footer sections in dialog and
 * content divs, with the section classes switched to modal ones.
 */
package com.hh.wframe.view.div;

public class ModalDiv extends CardDiv {

	public final static String      MODAL_LG  					= "modal-lg";
	public final static String      MODAL_SM  					= "modal-sm";
	public final static String      MODAL_XL  					= "modal-xl";

	public ModalDiv() {
		super();
		init();
	}

	public ModalDiv(String id) {
		super(id);
		init();
	}

	private String sizeClass = "";

	public void setSizeClass(String sizeClass) {
		this.sizeClass = sizeClass;
	}

	@Override
	public String getHtml() {

		sb.append("<div" + toProps() + ">");
		// If sizeClass is left empty, the class list only carries extra spaces. Set it to
		// MODAL_LG, MODAL_SM or MODAL_XL to add that class.
		sb.append("<div class=\"modal-dialog modal-dialog-centered "+sizeClass+" \">");
		sb.append("<div class=\"modal-content\">");

		super.addAll();

		sb.append("</div>")
				.append("</div>")
				.append("</div>");

		return sb.toString();

	}

	/**
	 * This runs after the CardDiv constructor, so modal fade replaces the card class that
	 * constructor put in propMap.
	 */
	private void init() {
		headerClass = "modal-header";
		bodyClass = "modal-body";
		footerClass = "modal-footer";
		propMap.put("class", "modal fade");
	}

}
