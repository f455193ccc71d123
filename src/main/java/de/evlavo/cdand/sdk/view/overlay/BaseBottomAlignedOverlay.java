/*
 * Draggable overlay split into a top area, a header, a content area and an outer container, with
 * helpers that place views into each. The view fields stay null until a subclass binds them from
 * its layout, so every method here needs that binding to have happened.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BaseBottomAlignedOverlay extends DraggableOverlayView {
	protected ImageView      mBtnMenu;
	protected LinearLayout   mOverlay;
	protected FrameLayout    mOverlayTop;
	protected FrameLayout    mOverlayContent;
	protected RelativeLayout mOverlayHeader;

	public BaseBottomAlignedOverlay(OverlayViewListener overlayViewListener, Context context) {
		super(overlayViewListener, context);
	}

	public BaseBottomAlignedOverlay(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs) {
		super(overlayViewListener, context, attrs);
	}

	@SuppressLint("NewApi")
	public BaseBottomAlignedOverlay(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyleAttr) {
		super(overlayViewListener, context, attrs, defStyleAttr);
	}

	public void showHeader(boolean show) {
		// GONE rather than INVISIBLE, so a hidden header takes up no space.
		mOverlayHeader.setVisibility(show ? VISIBLE : GONE);
	}

	public void addTopView(View headerView) {
		mOverlayTop.addView(headerView);
	}

	public void addContentView(View contentView) {
		mOverlayContent.addView(contentView);
	}

	public void addBottomView(View bottomView) {
		// The view is appended after the children that mOverlay already holds.
		mOverlay.addView(bottomView);
	}
}
