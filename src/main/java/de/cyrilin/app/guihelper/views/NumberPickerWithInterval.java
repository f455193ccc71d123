/*
 * Number picker that steps through values at a fixed interval and shows each step as a zero-padded
 * label. setInterval must run after min and max are set in full units, because it builds labels
 * from min up to just below max and then rescales max to a step index; calling it twice rescales
 * max again. setValue and getDisplayedValue convert between full units and steps, and the interval
 * must be positive.
 */
package de.cyrilin.app.guihelper.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * NumberPicker which can change the display interval
 */
public class NumberPickerWithInterval extends NumberPicker {

	public NumberPickerWithInterval(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	public int interval = 1;

	public int position = 2;

	@Override
	public void setValue(final int value) {
		// Integer division rounds down: a value of 40 with interval 15 selects step 2, which
		// getDisplayedValue reports as 30.
		setValueInternal(value / interval, false);
	}

	public void setInterval(final int interval) {
		this.interval = interval;
		String[] values = new String[12];
		int counter = 0;
		// For example, min 0, max 60, interval 15 and position 2 give the labels 00, 15, 30 and
		// 45.
		for (int count = getMinValue(); count < getMaxValue(); count += interval) {
			String value = String.valueOf(count);
			if (value.length() < position) {
				for (int countZero = 0; countZero < (position - value.length()); countZero++) {
					value = "0" + value;
				}
			}
			values[counter] = value;
			counter++;
		}

		// The maximum becomes the last step index: (60 - 1) / 15 = 3.
		setMaxValue((getMaxValue() - 1) / interval);
		setDisplayedValues(values);
	}

	public int getDisplayedValue() {
		return super.getValue() * interval;
	}
}
