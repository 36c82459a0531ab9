/*
 * Button preset as a submit button with primary styling, plus a default label and a doSbmt() click
 * handler when none is already set.
 */
package com.hh.wframe.view.form;

import org.apache.commons.lang3.StringUtils;

/**
 * 表单提交按钮
 *
 *
 */
@Deprecated
public class SbmtBtn extends Button {
	public SbmtBtn() {
		super();
		propMap.put("type", "submit");
		propMap.put("class", "btn btn-primary form-control");
		// 如果value属性为空，则设置提交的默认值
		if (StringUtils.isBlank(getValue())) {
			setValue("提交");
		}
		// 如果onclick属性为空，设置提交的默认动作
		if (StringUtils.isBlank(getOnclick())) {
			propMap.put("onclick", "doSbmt()");
		}

	}
}
