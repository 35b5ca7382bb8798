package com.obrenia.yongpai.wheel.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel    the wheel whose current item changed
	 * @param oldValue the index of the former current item
	 * @param newValue the index of the new current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
