/*
 * A deprecated form builder that renders a post form made of FormRow rows. When ajaxSubmit is
 * true, it also appends the output of the form.vm template, which is given this form under the
 * name form.
 */
package com.hh.wframe.view.form;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class Form extends AbsHtml{

	public Form(){
		super();
		propMap.put("method", "post");

	}

	private String callBackJs = "";
	private boolean ajaxSubmit = true;

	protected List<FormRow> rows = new ArrayList<FormRow>();

	/**
	 * Rows are appended in argument order after any rows already present; calling with none
	 * changes nothing.
	 */
	public void add(FormRow ...rows) {
		for(FormRow row : rows){
			this.rows.add(row);
		}
	}

	public String getAction() {
		return propMap.get("action");
	}

	public void setAction(String action) {
		propMap.put("action", action);
	}

	public List<FormRow> getRows() {
		return rows;
	}

	/**
	 * The given list is stored as is, so later add calls put rows into the caller's list.
	 */
	public void setRows(List<FormRow> rows) {
		this.rows = rows;
	}

	public String getCallBackJs() {
		return callBackJs;
	}

	public void setCallBackJs(String callBackJs) {
		this.callBackJs = callBackJs;
	}

	private int timeout = 5000;

	public boolean isAjaxSubmit() {
		return ajaxSubmit;
	}

	public void setAjaxSubmit(boolean ajaxSubmit) {
		this.ajaxSubmit = ajaxSubmit;
	}



	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public String getHtml() {

		StringBuffer sb = new StringBuffer();

		sb.append("<form");
		sb.append(this.toProps());
		sb.append(">");
		sb.append("\n");
		// Each row is followed by a newline. With no rows, the form is just an empty element.
		for(FormRow row : rows){
			sb.append(row.getHtml() + "\n");
		}
		sb.append("</form>");

		// The template output goes after the closing form tag. A read failure is printed and
		// rethrown unchecked.
		if(ajaxSubmit){

			Map<String,Object> varMap = new HashMap<String, Object>();
			varMap.put("form", this);


			String relPath = Form.class.getPackage().getName().replace('.','/') + "/form.vm";
			try {
				String html = TemplateUtil.varMap2Str(varMap, relPath);
				sb.append(html);
			} catch (IOException e) {
				e.printStackTrace();
				throw new UncheckedIOException(e);
			}
		}

		return sb.toString();
	}




}
