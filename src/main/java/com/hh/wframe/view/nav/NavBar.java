/*
 * Renders a row of NavItem links, each preceded by a ">>" separator span, in the order the links
 * were added.
 */
package com.hh.wframe.view.nav;

import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.List;

public class NavBar extends AbsHtml {

	private List<NavItem> items = new ArrayList<>();
	public void add(NavItem ...items){
		for (NavItem navItem : items) {
			this.items.add(navItem);
		}
	}
	@Override
	public String getHtml() {
		StringBuffer sb=new StringBuffer();
		if (items.size() ==0) {
			return sb.toString();
		}else if(items.size() ==1){
			sb.append("<span style=\"color:#007bff\">>></span>"); 
			NavItem item=items.get(0);
			item.setClazz("btn-sm btn-primary badge-pill");
			sb.append(item.getHtml());
			return sb.toString();
		}else{
			for (int i = 0; i < items.size(); i++) {
				NavItem item = items.get(i);
				// Only the separator before the last item uses #007bff and the earlier ones use
				// #17a2b8, so three items give #17a2b8, #17a2b8, #007bff.
				if(i == items.size()-1){
					sb.append("<span style=\"color:#007bff\">>></span>"); 
				}else{
					sb.append("<span style=\"color:#17a2b8\">>></span>");
				}
				sb.append(item.getHtml()+"\n");
			}
		}

		return sb.toString();
	}
	


	
}
