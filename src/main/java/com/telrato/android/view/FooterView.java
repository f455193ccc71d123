/*
 * Shows a source line and a close button below other content. The constructor inflates
 * "ax_view_footer" and hides the close button. bindData hands the Reply to the nested
 * DataSourceView, and getCloseButton gives callers the button to show and wire.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telrato.data.Reply;

public class FooterView extends RelativeLayout {

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			inflater.inflate(getResources().getIdentifier("ax_view_footer", "layout", context.getPackageName()), this);
		}

		Button button = (Button) findViewById(getResources().getIdentifier("view_footer_close", "id", this.getContext().getPackageName()));
		button.setVisibility(GONE);
	}

	public void bindData(Reply source) {
		DataSourceView v = (DataSourceView) findViewById(getResources().getIdentifier("view_footer_source", "id", this.getContext().getPackageName()));
		// The second argument is always null here, so the source view receives only the Reply.
		v.setSource(source, null);
	}

	public Button getCloseButton() {
		return (Button) findViewById(getResources().getIdentifier("view_footer_close", "id", this.getContext().getPackageName()));
	}
}
