/*
 * Collects HTML items and wraps each in its own FormRow, then renders the rows in insertion order,
 * one per line.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.abs.HtmlInf;

import java.util.ArrayList;
import java.util.List;

public class RowGroup implements HtmlInf {
	private List<FormRow> rows = new ArrayList<FormRow>();

	public RowGroup() {
		super();
	}

	public void add(HtmlInf... items) {
		for (HtmlInf item : items) {
			FormRow row = new FormRow(item);
			rows.add(row);
		}
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();
		for (FormRow row : rows) {
			// Each row is followed by a newline, so non-empty output ends with one and an empty
			// group renders as an empty string.
			sb.append(row.getHtml() + "\n");
		}

		return sb.toString();
	}

}
