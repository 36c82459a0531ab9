/*
 * Collects raw HTML fragments and renders them, in insertion order, inside one div whose class
 * defaults to container.
 */
package com.hh.wframe.view.div;

import com.hh.frame.common.util.HtmlUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.List;

public class ContainerDiv extends AbsHtml{

	public static final String 		    CLASS_CONTAINER_FLUID		= "container-fluid";

	public ContainerDiv(){
		super();

		propMap.put("class", "container");
	}

	public ContainerDiv(String id){
		super(id);

		propMap.put("class", "container");
	}

	List<String> htmls = new ArrayList<String>();

	public void addHtml(String html) {
		htmls.add(html);
	}

	@Override
	public String getHtml() {
		sb.append("<div");
		sb.append(toProps());
		sb.append(">");
		for (String html : htmls) {
			sb.append(html);
		}
		sb.append("</div>");
		// When the inherited format flag is set, the assembled markup goes through
		// HtmlUtil.formatBody. Otherwise the result comes from the inherited toHtml().
		if (format) {
			return HtmlUtil.formatBody(sb.toString());
		}
		return toHtml();
	}

}
