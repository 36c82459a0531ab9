/*
 * Plain text input that writes an optional label tag followed by a single input tag built from
 * propMap. It holds the label text and label class that SelectBox and NumberInput render as well.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 普通文本输入页面
 *
 *
 */
public class TxtInput extends HiddenInput {
	protected String labelClazz = "";
	protected String label;

	public TxtInput() {
		super();
		propMap.put("type", "text");
	}

	public TxtInput(String id) {
		super(id);
		propMap.put("type", "text");
	}

	public String getOnclick() {
		return propMap.get("onclick");
	}

	public void setOnclick(String onclick) {
		propMap.put("onclick", onclick);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelClazz() {
		return labelClazz;
	}

	public void setLabelClazz(String style) {
		this.labelClazz = style;
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		// With one argument, isNoneBlank is true only for non-null text that contains a
		// non-whitespace character, so a blank label writes no label tag.
		if (StringUtils.isNoneBlank(label)) {
			sb.append(PageUtil.toLabelTag(getId(), label, labelClazz));
		}

		sb.append("<input");
		// 只读且必填时，用onfocus阻止编辑，并去掉readonly属性
		if (isReadonly() && isRequired()) {
			sb.append(" onfocus=\"this.blur()\" ");
			// Clearing readonly changes this object's state, so a later getHtml call on it no
			// longer takes this branch or writes the onfocus handler.
			setReadonly(false);
		}
		sb.append(toProps());
		sb.append('>');
		return sb.toString();
	}

}
