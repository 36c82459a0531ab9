/*
 * Renders read-only text in a span, preceded by a label tag when a display label is set.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import org.apache.commons.lang3.StringUtils;

public class HLabel extends AbsHtml {

	private String text;

	private String displayLabel;

	public HLabel(String text){
		super();
		this.text = text;
	}
	/**
	 * 显示标签为空时不显示
	 */
	public String getDisplayLabel() {
		return displayLabel;
	}
	/**
	 * 显示标签为空时不显示
	 */
	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	/**
	 * This class applies only to the label tag; the span's attributes come from propMap.
	 */
	private String labelClazz = "";

	public String getLabelClazz() {
		return labelClazz;
	}
	public void setLabelClazz(String labelClazz) {
		this.labelClazz = labelClazz;
	}

	public void setText(String text) {
		this.text = text;
	}


	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();


		if (StringUtils.isNoneBlank(displayLabel)) {
			sb.append(PageUtil.toLabelTag(getId(), displayLabel, labelClazz));
		}


		sb.append("<span");
		sb.append(this.toProps());
		sb.append(">");

		// A null text is written as the four characters null, because StringBuffer.append turns
		// null into that.
		sb.append(text);

		sb.append("</span>");
		return sb.toString();
	}


}
