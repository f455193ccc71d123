/*
 * Alert overlay whose whole content is an AppReviewView. Once its views are bound, it swaps its
 * children for that view and stores the header flag. On attachment it passes the inherited
 * listener and the flag on, and it delegates back presses to the content.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.view.overlay.onboarding.AbstractAlertOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.IAlertOverlayListener;

import org.androidannotations.annotations.AfterViews;

public class AppReviewOverlay extends AbstractAlertOverlay {
	private boolean        mShowHeader;
	private AppReviewView   mContentView;

	public AppReviewOverlay(Context context) {
		super(context);
	}

	public AppReviewOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public AppReviewOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public void updateView(IAlertOverlayListener listener) {

	}

	@AfterViews
	public void onAfterViews() {
		// Children from the inflated layout are dropped so the review view is the only child.
		removeAllViews();
		mContentView = AppReviewView_.build(getContext());
		addView(mContentView);
	}

	@Override
	public void showHeader(boolean show) {
		// The flag is only stored and takes effect in onAttachedToWindow, so it must be set before
		// the view is attached.
		mShowHeader = show;

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach rebuilds the pages, so re-attaching starts again on the question page;
		// mContentView exists only after onAfterViews has run.
		mContentView.updateView(mListener, mShowHeader);
	}

	public boolean onBackPressed() {
		return mContentView.onBackPressed();
	}
}
