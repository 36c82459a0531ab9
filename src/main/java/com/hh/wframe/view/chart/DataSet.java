/*
 * One series of chart data with an optional label and colours. toString writes it out as an object
 * whose parts are produced by ChartUtil.toJson.
 */
package com.hh.wframe.view.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DataSet {
	private String label;
	private Color bgColor;
	private Color borderColor;
	private List<Object> data = new ArrayList<>();

	public DataSet(String label, List<Object> data) {
		this.label = label;
		// A null list leaves the data empty.
		if (data != null) {
			this.data.addAll(data);
		}
	}

	public DataSet(String label, Object[] data) {
		this.label = label;
		Collections.addAll(this.data, data);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Color getBgColor() {
		return bgColor;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * A blank label and unset colours are left out. Each part that is written is followed by a
	 * comma, so the data part always comes last: a label alone gives {label-part,data-part}.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append('{');
		if (!StringUtils.isBlank(label)) {
			sb.append(ChartUtil.toJson("label", label));
			sb.append(',');
		}
		if (bgColor != null) {
			sb.append(ChartUtil.toJson("backgroundColor", bgColor.rgba()));
			sb.append(',');
		}
		if (borderColor != null) {
			sb.append(ChartUtil.toJson("borderColor", borderColor.rgba()));
			sb.append(',');
		}
		sb.append(ChartUtil.toJson("data", data));
		sb.append('}');

		return sb.toString();
	}

}
