/*
 * Builds a demo page with one sample chart for each ChartType value. chartView stacks a spacer, a
 * navigation bar linking back to the demo index, and a card whose body is a row of col-4 columns.
 * getChart supplies a fresh chart with the same weekday labels and two datasets every time, so
 * only the chart type and the random colours differ between columns. The finished HTML goes to the
 * base class through setContent.
 */
package com.hh.wframe.demo;

import com.hh.wframe.util.HHWebUtil;
import com.hh.wframe.view.chart.Chart;
import com.hh.wframe.view.chart.ChartType;
import com.hh.wframe.view.chart.Color;
import com.hh.wframe.view.chart.DataSet;
import com.hh.wframe.view.div.CardDiv;
import com.hh.wframe.view.div.ColDiv;
import com.hh.wframe.view.div.HeightDiv;
import com.hh.wframe.view.div.RowDiv;
import com.hh.wframe.view.nav.NavBar;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChartGroup extends DemoBaseGroup {

	public void chartView() throws Exception {
		Map<String, String> itemsMap = new LinkedHashMap<String, String>();
		itemsMap.put("demo演示", HHWebUtil.getContext() + "/demo");
		NavBar navBar = getNavBar("chart演示", itemsMap);
		String html = new HeightDiv(20).getHtml() + navBar.getHtml();

		RowDiv rowDiv = new RowDiv();
		// Each pass builds its own Chart, so setting the type changes only that column's chart.
		for (ChartType type : ChartType.values()) {
			Chart chart = getChart();
			chart.setType(type);
			ColDiv colDiv = new ColDiv();
			colDiv.setClazz("col-4");
			colDiv.addHtml(chart.getHtml());
			rowDiv.add(colDiv);
		}

		CardDiv cardDiv = new CardDiv();
		cardDiv.addClass("mt-5");
		cardDiv.setHeaderHtml("<strong>chart演示</strong>");
		cardDiv.setBodyHtml(rowDiv.getHtml());
		html += cardDiv.getHtml();
		super.setContent(html);
	}

	/**
	 * Both datasets get a random background colour, so the colours change on every page load.
	 */
	private Chart getChart() {
		Chart chart = new Chart();
		// The seven labels line up with the seven values in each dataset, one per weekday.
		String[] labels = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
		DataSet ds1 = new DataSet("数据集1",
				new Integer[] { 0, 10, 5, 2, 20, 30, 45 });
		ds1.setBgColor(Color.random());
		DataSet ds2 = new DataSet("数据集2",
				new Integer[] { 10, 7, 15, 3, 10, 33, 25 });
		ds2.setBgColor(Color.random());
		chart.addLabels(labels);
		chart.addDataSets(ds1, ds2);
		return chart;
	}

}
