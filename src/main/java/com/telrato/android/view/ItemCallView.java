/*
 * Call-list row for one contact, with call, save and details buttons plus an embedded ItemView.
 * The constructor inflates nothing and bindItem looks up its buttons in the inflated layout, so
 * inflateLayout must run before bindItem. bindItem stores the contact, labels the call button,
 * wires each button and binds the ItemView. A tap on the call button and key code 5 both report
 * the contact to the SelectionListener set through setListener. Saving sends a named tracking
 * event when an app key is configured, then stores the contact through ContactApi and shows a
 * toast.
 */
package com.telrato.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telrato.android.TelratoApplication;
import com.telrato.android.TrackingEvent;
import com.telrato.android.contact.ContactApi;
import com.telrato.android.tracking.CallerIdDisplay;
import com.telrato.util.ParamEncoderHolder;
import com.telrato.util.Styleables;
import com.telrato.data.CallOption;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;

public class ItemCallView extends RelativeLayout {

	ContactData item;
	Context context;

	TelratoApplication app = null;
	SelectionListener listener = null;

	public ItemCallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		if (!isInEditMode() && attrs != null) {
			// The styled attributes are obtained and immediately recycled; no value is read from
			// them.
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					Styleables.getStyleable(context, "ItemCallView"));
			if (a != null) {
				a.recycle();
			}
		}
	}

	public void inflateLayout(int position) {
		// Position 0 selects the top layout, 1 the normal one, and any other value the bottom one.
		if (position == 0) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				inflater.inflate(getResources().getIdentifier(
						"ax_view_list_item_ab_top", "layout",
						getContext().getPackageName()), this);
			}
		} else if (position == 1) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				inflater.inflate(getResources().getIdentifier(
						"ax_view_list_item_ab_normal", "layout",
						getContext().getPackageName()), this);
			}
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				inflater.inflate(getResources().getIdentifier(
						"ax_view_list_item_ab_bottom", "layout",
						getContext().getPackageName()), this);
			}
		}
	}

	public void bindItem(final Reply source, final ContactData item, int position) {

		this.item = item;

		app = TelratoApplication.getInstance(context.getApplicationContext());

		Button button = (Button) findViewById(getResources().getIdentifier(
				"ab_call_button", "id", this.getContext().getPackageName()));
		button.setTag(item);
		button.setFocusable(false);

		if (position == 0) {
			// getIdentifier returns 0 when no resource has that name, so the top row falls back to
			// the "ax_call_now" label if "ax_redial" is absent.
			int resid = getResources().getIdentifier("ax_redial", "string",
					this.getContext().getPackageName());
			if (resid == 0)
				resid = getResources().getIdentifier("ax_call_now", "string",
						this.getContext().getPackageName());

			button.setText(resid);
		}
		// When call options are enabled and the contact has one, its label replaces any label set
		// above, including the top-row one.
		if (app.getConfig().isCallOptionEnabled()) {
			CallOption option = ContactData.getCallOption(item);
			if (option != null) {
				button.setText(option.getLabel());
			}
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a listener a tap on the call button is ignored.
				if (listener != null) {
					listener.select(item, false);
				}
			}

		});

		Button saveButton = (Button) findViewById(getResources()
				.getIdentifier("ab_save_button", "id",
						this.getContext().getPackageName()));
		boolean sameCompany;
		// sameCompany is true when this row's contact equals the Reply's main contact, and it
		// picks which tracking event the save call records.
		if (item.equals(Reply.getContact(source)))
			sameCompany = true;
		else
			sameCompany = false;
		if (saveButton != null)
			saveButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event name follows the contact's position among the Reply's first four
					// contacts. Position 0 gives "Save CI (Redial)" and 1 to 3 give the
					// alternative names; the plain "Save CI" stays when none of those four match.
					String eventname = "Save CI";
					if (source.getContacts().get(0).equals(item))
						eventname = "Save CI (Redial)";
					else if (source.getContacts().get(1).equals(item))
						eventname = "Save CI (Alternative 1)";
					else if (source.getContacts().get(2).equals(item))
						eventname = "Save CI (Alternative 2)";
					else if (source.getContacts().get(3).equals(item))
						eventname = "Save CI (Alternative 3)";
					if (app.getConfig().getAppKey() != null) {
						// The display object is built from the configured key, secret, token and
						// region, sends the event once and is closed right after.
						CallerIdDisplay c2sDisplay = new CallerIdDisplay(
								context.getApplicationContext(), app.getConfig()
										.getAppKey(), app.getConfig().getAppSecret(),
								app.getConfig().getAppToken(), app.getConfig()
										.getRegion());
						c2sDisplay.setEventName(eventname);
						c2sDisplay.send();
						c2sDisplay.close();

					}
					ContactApi
							.getApi()
							.save(context,
									item,
									sameCompany ? TrackingEvent.Click2Save_Autosuggest_Details_Same_company
											: TrackingEvent.Click2Save_Autosuggest_Details_Alternative_company);
					Toast.makeText(
							getContext(),
							getResources().getString(
									getResources().getIdentifier(
											"ax_contact_saved", "string",
											getContext().getPackageName())),
							Toast.LENGTH_LONG).show();
				}
			});

		Button detailsButton = (Button) findViewById(getResources()
				.getIdentifier("button2", "id",
						this.getContext().getPackageName()));
		String detailsUrl = ParamEncoderHolder.ParamReader.read(item.getParams(),
				"detailsurl");
		// Details open only when the contact has a non-empty "detailsurl" parameter and details
		// are enabled in the config; otherwise the button is disabled, stripped of drawables and
		// given empty text.
		if (detailsButton != null && detailsUrl != null && detailsUrl.length() > 0
				&& app.getConfig().isDetailsEnabled())
			detailsButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The contact is marked viewed first. The URL is read again from its
					// parameters at tap time and opened with ACTION_VIEW.
					item.markViewed();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(ParamEncoderHolder.ParamReader.read(item
							.getParams(), "detailsurl")));
					getContext().startActivity(i);
				}
			});
		else if (detailsButton != null) {
			detailsButton.setEnabled(false);
			detailsButton.setCompoundDrawables(null, null, null, null);
			detailsButton.setText("");
		}

		ItemView itemView = (ItemView) findViewById(getResources().getIdentifier(
				"view_item_call_item", "id", this.getContext().getPackageName()));
		itemView.setItem(source, item, false);

	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag = false;
		switch (i) {
		// Key code 5 acts like a tap on the call button and is always consumed, even when no
		// listener is set.
		case 5:
			if (listener != null) {
				listener.select(item, false);
			}
			flag = true;
			break;

		default:
			flag = super.onKeyDown(i, keyevent);
			break;
		}

		return flag;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

}
