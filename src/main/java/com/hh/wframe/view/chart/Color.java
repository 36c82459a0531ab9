/*
 * An RGBA chart colour printed as a CSS rgba() string. VIOLET renders as rgba(238,130,238,0.5),
 * and random picks each channel from 0 to 255 with alpha 0.5.
 */
package com.hh.wframe.view.chart;

import java.util.Random;

/**
 * 统计图颜色
 */
public class Color {

	public static final Color VIOLET = new Color(238, 130, 238, 0.5);
	private static final Random RANDOM = new Random();

	private int r;
	private int g;
	private int b;
	private double a;

	public Color(int r, int g, int b, double a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public static Color random() {
		return new Color(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256), 0.5);
	}

	public String rgba() {
		return "rgba(" + r + "," + g + "," + b + "," + a + ")";
	}
}
