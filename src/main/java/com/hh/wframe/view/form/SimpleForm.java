/*
 * Renders a POST form whose body is a mixed list of FormRow objects and raw HTML strings, in the
 * order they were added. Setting uploadFile adds a multipart enctype when the form is rendered.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.List;

public class SimpleForm extends AbsHtml {
	private boolean uploadFile = false;

	public SimpleForm() {
		super();
	}

	public SimpleForm(String id) {
		super(id);
	}

	/**
	 * Holds only FormRow and String items, because getHtml casts anything that is not a FormRow to
	 * String.
	 */
	protected List<Object> rows = new ArrayList<Object>();

	public void add(FormRow... rows) {
		for (FormRow row : rows) {
			this.rows.add(row);
		}
	}

	public void add(String... rows) {
		for (String row : rows) {
			this.rows.add(row);
		}
	}

	public boolean isUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(boolean uploadFile) {
		this.uploadFile = uploadFile;
	}

	public String getAction() {
		return propMap.get("action");
	}

	public void setAction(String action) {
		propMap.put("action", action);
	}

	@Override
	public String getHtml() {
		// Method and enctype are written into propMap on each render, before toProps reads them.
		// Clearing uploadFile afterwards does not remove an enctype that was already put.
		propMap.put("method", "post");
		if (uploadFile) {
			propMap.put("enctype", "multipart/form-data");
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<form");
		sb.append(toProps());
		sb.append(">\n");
		for (Object row : rows) {
			if (row instanceof FormRow) {
				sb.append(((FormRow) row).getHtml());
			} else {
				sb.append((String) row);
			}
		}
		sb.append("</form>");
		return sb.toString();
	}
}
