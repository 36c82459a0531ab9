/*
 * These are the chart kinds a Chart can take; line is the default.
 */
package com.hh.wframe.view.chart;

public enum ChartType {
	line, bar, radar
}
