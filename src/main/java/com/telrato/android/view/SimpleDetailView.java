/*
 * Inflates the ax_view_detail_simple layout and hands a reply and contact item to the
 * ItemSourceView inside it, which does the actual binding.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telrato.util.TelratoLog;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;

public class SimpleDetailView extends RelativeLayout {
	public SimpleDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			String pkgname = context.getPackageName();
			TelratoLog.log("telrato", "SimpleDetailView PackageName = " + pkgname);
			inflater.inflate(getResources().getIdentifier("ax_view_detail_simple", "layout",  pkgname), this);
		}
	}

	/**
	 * The child view is found by an id resolved at runtime, so this works only after the
	 * constructor has inflated the layout.
	 */
	public void setItem(Reply objReply, ContactData cdItem) {
		TelratoLog.log("telrato", "SimpleDetailView set  PackageName = " + getContext().getPackageName());
		ItemSourceView itemSourceView = (ItemSourceView) findViewById(getResources().getIdentifier(
				"view_detail_item", "id", getContext().getPackageName()));
		itemSourceView.bindItem(objReply, cdItem);
	}
}
