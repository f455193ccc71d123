package com.telrato.android.ad.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telrato.data.AdData;

/**
 * Base for ad banner views; it is a FrameLayout, so a subclass lays out its own children and only
 * has to supply loadAd.
 */
public abstract class CiaAdView extends FrameLayout {

	public CiaAdView(Context context) {
		super(context);
	}

	public CiaAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Loads the banner for the given ad data.
	 * 
	 * @param adData	:	The ad data object to pass to the view.
	 */
	public abstract void loadAd(AdData adData);

}
