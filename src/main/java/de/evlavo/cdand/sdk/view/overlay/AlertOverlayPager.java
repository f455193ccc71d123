/*
 * Shows one overlay page at a time from a fixed list and slides between neighbouring pages. The
 * constructor makes only the start page visible, showNext and showPrevious keep the index in
 * range, and changePage animates the old page out and the new one in while moving the index.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.animation.ObjectAnimator;
import android.view.View;

import de.evlavo.cdand.sdk.view.overlay.onboarding.SimpleAlertOverlay;

import java.util.List;

public class AlertOverlayPager {


	private static final int ANIM_DURATION = 300;
	private static final String ANIM_PROPERTY = "translationX";
	private List<SimpleAlertOverlay> mPages;
	private int mCurrentPage;

	private static final int NEXT     = 1;
	private static final int PREVIOUS = -1;

	public AlertOverlayPager (List<SimpleAlertOverlay> pages, int startPage) {
		mPages = pages;
		mCurrentPage = startPage;

		for (int i = 0; i < mPages.size(); i++) {
			if (i != startPage) {
				mPages.get(i).setVisibility(View.GONE);
			} else {
				mPages.get(i).setVisibility(View.VISIBLE);
			}
		}

	}

	public void showNext() {
		if (mCurrentPage < mPages.size() - 1) {
			changePage(NEXT);
		}
	}

	public void showPrevious() {
		if (mCurrentPage > 0) {
			changePage(PREVIOUS);
		}
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public SimpleAlertOverlay getCurrentItem() {
		return mPages.get(mCurrentPage);
	}

	private void changePage(int direction) {
		SimpleAlertOverlay current = mPages.get(mCurrentPage);
		// With direction +1 and a page 1080 wide, the current page moves to -1080 and the next
		// page starts at +1080 and animates to 0; the old page stays VISIBLE, only moved
		// off-screen.
		ObjectAnimator oldAnimator = ObjectAnimator.ofFloat(current, ANIM_PROPERTY, -direction * current.getWidth());
		oldAnimator.setDuration(ANIM_DURATION);

		SimpleAlertOverlay next = mPages.get(mCurrentPage + direction);
		next.setTranslationX(direction * current.getWidth());
		next.setVisibility(View.VISIBLE);
		ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(next, ANIM_PROPERTY, 0);
		nextAnimator.setDuration(ANIM_DURATION);

		oldAnimator.start();
		nextAnimator.start();

		// The index moves at once, before the 300 ms animations finish, so getCurrentPage already
		// reports the target page.
		mCurrentPage += direction;

	}
}
