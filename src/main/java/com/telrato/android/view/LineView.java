/*
 * Inflates the layout named ax_view_line from the context's package into itself, resolving it by
 * name at runtime, and adds no behaviour beyond that.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class LineView extends RelativeLayout {
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(getResources().getIdentifier("ax_view_line", "layout", getContext().getPackageName()), this);
		}
	}
}
