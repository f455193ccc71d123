/*
 * Inflates the ax_view_detail layout into itself and, on setItem, hands the reply and contact to
 * the embedded ItemSourceView, which does all the binding.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telrato.data.ContactData;
import com.telrato.data.Reply;
import com.telrato.util.TelratoLog;

public class DetailView extends RelativeLayout {

	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			
			TelratoLog.debug("telrato", "DetailView PackageName = "+context.getPackageName());
			
			inflater.inflate(getResources()
					.getIdentifier("ax_view_detail", "layout", context.getPackageName()), this);
		}
	}

	public void setItem(Reply result, ContactData item) {
		
		TelratoLog.debug("telrato", "DetailView set  PackageName = "+getContext().getPackageName());
		
		// The layout must contain an ItemSourceView with id view_detail_item; the cast and
		// bindItem call depend on it.
		ItemSourceView view = (ItemSourceView) findViewById(getResources().getIdentifier("view_detail_item", "id", getContext().getPackageName()));
		view.bindItem(result, item);
	}

}
