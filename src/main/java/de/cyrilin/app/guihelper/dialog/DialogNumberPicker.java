/*
 * Dialog fragment with two number pickers, the right one shown in two digits, plus OK, Cancel and
 * an optional Default button. show packs the start values, maxima and texts into the argument
 * bundle and displays the fragment. onCreateView inflates the layout, and init reads those
 * arguments back, sets each picker to the range 0..max and wires the buttons. The result reaches a
 * NumberPickerListener given through setListener, or the host activity instead when it implements
 * that interface, because init replaces the listener then.
 */
package de.cyrilin.app.guihelper.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import de.norviza.android.libraries.utilities.StringFormatTool;
import de.cyrilin.app.guihelper.R;
import de.cyrilin.app.guihelper.views.NumberPicker;
import de.cyrilin.app.guihelper.views.NumberPickerWithInterval;

public class DialogNumberPicker extends DialogFragment {

	public static final String ShowDefaultButton = "showDefaultButton";
	private View layout;

	public interface NumberPickerListener {
		/**
		 * selectDefalt is true only for the Default button, which then reports 0 for both numbers.
		 */
		void onNumberChoosen(int left, int right, boolean selectDefalt);
	}

	private NumberPickerListener listener;

	/**
	 * The bundle keys written here must match those read back in init.
	 */
	public static DialogNumberPicker show(FragmentActivity context,
			int leftNumber, int leftMax, int rightNumber, int rightMax,
			String headerText, String separatorText) {
		DialogNumberPicker picker = new DialogNumberPicker();

		Bundle b = new Bundle();
		b.putInt("leftNumber", leftNumber);
		b.putInt("leftMax", leftMax);
		b.putInt("rightNumber", rightNumber);
		b.putInt("rightMax", rightMax);
		b.putString("headerText", headerText);
		b.putString("separator", separatorText);
		picker.setArguments(b);
		picker.show(context.getSupportFragmentManager(), "DialogNumberPicker");
		return picker;
	}

	public void setListener(NumberPickerListener listener) {
		this.listener = listener;
	}

	/**
	 * v must be the inflated dialog layout, since btn_default is looked up in it.
	 */
	public void setDefaultButton(boolean show, View v) {
		Button button = (Button) v.findViewById(R.id.btn_default);
		if (show) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The true flag lets the receiver tell a Default press apart from two
						// picked zeros.
						listener.onNumberChoosen(0, 0, true);
					}

					dismiss();
				}
			});
		} else {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		layout = inflater.inflate(R.layout.dialog_number_picker, null);
		init();
		return layout;
	}

	public void init() {
		if (getActivity() instanceof NumberPickerListener) {
			listener = (NumberPickerListener) getActivity();
		}

		Bundle args = getArguments();
		int leftMax = args.getInt("leftMax");
		int leftNumber = args.getInt("leftNumber");
		int rightMax = args.getInt("rightMax");
		int rightNumber = args.getInt("rightNumber");

		String header = args.getString("headerText");
		String separator = args.getString("separator");

		// A missing key reads as false, so the Default button stays hidden unless this argument is
		// set.
		boolean showDefaultButton = args
				.getBoolean(DialogNumberPicker.ShowDefaultButton);
		setDefaultButton(showDefaultButton, layout);

		// Header and separator keep the layout's own text when hasText is false for the argument.
		if (StringFormatTool.hasText(header)) {
			TextView tv = (TextView) layout.findViewById(R.id.tv_header);
			tv.setText(header);
		}

		if (StringFormatTool.hasText(separator)) {
			TextView tv = (TextView) layout.findViewById(R.id.separator);
			tv.setText(separator);
		}

		final NumberPicker leftPicker = (NumberPicker) layout
				.findViewById(R.id.np_left);
		// Both pickers start from 0, so the left one offers leftMax + 1 values.
		leftPicker.setValueInterval(0, leftMax);
		leftPicker.setValue(leftNumber);

		leftPicker.setFocusable(true);
		leftPicker.setFocusableInTouchMode(true);

		final NumberPickerWithInterval rightPicker = (NumberPickerWithInterval) layout
				.findViewById(R.id.np_right);
		rightPicker.setValueInterval(0, rightMax);
		rightPicker.setValue(rightNumber);

		rightPicker.setFocusable(true);
		rightPicker.setFocusableInTouchMode(true);

		// The right picker shows its values in two-digit form.
		rightPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
		rightPicker.setFormatter(NumberPicker.getTwoDigitFormatter());

		layout.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The right number comes from getDisplayedValue, not getValue like the left
					// one.
					listener.onNumberChoosen(leftPicker.getValue(),
							rightPicker.getDisplayedValue(), false);
				}

				dismiss();
			}
		});
		layout.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
