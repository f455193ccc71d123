/*
 * Lays out an hour picker (0 to 23), a colon label and a minute picker in steps of five side by
 * side, and exposes hour and minutes as plain integers. The setters reject out-of-range input by
 * returning false without touching the pickers. Minutes are stored as step indexes, so a value
 * read back is always a multiple of five.
 */
package de.mellalor.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TimePicker extends LinearLayout {

	public static final int DEFAULT_INITIAL_HOUR = 8;
	public static final int DEFAULT_INITIAL_MIN = 0;

	private NumberPicker hoursPicker;
	private NumberPickerWithInterval minsPicker;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.numberPickerStyle);
	}

	public TimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {

		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		hoursPicker = new NumberPicker(context, attrs);
		hoursPicker.setMinValue(0);
		hoursPicker.setMaxValue(23);
		hoursPicker.setValue(DEFAULT_INITIAL_HOUR);
		hoursPicker.setFocusable(true);
		hoursPicker.setFocusableInTouchMode(true);
		hoursPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
		hoursPicker.setGravity(Gravity.CENTER_VERTICAL);
		addView(hoursPicker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TextView dots = new TextView(context);
		dots.setText(":");
		dots.setGravity(Gravity.CENTER_VERTICAL);
		addView(dots, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		minsPicker = new NumberPickerWithInterval(context, attrs);
		// Min and max must be set before setInterval, which reads both to build the labels and
		// then lowers the max to 11.
		minsPicker.setMinValue(0);
		minsPicker.setMaxValue(59);
		minsPicker.setInterval(5);
		// Runs after setInterval so the value is divided by the interval; 0 maps to index 0.
		minsPicker.setValue(DEFAULT_INITIAL_MIN);
		minsPicker.setFocusable(true);
		minsPicker.setFocusableInTouchMode(true);
		minsPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
		minsPicker.setGravity(Gravity.CENTER_VERTICAL);
		addView(minsPicker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	public int getHour() {
		return hoursPicker.getValue();
	}

	public boolean setHour(int hour) {
		if (hour < 0 || hour > 23) {
			return false;
		}

		hoursPicker.setValue(hour);
		return true;
	}

	public int getMinutes() {
		return minsPicker.getDisplayedValue();
	}

	/**
	 * A value such as 7 passes this check but is stored as index 7 / 5 = 1, so getMinutes then
	 * returns 5.
	 */
	public boolean setMinutes(int minutes) {
		if (minutes < 0 || minutes > 59) {
			return false;
		}
		minsPicker.setValue(minutes);
		return true;
	}

}
