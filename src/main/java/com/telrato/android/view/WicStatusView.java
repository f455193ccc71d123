/*
 * Inflates a status layout and fills its status and number text views, passing each string through
 * ItemView.fixDen. After either setter, the parent view is hidden when
 * TelratoApplication.hasFlag(16) is true. getFooterButton returns the close button of the embedded
 * FooterView.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrato.android.TelratoApplication;

public class WicStatusView extends RelativeLayout {
	/**
	 * Kept from the constructor so that later calls can resolve ids by name.
	 */
	Context context = null;

	public WicStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(getResources().getIdentifier("ax_view_wic_status", "layout",  context.getPackageName()), this);
		}
	}

	public void setStatus(String text) {
		TextView tv = (TextView) findViewById(getResources().getIdentifier("view_wic_status","id" , context.getPackageName()));
		// text must not be null, because fixDen calls contains on it.
		tv.setText(ItemView.fixDen(text));

		// getParent is cast to View, so this step needs the view to be attached to a parent view.
		if (TelratoApplication.hasFlag(16)) {
			((View) this.getParent()).setVisibility(View.GONE);
		}
	}

	public void setStatusAndNumber(String text, String number) {
		TextView tv = (TextView) findViewById(getResources().getIdentifier("view_wic_status","id" , context.getPackageName()));
		tv.setText(ItemView.fixDen(text));
		tv = (TextView) findViewById(getResources().getIdentifier("view_wic_number","id" , context.getPackageName()));
		// number also goes through fixDen, which leaves text without an 'de or 'den suffix
		// unchanged.
		tv.setText(ItemView.fixDen(number));

		if (TelratoApplication.hasFlag(16)) {
			((View) this.getParent()).setVisibility(View.GONE);
		}
	}

	public Button getFooterButton() {
		FooterView fv = (FooterView) findViewById(getResources().getIdentifier("view_wic_status_footer","id" , context.getPackageName()));
		return fv.getCloseButton();
	}
}
