/*
 * Collects GroupItem objects in the order they are added and renders them inside one list-group
 * wrapper, with each item producing its own markup.
 */
package com.hh.wframe.view.listgroup;

import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.List;

public class ListGroup extends AbsHtml {
	
	/**是否可以点击*/
	private boolean isAction = false;
	private List<GroupItem> items = new ArrayList<>();
	public void add(GroupItem ...items){
		for (GroupItem groupItem : items) {
			this.items.add(groupItem);
		}
	}
	public ListGroup() {
		super();
		this.propMap.put("class","list-group");
	}
	public boolean getIsAction() {
		return isAction;
	}
	public void setIsAction(boolean isAction) {
		this.isAction = isAction;
	}
	@Override
	public String getHtml() {
		StringBuffer sb=new StringBuffer();
		// With no items the result is an empty string rather than an empty wrapper.
		if (items.size() > 0) {
			// isAction only picks the wrapper tag, div or ul; the items keep their own tags.
			sb.append(isAction ? "<div" : "<ul");
			sb.append(toProps());
			sb.append('>');
			for (int i = 0; i < items.size(); i++) {
				GroupItem item = items.get(i);
				sb.append(item.getHtml()+"\n");
			}
			sb.append(isAction ? "</div>" : "</ul>");
		}
		return sb.toString();
	}
	


	
}
