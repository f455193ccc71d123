/*
 * Builds a calling line for a reply and shows it with the configured phone number. One of four
 * string templates is chosen by whether a last name exists and whether outUsed is set, and ##1 and
 * ##2 are filled with the first and last name. An optional number is appended in parentheses
 * before fixDen adjusts the suffix. The footer is then bound to the reply, and the parent may be
 * hidden under hasFlag(16).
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
import com.telrato.data.ContactData;
import com.telrato.data.Reply;

public class WicView extends RelativeLayout {

	Context context = null;
	/**
	 * Filled during setCallDetails and used there only to read the configured phone number.
	 */
	TelratoApplication app = null;

	public WicView(Context _context, AttributeSet attrs) {
		super(_context, attrs);

		context = _context;
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(getResources().getIdentifier("ax_view_wic", "layout", _context.getPackageName()), this);
		}
	}

	public void setCallDetails(Reply objReply, boolean outUsed, String number) {

		ContactData item = Reply.getContactData(objReply);

		String firstName = ContactData.getFirstName(item);
		String lastName = ContactData.getLastName(item);
		// Missing names become empty strings, so the length test and the replace calls below get
		// non-null values.
		if (firstName == null)
			firstName = "";
		if (lastName == null)
			lastName = "";

		String callToString;
		// An empty last name selects the *_name templates; with outUsed false that is
		// ax_calling_name, and with outUsed true it is ax_calling_out_name.
		if (lastName.length() == 0) {
			if (outUsed) {
				callToString = getResources().getString(getResources().getIdentifier(
						"ax_calling_out_name", "string", context.getPackageName()));
			} else {
				callToString = getResources().getString(getResources().getIdentifier("ax_calling_name",
						"string", context.getPackageName()));
			}
		} else {
			if (outUsed) {
				callToString = getResources().getString(getResources().getIdentifier("ax_calling_out",
						"string", context.getPackageName()));
			} else {
				callToString = getResources().getString(getResources().getIdentifier("ax_calling",
						"string", context.getPackageName()));
			}
		}

		callToString = callToString.replace("##1", firstName);
		callToString = callToString.replace("##2", lastName);
		// A non-null number such as "555" turns "X" into "X (555)" before fixDen runs on the whole
		// line.
		if (number!=null) {
			callToString += " ("+ number + ")";
		}
		TextView tv = (TextView) findViewById(getResources().getIdentifier("view_wic_name","id" , context.getPackageName()));
		tv.setText(ItemView.fixDen(callToString));
		app = TelratoApplication.getInstance(context.getApplicationContext());
		// This shows the number from the app config, not the number argument.
		String phone = app.getConfig().getPhoneNumber();
		tv = (TextView) findViewById(getResources().getIdentifier("view_wic_number","id" , context.getPackageName()));
		tv.setText(phone);

		FooterView fv = (FooterView) findViewById(getResources().getIdentifier("view_wic_footer","id" , context.getPackageName()));
		fv.bindData(objReply);

		// As in WicStatusView, this hides the parent and requires the view to be attached to a
		// parent view.
		if (TelratoApplication.hasFlag(16)) {
			((View) this.getParent()).setVisibility(View.GONE);
		}
	}

	public Button getFooterButton() {
		FooterView fv = (FooterView) findViewById(getResources().getIdentifier("view_wic_footer","id" , context.getPackageName()));
		return fv.getCloseButton();
	}
}
