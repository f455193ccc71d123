/*
 * Inflates the ax_view_missed_time layout, looked up by name in the context's package, as its own
 * children when the inflater service is available; it has no other behaviour.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class MissedTimeView extends RelativeLayout {
	public MissedTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			String pkgname = context.getPackageName();
			inflater.inflate(getResources().getIdentifier("ax_view_missed_time", "layout", pkgname), this);
		}
	}
}
