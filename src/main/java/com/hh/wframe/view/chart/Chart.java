/*
 * Collects chart labels, datasets and a chart type. It renders HTML by passing itself as the
 * template variable "chart" to chart.vm, which sits on this package's resource path. The labels
 * and datasets are turned into JSON through ChartUtil by the public getters.
 */
package com.hh.wframe.view.chart;

import com.hh.frame.common.util.TemplateUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计图
 *
 */
public class Chart extends AbsHtml {

	public Chart() {
		super();
	}

	public Chart(String id) {
		super(id);
	}

	private List<Object> labels = new ArrayList<Object>();
	/**
	 * This list holds DataSet objects. The add and set methods accept only DataSet, even though
	 * the list is typed as Object.
	 */
	private List<Object> dataSets = new ArrayList<Object>();
	private ChartType type = ChartType.line;

	public void addLabels(List<String> labels) {
		this.labels.addAll(labels);
	}

	public void addLabels(String[] labels) {
		Collections.addAll(this.labels, labels);
	}

	public void setDataSets(List<DataSet> dataSets) {
		this.dataSets.clear();
		this.dataSets.addAll(dataSets);
	}

	public void addDataSets(DataSet... dataSets) {
		Collections.addAll(this.dataSets, dataSets);
	}

	public String getLabelJson() {
		return ChartUtil.toJson("labels", labels);
	}

	public ChartType getType() {
		return type;
	}

	public void setType(ChartType type) {
		this.type = type;
	}

	public String getDsJson() {
		return ChartUtil.toJson("datasets", dataSets);
	}

	@Override
	public String getHtml() {
		Map<String, Object> varMap = new HashMap<String, Object>();
		varMap.put("chart", this);

		// For package com.hh.wframe.view.chart, this gives com/hh/wframe/view/chart/chart.vm.
		String relPath = Chart.class.getPackage().getName().replace('.', '/') + "/chart.vm";

		String r = null;
		try {
			r = TemplateUtil.varMap2Str(varMap, relPath);
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
		return r;
	}
}
