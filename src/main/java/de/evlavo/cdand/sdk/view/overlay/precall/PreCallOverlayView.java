/*
 * Pre-call overlay that fills its content frame with a freshly built PreCallContactTile for the
 * given CallInfo and hides the menu button. Swiping and the OverlayViewListener are handled by
 * SwipeableOverlayView.
 */
package de.evlavo.cdand.sdk.view.overlay.precall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.view.overlay.OverlayViewListener;
import de.evlavo.cdand.sdk.view.overlay.SwipeableOverlayView;

/**
 * The pre-call overlay window: the caller's tile, swiped away to either side.
 */
public class PreCallOverlayView extends SwipeableOverlayView {

    /**
     * Both views must be bound to the layout before setDisplayData, which uses them directly.
     */
    protected ImageView mBtnMenu;
    protected FrameLayout mContent;

    /**
     * The constructors without a listener pass null to SwipeableOverlayView.
     */
    public PreCallOverlayView(Context context) {
        super(null, context);
    }

    public PreCallOverlayView(Context context, AttributeSet attrs) {
        super(null, context, attrs);
    }

    public PreCallOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(null, context, attrs, defStyle);
    }

    public PreCallOverlayView(Context context, AttributeSet attrs, int defStyle, int defaultRes) {
        super(null, context, attrs, defStyle, defaultRes);
    }

    public PreCallOverlayView(OverlayViewListener listener, Context context) {
        super(listener, context);
    }

    public PreCallOverlayView(OverlayViewListener listener, Context context, AttributeSet attrs) {
        super(listener, context, attrs);
    }

    public PreCallOverlayView(OverlayViewListener listener, Context context, AttributeSet attrs, int defStyle) {
        super(listener, context, attrs, defStyle);
    }

    public PreCallOverlayView(OverlayViewListener listener, Context context, AttributeSet attrs, int defStyle,
                              int defaultRes) {
        super(listener, context, attrs, defStyle, defaultRes);
    }

    /**
     * Shows the caller: the spam warning or the entry found for the number.
     */
    public void setDisplayData(CallInfo callInfo) {
        // The menu button is hidden on every update, whatever state the layout left it in.
        mBtnMenu.setVisibility(View.GONE);
        // A new tile is built on each call rather than reusing the previous one.
        PreCallContactTile contactTile = PreCallContactTile_.build(getContext());
        contactTile.updateView(callInfo);
        // Clearing first keeps exactly one tile when setDisplayData runs again for the next call.
        mContent.removeAllViews();
        mContent.addView(contactTile);
    }
}
