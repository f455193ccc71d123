/*
 * Inflates the ax_view_fb_detail layout and passes a reply plus a raw byte array to the embedded
 * FbView for display.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telrato.data.Reply;

public class FbDetailView extends RelativeLayout {

	public FbDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			inflater.inflate(getResources().getIdentifier(
							"ax_view_fb_detail", "layout",
							context.getPackageName()), this);
		}
	}

	/**
	 * Does no work of its own; FbView.bindData receives the reply and bytes unchanged.
	 */
	public void setFeedback(Reply result, byte[] data) {
		FbView view = (FbView) findViewById(getResources().getIdentifier(
				"view_fb_detail_fb", "id", getContext().getPackageName()));
		view.bindData(result, data);
	}

}
