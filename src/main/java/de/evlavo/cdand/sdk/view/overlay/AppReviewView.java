/*
 * Runs a three-step app review prompt as stacked, bottom-aligned SimpleAlertOverlay pages: a
 * question in the middle, with a positive page after it and a negative page before it. updateView
 * builds the pages and an AlertOverlayPager that starts on the question. The button callbacks read
 * the pager's current page, send a labelled event through the event broadcaster, and then either
 * slide to a side page or close. onBackPressed slides back to the question.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.view.overlay.onboarding.IAlertOverlayListener;
import de.evlavo.cdand.sdk.view.overlay.onboarding.SimpleAlertOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.SimpleAlertOverlay_;
import de.evlavo.cdand.sdk.view.overlay.postcall.item.BasePostCallOverlayButtons;

import org.androidannotations.annotations.Bean;

import java.util.ArrayList;
import java.util.List;

public class AppReviewView extends RelativeLayout implements IAlertOverlayListener, View.OnClickListener {
	/**
	 * Null until updateView runs; every click and back handler reads it, so updateView must be
	 * called first.
	 */
	private AlertOverlayPager mPager;

	/**
	 * These values are list indexes and match the order in which updateView adds the pages.
	 */
	private static final int PAGE_NEGATIVE = 0;
	private static final int PAGE_QUESTION = 1;
	private static final int PAGE_POSITIVE = 2;

	@Bean
	protected EventBroadcaster mEventBroadcaster;

	public AppReviewView(Context context) {
		super(context);
	}

	public AppReviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppReviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateView(final OverlayViewListener listener, boolean showHeader) {
		// Clears pages from a previous call so repeated updates do not stack duplicate pages.
		removeAllViews();

		List<SimpleAlertOverlay> pages = new ArrayList<>();
		pages.add(initNegative(listener, showHeader));
		pages.add(initQuestion(listener, showHeader));
		pages.add(initPositive(listener, showHeader));

		// The pager hides every page except the question, and its indexes line up with the PAGE_
		// constants only because of the add order above.
		mPager = new AlertOverlayPager(pages, PAGE_QUESTION);

		// A click on this view outside the page buttons closes the current page.
		setOnClickListener(this);
	}

	private SimpleAlertOverlay initQuestion(final OverlayViewListener listener, final boolean showHeader) {
		String title = getContext().getString(R.string.cd_sdk_app_review_overlay_title);
		String message = getContext().getString(R.string.cd_sdk_app_review_overlay_message, getContext().getString(R.string.cd_sdk_partner_name));
		SimpleAlertOverlay overlay = initPage(listener,
											  showHeader,
											  title,
											  message,
											  R.string.cd_sdk_btn_bad,
											  R.string.cd_sdk_btn_good);
		overlay.updateButtonColorScheme(BasePostCallOverlayButtons.ColorScheme.NORMAL, BasePostCallOverlayButtons.ColorScheme.NORMAL);
		overlay.updateIcon(R.drawable.cd_sdk_icon_question);
		return overlay;
	}

	private SimpleAlertOverlay initPositive(final OverlayViewListener listener, boolean showHeader) {
		String title = getContext().getString(R.string.cd_sdk_app_review_overlay_title_positive);
		String message = getContext().getString(R.string.cd_sdk_app_review_overlay_message_positive);
		SimpleAlertOverlay overlay = initPage(listener,
											  showHeader,
											  title,
											  message,
											  R.string.cd_sdk_btn_postpone,
											  R.string.cd_sdk_btn_review);
		overlay.updateIcon(R.drawable.cd_sdk_icon_review);
		return overlay;
	}

	private SimpleAlertOverlay initNegative(final OverlayViewListener listener, boolean showHeader) {
		String title = getContext().getString(R.string.cd_sdk_app_review_overlay_title_negative);
		String message = getContext().getString(R.string.cd_sdk_app_review_overlay_message_negative);
		SimpleAlertOverlay overlay = initPage(listener,
											  showHeader,
											  title,
											  message,
											  R.string.cd_sdk_btn_postpone,
											  R.string.cd_sdk_btn_feedback);
		overlay.updateIcon(R.drawable.cd_sdk_icon_feedback);
		return overlay;
	}

	private SimpleAlertOverlay initPage(OverlayViewListener listener,
										boolean showHeader,
										String title,
										String message,
										int left,
										int right) {

		SimpleAlertOverlay overlay = SimpleAlertOverlay_.build(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		// Each page becomes a full-width child of this view, aligned to the bottom, so all three
		// sit in the same place and only their visibility and translation tell them apart.
		addView(overlay, params);
		overlay.setOverlayViewListener(listener);
		overlay.showHeader(showHeader);
		// This view is passed as each page's button listener, so every button press comes back to
		// onPositiveBtnClicked or onNegativeBtnClicked.
		overlay.updateView(title, message, left, right, this);
		return overlay;
	}

	@Override
	public void onPositiveBtnClicked() {
		// The right button: on the question it records GOOD and slides to the positive page; on a
		// side page it records REVIEW or FEEDBACK and closes.
		switch (mPager.getCurrentPage()) {
			case PAGE_POSITIVE:
				sendEventAndClose(Label.REVIEW);
				break;
			case PAGE_QUESTION:
				sendEvent(Label.GOOD);
				mPager.showNext();
				break;
			case PAGE_NEGATIVE:
				sendEventAndClose(Label.FEEDBACK);
				break;
		}
	}

	@Override
	public void onNegativeBtnClicked() {
		// The left button: on a side page it records POSTPONE and closes; on the question it
		// records BAD and slides to the negative page.
		switch (mPager.getCurrentPage()) {
			case PAGE_NEGATIVE:
			case PAGE_POSITIVE:
				sendEventAndClose(Label.POSTPONE);
				break;
			case PAGE_QUESTION:
				sendEvent(Label.BAD);
				mPager.showPrevious();
		}
	}

	@Override
	public void onLinkClicked() {

	}

	@Override
	public void onClick(View v) {
		close();
	}

	private void sendEvent(Label label) {
		mEventBroadcaster.onAppReviewOverlayClickEvent(label);
	}

	private void sendEventAndClose(Label label) {
		sendEvent(label);
		close();
	}

	private void close() {
		mPager.getCurrentItem().close();
	}

	public boolean onBackPressed() {
		// Returns true when a side page was showing and the pager moved back to the question; it
		// returns false on the question so the caller can handle back itself.
		if (mPager.getCurrentPage() > PAGE_QUESTION) {
			mPager.showPrevious();
			return true;
		} else if (mPager.getCurrentPage() < PAGE_QUESTION) {
			mPager.showNext();
			return true;
		} else {
			return false;
		}
	}
}
