/*
 * Time-of-day picker built as a horizontal row: an hour picker, a ":" label and a minute picker.
 * Hours run 0–23, starting at 8, and minutes run 0–59 in steps of 5, starting at 0; both are shown
 * with two digits. The setters check the range first and report through their return value whether
 * the value was applied.
 */
package de.cyrilin.app.guihelper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cyrilin.app.guihelper.R;

public class TimePicker extends LinearLayout {

    public NumberPicker hoursPicker;
    public NumberPickerWithInterval minsPicker;


    public TimePicker(Context context, AttributeSet attrs) {
        // R.attr.numberPickerStyle is passed on as the default style attribute.
        this(context, attrs, R.attr.numberPickerStyle);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context, attrs, defStyle);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        this.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);

        // The same attrs are given to both child pickers, so attributes set on the TimePicker also
        // reach them.
        hoursPicker = new NumberPicker(context, attrs);
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setValue(8);
        hoursPicker.setFocusable(true);
        hoursPicker.setFocusableInTouchMode(true);
        hoursPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        hoursPicker.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(hoursPicker, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView dotText = new TextView(context);
        dotText.setText(":");
        dotText.setGravity(Gravity.CENTER_VERTICAL);
        // The separator takes the parent's height and is centered vertically, so it lines up with
        // the pickers.
        this.addView(dotText, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        minsPicker = new NumberPickerWithInterval(context, attrs);
        minsPicker.setMinValue(0);
        minsPicker.setMaxValue(59);
        // The 5-minute interval is set before the initial value.
        minsPicker.setInterval(5);
        minsPicker.setValue(0);
        minsPicker.setFocusable(true);
        minsPicker.setFocusableInTouchMode(true);
        minsPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        minsPicker.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(minsPicker, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


    }

    public int getHour() {
        return this.hoursPicker.getValue();
    }

    public boolean setHour(int hour) {
        // Out-of-range values such as 24 return false and leave the picker unchanged.
        if (hour >= 0 && hour <= 23) {
            this.hoursPicker.setValue(hour);
            return true;
        }
        return false;
    }

    public int getMinutes() {
        // Minutes are read with getDisplayedValue, whereas setMinutes writes with setValue.
        return this.minsPicker.getDisplayedValue();
    }

    public boolean setMinutes(int minutes) {
        // Values outside 0–59 return false without touching the picker.
        if (minutes >= 0 && minutes <= 59) {
            this.minsPicker.setValue(minutes);
            return true;
        }
        return false;
    }
}
