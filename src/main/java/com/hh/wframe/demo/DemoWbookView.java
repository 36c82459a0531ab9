/*
 * Gives the wbook view a full page: an Html shell with pop box, modal and eight libraries,
 * wrapping the view's own markup.
 */
package com.hh.wframe.demo;

import com.hh.wbook.WbookViewAbs;
import com.hh.wframe.util.ReqUtil;
import com.hh.wframe.view.Html;
import com.hh.wframe.wlib.LibType;

public class DemoWbookView extends WbookViewAbs{
	public DemoWbookView(String baseUrl,String rootId){super(baseUrl,rootId);}
	
	@Override
	public Html getHtmlObj(){
		Html html = new Html(ReqUtil.getId()+"");
		html.setHasPopBox(true);
		html.setHasHHModal(true);
		html.addLib(LibType.bootstrap,LibType.jquery_form,LibType.fontawesome,LibType.hh,LibType.bootstarp_table,
				LibType.bootstarp_datetime,LibType.bootstarp_file,LibType.chart);
		html.addBodyHtml(getHtml());
		return html;
	}
	
}
