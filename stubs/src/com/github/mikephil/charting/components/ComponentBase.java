/*
 * Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart 2.2): what every part of a
 * chart (axis, legend) has: whether it is drawn and its text size (in dp).
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	private boolean mEnabled = true;
	private float mTextSize = 10f;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setTextSize(float size) {
		mTextSize = size;
	}

	public float getTextSize() {
		return mTextSize;
	}
}
