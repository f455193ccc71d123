/*
 * Wraps one ItemView for a contact. The constructor inflates "ax_view_item_source", except in the
 * layout editor. bindItem passes the Reply and contact to the nested "view_item_source_item" view,
 * with false as the third argument.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telrato.util.TelratoLog;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;

public class ItemSourceView extends RelativeLayout {

	public ItemSourceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				TelratoLog.log("telrato", "ItemSourceView PackageName = " + context.getPackageName());	
				inflater.inflate(getResources().getIdentifier("ax_view_item_source", "layout", context.getPackageName()), this);
			}
		}
	}

	public void bindItem(Reply source, ContactData item) {
		
		TelratoLog.log("telrato", "ItemSourceView set PackageName = " + getContext().getPackageName());	
		ItemView itemView = (ItemView) findViewById(getResources().getIdentifier("view_item_source_item", "id", this.getContext().getPackageName()));
		itemView.setItem(source, item, false);
	}
}
