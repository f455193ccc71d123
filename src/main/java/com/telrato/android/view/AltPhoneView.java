/*
 * Shows the alternative number of a ContactData by substituting it into the ax_alternative_number
 * template in place of "##1", forcing a single line on displays shorter than 480 pixels.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrato.data.ContactData;

public class AltPhoneView extends RelativeLayout {

	private ContactData item;
	
	public AltPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			inflater.inflate(getResources().getIdentifier("ax_view_alt_phone", "layout", getContext().getPackageName()), this);
		}
	}

	public void setItem(ContactData item) {
		this.item = item;

		String templateString = getResources().getString(getResources().getIdentifier("ax_alternative_number", "string", getContext().getPackageName()));

		TextView altPhone = (TextView) findViewById(getResources().getIdentifier("view_alt_phone", "id", getContext().getPackageName()));

		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        
        // Display height is in pixels; below 480 the text is forced onto one line.
        if (display.getHeight() < 480) {
        	
        	altPhone.setSingleLine();
        }
        
		// Every "##1" in the template is replaced; ContactData.getAlternative must return a value
		// for this item.
		altPhone.setText(templateString.replace("##1", ContactData.getAlternative(this.item).getNumber()));
	}

	public ContactData getItem() {
		return item;
	}	

}
