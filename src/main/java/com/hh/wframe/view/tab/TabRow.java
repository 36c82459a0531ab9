/*
 * Renders one table row as a <tr> with the inherited attributes and one <td> per string of row, in
 * list order, appended to the inherited buffer sb.
 */
package com.hh.wframe.view.tab;

import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * 表格行
 * </pre>
 * 
 */
@Deprecated
public class TabRow extends AbsHtml {
	private List<String> row = new ArrayList<String>();

	public TabRow() {
		super(null);
	}

	public TabRow(List<String> row) {
		this();
		this.row = row;
	}

	public TabRow(String[] fieldArr) {
		super(null);
		Collections.addAll(this.row, fieldArr);
	}

	public void add(String field) {
		row.add(field);
	}

	@Override
	public String getHtml() {
		sb.append("<tr" + toProps() + ">");
		for (int i = 0; i < row.size(); i++) {
			sb.append("<td>");
			// Null, empty and whitespace-only cells become an empty <td></td>.
			if (StringUtils.isNotBlank(row.get(i)))
				sb.append(row.get(i));
			else
				sb.append("");
			sb.append("</td>");
		}
		sb.append("</tr>");
		return toHtml();
	}

}
