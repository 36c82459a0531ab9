/*
 * Emits an empty spacer div whose inline height is the pixel count given to the constructor.
 */
package com.hh.wframe.view.div;

import com.hh.wframe.view.abs.HtmlInf;

public class HeightDiv implements HtmlInf {

	
	private int height = 0;
	
	public HeightDiv(int height) {
		this.height = height;
	}

	
	@Override
	public String getHtml() {
		// The value is written as given; for example, 20 produces height: 20px.
		return "<div class=\"flex-row \" style=\"height: "+height+"px;\"></div>";
	}

}
