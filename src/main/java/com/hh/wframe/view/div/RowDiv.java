/*
 * Renders a row div holding only ColDiv children, each rendered through its own getHtml in the
 * order added.
 */
package com.hh.wframe.view.div;

import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.List;

public class RowDiv extends AbsHtml{

	public RowDiv(){
		super(null);
		 
		propMap.put("class", "row");
	}

	public RowDiv(String id){
		super(id);
		 
		propMap.put("class", "row");
	}

	private List<ColDiv> cols = new ArrayList<ColDiv>();
	
	public void add(ColDiv col){
		cols.add(col);
	}

	@Override
	public String getHtml() {
		
		sb.append("<div");
		sb.append(this.toProps());
		sb.append(">");

		// With no columns added, the row renders as an empty div that still carries its
		// attributes.
		for(ColDiv s : cols){
			sb.append(s.getHtml());
		}		
		
		sb.append("</div>");
			
		// The result comes from the inherited toHtml(), not from sb.toString() directly.
		return toHtml();
	}

}
