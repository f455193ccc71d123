/*
 * Compound number input: a text field between minus and plus buttons, with the value clamped to
 * [minValue, maxValue]. Button clicks and text edits both go through setValue, which clamps,
 * writes the text and updates which buttons are visible and clickable. Typed text is reported to
 * the listener together with any parse error.
 */
package de.norviza.android.ltappointment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.textfield.TextInputEditText;

import de.norviza.android.R;

public class SmallPicker extends FrameLayout {

    public final View rootView;
    public final TextInputEditText valueView;
    /**
     * The defaults leave the range unbounded, so any int is accepted until bounds are set.
     */
    public int minValue = Integer.MIN_VALUE;
    public int maxValue = Integer.MAX_VALUE;
    public OnValueChangeListener mOnValueChangeListener;
    public int value = 0;

    public SmallPicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);

    }

    public SmallPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Instantiate the view.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_smallpicker, this, false);
        this.valueView = rootView.findViewById(R.id.smallpicker_value);
        addView(rootView);
        valueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text edits are parsed and applied only while a listener is registered.
                if (mOnValueChangeListener != null) {
                    String val = s.toString();

                    try {
                        int value = Integer.parseInt(val);
                        // Example with max 5: typing 9 calls setValue, which clamps to 5 and
                        // rewrites the text. That rewrite re-enters this watcher and reports (5,
                        // "5"), and then this call reports (5, "9").
                        if (value != SmallPicker.this.value) {
                            setValue(value);
                        }
                        mOnValueChangeListener.onValue(SmallPicker.this.value, val, null);

                    } catch (NumberFormatException notUsable) {
                        // Text that does not parse, such as an empty field, is reported with its
                        // error and then replaced by the current value.
                        mOnValueChangeListener.onValue(SmallPicker.this.value, val, notUsable);
                        s.replace(0, s.length(), "" + SmallPicker.this.value);
                    }
                }
            }
        });
        // Clicks go through setValue, so they cannot move past the bounds.
        rootView.findViewById(R.id.smallpicker_minus).setOnClickListener(view -> setValue(SmallPicker.this.value - 1));
        rootView.findViewById(R.id.smallpicker_plus).setOnClickListener(view -> setValue(SmallPicker.this.value + 1));
    }

    public void setOnValueChangedListener(OnValueChangeListener mOnValueChangeListener) {
        this.mOnValueChangeListener = mOnValueChangeListener;
    }

    public void setMinValue(int minValue) {
        // The minimum is kept at or below maxValue, and a current value below it is raised.
        this.minValue = Math.min(minValue, maxValue);

        if (value < this.minValue) {
            setValue(this.minValue);
        }
    }

    public void setMaxValue(int maxValue) {
        // Only stores the bound; the current value is clamped the next time setValue runs.
        this.maxValue = Math.max(minValue, maxValue);
    }

    public int setValue(int value) {
        if (value < this.minValue) {
            value = this.minValue;
        }
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        String set = "" + value;
        // The text is written only when it differs, which keeps the text watcher from looping on
        // its own update.
        if (!valueView.getText().toString().equals(set)) {
            valueView.setText(set);
        }
        this.value = value;
        View minusView = rootView.findViewById(R.id.smallpicker_minus);
        View plusView = rootView.findViewById(R.id.smallpicker_plus);
        minusView.setVisibility(View.VISIBLE);
        plusView.setVisibility(View.VISIBLE);
        // Both buttons start visible but unclickable, and the checks below turn the usable side
        // back on.
        minusView.setClickable(false);
        plusView.setClickable(false);

        // With min equal to max the value cannot change, so both buttons stay unclickable and the
        // field is made non-focusable.
        if (this.value == this.minValue && this.value == this.maxValue) {
            valueView.setFocusable(false);
            return this.value;
        }
        // With range 1..3, value 1 hides minus, 3 hides plus and 2 enables both.
        if (this.value == this.minValue) {
            minusView.setVisibility(View.INVISIBLE);
            plusView.setClickable(true);
        } else if (this.value == this.maxValue) {
            plusView.setVisibility(View.INVISIBLE);

            minusView.setClickable(true);
        } else {
            plusView.setClickable(true);
            minusView.setClickable(true);
        }

        return this.value;

    }

    public interface OnValueChangeListener {
        /**
         * error is null when s parsed; otherwise value is the unchanged current value.
         */
        void onValue(Integer value, String s, NumberFormatException error);
    }
}
