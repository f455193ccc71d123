/*
 * Inflates a layout looked up by name into this RelativeLayout and fills its child views from a
 * Reply and a ContactData. setItem picks a rating source in the order business, review, then plain
 * rating, where 100 means no value, and records the winner in two mode flags. Those flags then
 * control the rating count text, whether the address shows, and how the zip/city line is built.
 * Name-only contacts get a single templated line passed through fixDen instead of address fields.
 * fixDen is static and is also called by WicStatusView and WicView.
 */
package com.telrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrato.android.TelratoApplication;
import com.telrato.util.TelratoLog;
import com.telrato.util.url.ParamReader;
import com.telrato.data.CallOption;
import com.telrato.data.ContactData;
import com.telrato.data.PhoneType;
import com.telrato.data.Reply;

public class ItemView extends RelativeLayout {
	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isInEditMode()) {
			// skip any initialization when in editor mode
			return;
		}

		// Resources are resolved by name in the context's package at runtime rather than through R
		// constants; getIdentifier returns 0 when no resource has that name.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			String pkgName = context.getPackageName();
			TelratoLog.log("telrato", "ItemView PackageName = " + pkgName);
			TelratoLog.log("telrato", "ItemView resource ID = "
					+ getResources().getIdentifier("ax_view_item", "layout", context.getPackageName()));
			inflater.inflate(getResources().getIdentifier(
					"ax_view_item", "layout", context.getPackageName()), this);
		}
	}

	/**
	 * A null cdItem counts as no rating (100), and the name-only and address branches pass it
	 * to ContactData helpers. The mode flags stay 0 when objReply or cdItem is null.
	 */
	public void setItem(Reply objReply, ContactData cdItem, boolean showlogo) {
		// The application config is read later for isRatingEnabled and isPhoneHidden.
		TelratoApplication app = TelratoApplication.getInstance(getContext()
				.getApplicationContext());

		// The rating chain below sets at most one of these to 1: BusinessMode when the business
		// rating is not 100, ReviewMode when the business rating is 100 but the review rating is
		// not.
		int ReviewMode = 0;
		int BusinessMode = 0;

		if (objReply != null) {

			DataSourceView sourceView = (DataSourceView) findViewById(getResources().getIdentifier(
					"view_item_data_source", "id", getContext().getPackageName()));

			RatingBar ratingBarSmall = (RatingBar) findViewById(getResources().getIdentifier(
					"rating_bar_small", "id", getContext().getPackageName()));
			// 100 is the no-rating value. For example, business 100 and review 4.5 give rate 4.5
			// with ReviewMode 1; if both are 100, getRating is used and neither flag is set.
			float rate = 100;
			if (cdItem != null) {
				rate = cdItem.getBusinessRating();
				if (rate == 100) {
					rate = cdItem.getReviewRating();
					if (rate == 100) {
						rate = cdItem.getRating();
					} else {
						ReviewMode = 1;
					}
				} else {
					BusinessMode = 1;
				}
			}
			// The small bar is filled only for a rating below 100 with ratings enabled in config;
			// otherwise the else branch hides it. With neither mode flag set, only the bar and
			// source view are updated.
			if (cdItem != null && rate < 100 && app.getConfig().isRatingEnabled()) {
				ratingBarSmall.setRating(rate);

				if (BusinessMode != 0) {
					TextView tvCount = (TextView) findViewById(getResources().getIdentifier(
							"ax_rating_count", "id", getContext().getPackageName()));
					// The count shows as "(n)", e.g. "(12)". A count of 0 hides the whole rating
					// bar layout below, even though setRating already ran.
					int rwc = cdItem.getRatingCount();
					tvCount.setText("(" + rwc + ")");

					TextView tvRecommend = (TextView) findViewById(getResources().getIdentifier(
							"ax_recommmend_textview", "id", getContext().getPackageName()));
					// The recommend line appears only when a total exists; ##1 and ##2 in the
					// string resource become the recommend count and total.
					if (cdItem.getRecommendTotal() > 0) {
						String strRecommend = getResources().getString(
								getResources().getIdentifier("ax_recommend_percent", "string",
										getContext().getPackageName()));
						strRecommend = strRecommend.replace("##1", String.valueOf(cdItem.getRecommendCount()));
						strRecommend = strRecommend.replace("##2", String.valueOf(cdItem.getRecommendTotal()));
						tvRecommend.setText(strRecommend);

						tvRecommend.setVisibility(View.VISIBLE);
					}

					if (rwc == 0) {
						LinearLayout ll = (LinearLayout) findViewById(getResources().getIdentifier(
								"ax_rating_bar_layout", "id", getContext().getPackageName()));
						ll.setVisibility(View.GONE);
					} else {
						LinearLayout ll = (LinearLayout) findViewById(getResources().getIdentifier(
								"ax_rating_bar_layout", "id", getContext().getPackageName()));
						ll.setVisibility(View.VISIBLE);
					}

				} else if (ReviewMode != 0) {
					TextView tvCount = (TextView) findViewById(getResources().getIdentifier(
							"ax_rating_count", "id", getContext().getPackageName()));
					// Review mode shows the count as e.g. " 7 reviews" and always makes the rating
					// layout visible.
					tvCount.setText(" " + cdItem.getReviewCount() + " reviews");

					LinearLayout ll = (LinearLayout) findViewById(getResources().getIdentifier(
							"ax_rating_bar_layout", "id", getContext().getPackageName()));
					ll.setVisibility(View.VISIBLE);
				}

				// When isSupported is true the data-source view is hidden; otherwise it receives
				// the reply and item to display their source.
				if (TelratoApplication.isSupported())
					sourceView.setVisibility(View.GONE);
				else
					sourceView.setSource(objReply, cdItem);
			} else {
				TelratoLog.log("telrato", "ItemView set item = null");
				if (TelratoApplication.isSupported())
					sourceView.setVisibility(View.GONE);
				else
					sourceView.setSource(objReply, cdItem);
				ratingBarSmall.setVisibility(View.GONE);
			}
		}

		// This runs even when objReply was null, so the name and address fields are filled
		// independently of the rating block.
		if (ContactData.isNameOnly(cdItem)) {
			String firstName = ContactData.getFirstName(cdItem);
			String lastName = ContactData.getLastName(cdItem);
			if (firstName == null)
				firstName = "";
			if (lastName == null)
				lastName = "";
			TelratoLog.log("telrato", "ItemView set PackageName = " + getContext().getPackageName()
					+ " ax_called");
			// In the ax_called template, ##1 and ##2 become the first and last name, using empty
			// strings when either is missing.
			String callToString = getResources().getString(
					getResources().getIdentifier("ax_called", "string", getContext().getPackageName()));
			callToString = callToString.replace("##1", firstName);
			callToString = callToString.replace("##2", lastName);

			TelratoLog.log("telrato", "ItemView set PackageName = " + getContext().getPackageName()
					+ " view_item_name");
			TextView tv = (TextView) findViewById(getResources().getIdentifier("view_item_name",
					"id", getContext().getPackageName()));
			tv.setText(fixDen(callToString));
			TelratoLog.log("telrato", "ItemView set PackageName = " + getContext().getPackageName()
					+ " view_item_address");
			tv = (TextView) findViewById(getResources().getIdentifier("view_item_address", "id",
					getContext().getPackageName()));
			// Only the single name line is kept for name-only contacts, so address, zip/city and
			// phone are all hidden.
			tv.setVisibility(View.GONE);
			TelratoLog.log("telrato", "ItemView set PackageName = " + getContext().getPackageName()
					+ " view_item_address");
			tv = (TextView) findViewById(getResources().getIdentifier("view_item_zipcity", "id",
					getContext().getPackageName()));
			tv.setVisibility(View.GONE);
			tv = (TextView) findViewById(getResources().getIdentifier("view_item_phone", "id",
					getContext().getPackageName()));
			tv.setVisibility(View.GONE);
		} else {

			// With showlogo set on a display shorter than 480 pixels, the address and zip/city
			// lines are forced to one line to save height.
			boolean truncate = showlogo == true
					&& ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getHeight() < 480;

			TextView tv = (TextView) findViewById(getResources().getIdentifier("view_item_name",
					"id", getContext().getPackageName()));
			String name = ContactData.getFirstName(cdItem);
			if (name != null && name.length() > 0) {
				tv.setText(name);
			} else {
				tv.setVisibility(View.GONE);
			}
			tv = (TextView) findViewById(getResources().getIdentifier("view_item_address", "id",
					getContext().getPackageName()));
			String address = ContactData.getAddress(cdItem);
			// In review mode the address view is hidden, and the zip/city slot carries the last
			// name, locality and region instead.
			if (address != null && ReviewMode == 0) {
				tv.setText(address);
				if (truncate) {
					tv.setSingleLine();
				}
			} else {
				tv.setVisibility(View.GONE);
			}
			tv = (TextView) findViewById(getResources().getIdentifier("view_item_zipcity", "id",
					getContext().getPackageName()));
			String zipcity;
			if(ReviewMode == 0){
				zipcity = ContactData.getZipCity(cdItem);
			}
			else {
				// String concatenation never yields null, so in review mode the zip/city view
				// always stays visible.
				zipcity = ContactData.getLastName(cdItem) + ", " + ContactData.getLocality(cdItem) + ", "
						+ ContactData.getRegion(cdItem);
			}
			if (zipcity != null) {
				tv.setText(zipcity);
				if (truncate) {
					tv.setSingleLine();
				}
			} else {
				tv.setVisibility(View.GONE);
			}
			tv = (TextView) findViewById(getResources().getIdentifier("view_item_phone", "id",
					getContext().getPackageName()));
			CallOption item = ContactData.getCallOption(cdItem);
			// The phone line shows the call option's number unless config hides phones.
			if (item != null && app.getConfig().isPhoneHidden() == false) {
				
				tv.setText(item.getNumber());

			} else {
				tv.setVisibility(View.GONE);
			}
			tv = (TextView) findViewById(getResources().getIdentifier("view_item_html", "id",
					getContext().getPackageName()));
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when the tracking URL's phid parameter contains the fixed marker, or when the
	 * call option type equals the string form of PhoneType.DA_CALLS. A null item gives false.
	 */
	public static boolean isDaItem(ContactData item) {
		if (item != null) {
			String turl = item.getTrackingUrl();
			String phid = ParamReader.getParameter(turl, "phid");
			if (phid != null && phid.contains("000000000000000000000000000DA")) {
				return true;
			}
			CallOption call = ContactData.getCallOption(item);
			if (call != null) {
				if (call.getType().equals(PhoneType.DA_CALLS.toString()))
					return true;
			}
		}
		return false;
	}

	// Adjusts the Turkish 'den / 'de suffix to the last vowel before it.
	public static String fixDen(String text) {
		// A closing parenthesis before the suffix is moved after it: "(Ankara)'den" becomes
		// "(Ankara'den)". Scanning back from the apostrophe then finds 'a', class 1, giving
		// "(Ankara'dan)". Only the first occurrence is scanned, but replace changes every
		// occurrence.
		if (text.contains("'den")) {
			text = text.replace(")'den", "'den)");
			int index = text.indexOf("'den");
			int vc = 0;
			while (index > 0 && vc == 0) {
				char c = text.charAt(index);
				vc = vowelClass(c);
				index--;
			}
			// vc stays 0 when no vowel is found before index 0, which leaves the text unchanged.
			// Class 2 keeps the front form; classes 3 and 4 give upper-case suffixes for
			// upper-case words.
			if (vc == 1)
				text = text.replace("'den", "'dan");
			else if (vc == 2)
				text = text.replace("'den", "'den");
			else if (vc == 3)
				text = text.replace("'den", "'DAN");
			else if (vc == 4)
				text = text.replace("'den", "'DEN");
		} else if (text.contains("'de")) {
			// "'den" is tested first because "'de" is a prefix of it and would otherwise match.
			text = text.replace(")'de", "'de)");
			int index = text.indexOf("'de");
			int vc = 0;
			while (index > 0 && vc == 0) {
				char c = text.charAt(index);
				vc = vowelClass(c);
				index--;
			}
			if (vc == 1)
				text = text.replace("'de", "'da");
			else if (vc == 2)
				text = text.replace("'de", "'de");
			else if (vc == 3)
				text = text.replace("'de", "'DA");
			else if (vc == 4)
				text = text.replace("'de", "'DE");
		}

		return text;
	}

	// 1/3: back vowels (lower/upper case), 2/4: front vowels (lower/upper case), 0: other
	private static int vowelClass(char c) {
		if (c == 'a' || c == 'u' || c == 'o' || c == 'ı')
			return 1;
		if (c == 'A' || c == 'U' || c == 'O' || c == 'I')
			return 3;
		if (c == 'e' || c == 'i' || c == 'ü' || c == 'ö' || c == '.')
			return 2;
		if (c == 'E' || c == 'İ' || c == 'Ü' || c == 'Ö')
			return 4;
		return 0;
	}
}
