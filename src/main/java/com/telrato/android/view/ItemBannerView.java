/*
 * List row that holds an ad banner. bindBanner picks a top, normal or bottom layout from the row
 * position, then creates an AdBanner for the given placement and adds it to the
 * "ad_view_container" view inside that layout. The constructor inflates nothing, so the row stays
 * empty until bindBanner runs. onKeyDown swallows key code 5 without passing it to the default
 * handling.
 */
package com.telrato.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telrato.android.ad.AdBanner;
import com.telrato.android.ad.AdViewContainer;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;

public class ItemBannerView extends LinearLayout {

	private Context context;

	public ItemBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public void bindBanner(Reply source, ContactData item, int position,
			String placement) {

		// Position 0 selects the top layout, 1 the normal one, and any other value, negatives
		// included, the bottom one.
		if (position == 0) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				inflater.inflate(getResources().getIdentifier(
						"ax_view_list_item_banner_top", "layout",
						getContext().getPackageName()), this);
			}
		} else if (position == 1) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				inflater.inflate(getResources().getIdentifier(
						"ax_view_list_item_banner_normal", "layout",
						getContext().getPackageName()), this);
			}
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (inflater != null) {
				inflater.inflate(getResources().getIdentifier(
						"ax_view_list_item_banner_bottom", "layout",
						getContext().getPackageName()), this);
			}
		}

		AdViewContainer bannerContainer = (AdViewContainer) findViewById(getResources()
				.getIdentifier("ad_view_container", "id",
						getContext().getPackageName()));

		// The stored context is cast to Activity, so this view must be created with an Activity
		// context; when create returns null the container is left empty.
		AdBanner banner = AdBanner.create((Activity) this.context, placement, 0, source);

		if (banner != null) {
			// MATCH_PARENT in both directions makes the banner fill its container.
			LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			banner.setLayoutParams(bannerParams);
			banner.setBackgroundColor(Color.WHITE);
			bannerContainer.addView(banner);
		}
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag = false;
		switch (i) {
		case 5:
			flag = true;
			break;

		default:
			flag = super.onKeyDown(i, keyevent);
			break;
		}

		return flag;
	}

}
