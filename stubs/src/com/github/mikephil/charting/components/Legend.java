/*
 * Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 2.2): the key below the chart, a
 * coloured form and the label of each data set.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	public enum LegendForm {
		SQUARE, CIRCLE
	}

	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	private LegendForm mForm = LegendForm.SQUARE;
	private float mFormSize = 8f;

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendPosition getPosition() {
		return mPosition;
	}

	public void setForm(LegendForm form) {
		mForm = form;
	}

	public LegendForm getForm() {
		return mForm;
	}

	/** Size of the coloured form, in dp. */
	public void setFormSize(float size) {
		mFormSize = size;
	}

	public float getFormSize() {
		return mFormSize;
	}
}
