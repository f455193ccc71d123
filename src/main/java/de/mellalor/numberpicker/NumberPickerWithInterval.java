/*
 * Makes the picker's internal value count steps of interval while its labels show the real
 * numbers: setInterval builds the labels and shrinks the max, setValue divides and
 * getDisplayedValue multiplies back.
 */
package de.mellalor.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPickerWithInterval extends NumberPicker {
	private int interval = 1;
	private int position = 2;
	
	public NumberPickerWithInterval(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setValue(int val) {
		// Integer division rounds down, so 7 with interval 5 selects index 1.
		setValueInternal(val / interval, false);
	}
	
	// shows every interval-th value as a zero-padded label and scales the max value down
	public void setInterval(int interval) {
		this.interval = interval;
		// With min 0, max 59 and interval 5 the loop fills exactly these 12 slots, 00 to 55, and
		// the new max (59 - 1) / 5 = 11 is the last index.
		String[] displayed_values = new String[12];
		int i = 0;
		for(int min = getMinValue(); min < getMaxValue(); min = min + interval) {
			String min_str = String.valueOf(min);
			if(min_str.length() < position) {
				for(int j = 0; j < (position - min_str.length()); j ++) {
					min_str = "0".concat(min_str);
				}
			}
			displayed_values[i] = min_str;
			i ++;
		}
		setMaxValue((getMaxValue() - 1) / interval);
		setDisplayedValues(displayed_values);
	}
	
	public int getDisplayedValue() {
		return super.getValue() * interval;
	}
}
