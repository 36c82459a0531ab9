/*
 * Renders a toolbar div whose children are grouped. Each add2Group call becomes one inner div with
 * groupClass, holding that call's items in their given order.
 */
package com.hh.wframe.view.div;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.abs.HtmlInf;

import java.util.ArrayList;
import java.util.List;

public class ToolBarDiv extends AbsHtml {
	
	/**
	 * Each array is one group exactly as passed to add2Group, and groups render in the order they
	 * were added.
	 */
	private List<HtmlInf[]> groups = new ArrayList<HtmlInf[]>();
	
	private String groupClass = "btn-group mr-2";

	public ToolBarDiv() {
		super();
		propMap.put("class", "btn-toolbar form-inline");
	}
	
	public ToolBarDiv(String id) {
		super(id);
		propMap.put("class", "btn-toolbar form-inline");
	}

	
	/**
	 * Calling this with no arguments still adds an empty array, which renders as an empty group
	 * div.
	 */
	public void add2Group(HtmlInf ...item){
		groups.add(item);
	}
	
	
	public String getGroupClass() {
		return groupClass;
	}

	public void setGroupClass(String groupClass) {
		this.groupClass = groupClass;
	}

	@Override
	public String getHtml() {

		sb.append("<div");
		sb.append(toProps());
		sb.append(">");

		for(HtmlInf[] items : groups){
			sb.append("<div").append(PageUtil.toClassTag(groupClass)).append(">");
			for(HtmlInf item : items){
				sb.append(item.getHtml());
			}
			sb.append("</div>");
		}
		
		sb.append("</div>");

		return sb.toString();
	}

}
