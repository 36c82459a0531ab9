/*
 * Renders a card: an outer div with the card class, holding up to three inner divs for header,
 * body and footer, each in its own class. getHtml writes the outer tag into the inherited sb
 * buffer and calls addAll for the sections. Subclasses can reuse addAll inside different outer
 * markup.
 */
package com.hh.wframe.view.div;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import org.apache.commons.lang3.StringUtils;

public class CardDiv extends AbsHtml {

	protected String headerHtml;
	protected String bodyHtml;
	protected String footerHtml;

	/**
	 * These are the class names for the three inner divs. A subclass may replace them before
	 * rendering, as the modal variant does.
	 */
	protected String headerClass = "card-header";
	protected String bodyClass = "card-body";
	protected String footerClass = "card-footer";

	public CardDiv() {
		super();
		propMap.put("class", "card");
	}

	public CardDiv(String id) {
		super(id);
		propMap.put("class", "card");
	}

	public String getHeaderHtml() {
		return headerHtml;
	}

	public void setHeaderHtml(String headerHtml) {
		this.headerHtml = headerHtml;
	}


	public String getHeaderClass() {
		return headerClass;
	}

	public void setHeaderClass(String headerClass) {
		this.headerClass = headerClass;
	}

	public String getBodyHtml() {
		return bodyHtml;
	}

	public void setBodyHtml(String bodyHtml) {
		this.bodyHtml = bodyHtml;
	}

	public String getBodyClass() {
		return bodyClass;
	}

	public void setBodyClass(String bodyClass) {
		this.bodyClass = bodyClass;
	}

	public String getFooterHtml() {
		return footerHtml;
	}

	public void setFooterHtml(String footerHtml) {
		this.footerHtml = footerHtml;
	}

	public String getFooterClass() {
		return footerClass;
	}

	public void setFooterClass(String footerClass) {
		this.footerClass = footerClass;
	}

	@Override
	public String getHtml() {
		sb.append("<div");
		sb.append(toProps());
		sb.append(">");

		addAll();

		sb.append("</div>");

		return sb.toString();
	}

	/**
	 * The order is fixed: header, then body, then footer, whatever order the setters were called
	 * in.
	 */
	protected void addAll() {
		appendDiv(headerHtml, headerClass);
		appendDiv(bodyHtml, bodyClass);
		appendDiv(footerHtml, footerClass);
	}

	/**
	 * A null, empty or whitespace-only fragment writes nothing, not even an empty wrapper. So a
	 * card with only body text yields a single inner div.
	 */
	private void appendDiv(String html, String clazz) {
		if (!StringUtils.isBlank(html)) {
			sb.append("<div");
			sb.append(PageUtil.toClassTag(clazz));
			sb.append(">");
			sb.append(html);
			sb.append("</div>");
		}
	}

}
