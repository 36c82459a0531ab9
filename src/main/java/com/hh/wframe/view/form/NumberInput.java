/*
 * Renders a number-type text input by taking the parent's finished tag and splicing min, max and
 * step attributes in before its closing bracket.
 */
package com.hh.wframe.view.form;

/**
 * 数字输入
 *
 *
 */
public class NumberInput extends TxtInput {
	private Integer min;
	private Integer max;
	private double step = 0.5;

	public NumberInput() {
		super();
		propMap.put("type", "number");
	}

	public NumberInput(String id) {
		super(id);
		propMap.put("type", "number");
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setStep(double step) {
		this.step = step;
	}

	@Override
	public String getHtml() {
		StringBuilder sb = new StringBuilder(super.getHtml());
		// This depends on TxtInput.getHtml ending with '>'; with min 0, no max and the default
		// step, the tail becomes " min=0 step=0.5>".
		sb.deleteCharAt(sb.length() - 1);
		if (min != null) sb.append(" min=").append(min);
		if (max != null) sb.append(" max=").append(max);
		sb.append(" step=").append(step).append(">");
		return sb.toString();
	}
}
