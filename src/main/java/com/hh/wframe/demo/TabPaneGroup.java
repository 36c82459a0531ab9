/*
 * Renders a demo page with a nav bar and a three-tab TabPane inside a bordered col-6 column, and
 * passes the joined HTML to setContent.
 */
package com.hh.wframe.demo;

import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.TabPane;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.HeightDiv;
import com.hh.wframe.view.nav.NavBar;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabPaneGroup extends DemoBaseGroup {

	public void tabPaneView() throws Exception {
		Map<String, String> itemsMap = new LinkedHashMap<>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		NavBar navBar = getNavBar("tabPane演示", itemsMap);

		String html = new HeightDiv(20).getHtml() + navBar.getHtml();

		TabPane tabPane = new TabPane();
		tabPane.addClass("nav-fill nav-tabs mb-3");
		// setActive below is given the same string as this first title, tab1.
		tabPane.addTab("tab1",
				"<p>tab1的内容</p><p>tab1的内容</p><p>tab1的内容</p><p>tab1的内容</p><p>tab1的内容</p>");
		tabPane.addTab("tab2",
				"<p>tab2的内容</p><p>tab2的内容</p><p>tab2的内容</p><p>tab2的内容</p><p>tab2的内容</p>");
		tabPane.addTab("tab3",
				"<p>tab3的内容</p><p>tab3的内容</p><p>tab3的内容</p><p>tab3的内容</p><p>tab3的内容</p>");
		tabPane.setActive("tab1");

		ColDiv col = new ColDiv();
		col.setClazz("col-6");
		col.addClass("mt-3");
		// The border is inline CSS on the column, so it frames the tab headers and their content
		// together.
		col.setStyle("border: 1px solid #dee2e6;");
		col.addHtml(tabPane.getHtml());

		html += col.getHtml();

		super.setContent(html);
	}
}
