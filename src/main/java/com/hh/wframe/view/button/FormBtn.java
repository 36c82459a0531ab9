/*
 * Renders a button for ajax form submission. When a form id is set, a script comes before the
 * button: it defines an options object and a submit function, both named from the button id, and
 * the function calls ajaxForm on that form with those options.
 */
package com.hh.wframe.view.button;

/**
 * 表单提交按钮
 */
public class FormBtn extends AbsButton {
	private String formId;
	private String callBackJs;

	public FormBtn() {
	}

	public FormBtn(String id) {
		super(id);
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getCallBackJs() {
		return callBackJs;
	}

	/**
	 * 请求成功后调用,接口为fun(json)
	 * 
	 * @param callBackJs
	 */
	public void setCallBackJs(String callBackJs) {
		this.callBackJs = callBackJs;
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		// Without a form id, only the plain button is written and no onclick is set.
		if (formId != null) {
			propMap.put("onclick", getId() + "_doSbmt()");
			sb.append("<script>\n");
			sb.append("var " + getId() + "_options = {");
			if (callBackJs != null) {
				sb.append("success:" + callBackJs + ",");
			}
			sb.append("dataType:'json',");
			sb.append("timeout:5000");
			sb.append("}\n");
			sb.append("function " + getId() + "_doSbmt() {");
			sb.append("$('form#" + formId + "').ajaxForm(" + getId() + "_options);");
			sb.append("}\n");
			sb.append("</script>\n");
		}
		sb.append("<button");
		sb.append(toProps());
		sb.append('>');
		sb.append(getValue());
		sb.append("</button>");
		return sb.toString();
	}
}
