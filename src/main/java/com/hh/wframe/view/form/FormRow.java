/*
 * Lays out form items in one form-row div. Each item is wrapped in a form-group div whose column
 * class depends on how many items the row holds, so adding an item changes the width of every
 * item.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.abs.HtmlInf;

import java.util.ArrayList;
import java.util.List;

public class FormRow extends AbsHtml{

	private List<HtmlInf> items = new ArrayList<HtmlInf>();

	public FormRow(){
		super(null);
		propMap.put("class", "form-row");
	}

	/**
	 * Chains to the no-argument constructor so the form-row class is set before the item is
	 * stored.
	 */
	public FormRow(HtmlInf item){
		this();
		items.add(item);
	}

	public void add(HtmlInf ...items){
		for(HtmlInf item : items){
			this.items.add(item);
		}

	}

	/**
	 * Rows of 1, 2, 3 and 4 items map to col-12, col-6, col-4 and col-3, so each row adds up to
	 * twelve. Rows of five or more items all get col-2.
	 */
	private String getWidthClass(){
		if(items.size() == 1){
			return "col-12";
		}

		if(items.size() == 2){
			return "col-6";
		}
		if(items.size() == 3){
			return "col-4";
		}
		if(items.size() == 4){
			return "col-3";
		}
		return "col-2";
	}

	@Override
	public String getHtml() {
		StringBuffer sb = new StringBuffer();

		sb.append("<div");
		sb.append(toProps());
		sb.append(">");

		for(HtmlInf item : items){
			sb.append("<div");
			String groupClass = "form-group " + getWidthClass();
			sb.append(PageUtil.toClassTag(groupClass));
			sb.append(">");
			sb.append(item.getHtml());
			sb.append("</div>");
		}

		sb.append("</div>");

		return sb.toString();
	}

}
