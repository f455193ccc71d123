/*
 * Header bar whose single button opens an external link for a bound listing. The constructor
 * inflates "ax_view_header" and attaches the click listener. bindListing later stores the listing
 * id, contact and Reply that the listener reads when tapped, and until all three are non-null a
 * tap does nothing. The whole header is hidden unless the application reports flag 1.
 */
package com.telrato.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telrato.android.TelratoApplication;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;

import java.util.HashMap;
import java.util.Map;

public class HeaderView extends RelativeLayout {

	String label = null;
	/**
	 * Kept as a field because the anonymous click listener starts the activity through
	 * HeaderView.this.context.
	 */
	Context context = null;

	String listingId = null;

	ContactData listing = null;
	Reply source = null;

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor no inflation, listener or visibility change happens, and context
		// stays null.
		if (!isInEditMode()) {
			this.context = context;

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {

				inflater.inflate(getResources().getIdentifier("ax_view_header",
						"layout", context.getPackageName()), this);
			}

			Button button = (Button) findViewById(getResources().getIdentifier(
					"ax_goto_app_button", "id", context.getPackageName()));
			if (button != null) {
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (listingId != null && listing != null
								&& source != null) {
							Map<String, String> values = new HashMap<String, String>();
							values.put("bdpHeading", source.getHeading());
							values.put("bdpName", new String(listing.getName()));
							values.put("bdpState",
									ContactData.getState(listing));
							values.put("bdpSuburb",
									ContactData.getSuburb(listing));
							values.put("bdpPostcode",
									ContactData.getPostcode(listing));
							values.put("listingId", listingId);

							String base = getResources().getString(
									getResources().getIdentifier(
											"ax_tl_uri_base", "string",
											HeaderView.this.context.getPackageName()));
							// The link is the "ax_tl_uri_base" string with the listing id appended
							// directly, so the base must already end with whatever separator the
							// id needs.
							String uri = base + listingId;

							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
							// Adding CATEGORY_BROWSABLE limits the ACTION_VIEW intent to
							// activities that declare that category.
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							HeaderView.this.context.startActivity(intent);
						}
					}
				});
			}

			if (!TelratoApplication.hasFlag(1)) {
				setVisibility(GONE);
			}

		}
	}

	public void bindListing(String listingId, ContactData listing, Reply source) {
		this.listingId = listingId;
		this.listing = listing;
		this.source = source;
	}

}
