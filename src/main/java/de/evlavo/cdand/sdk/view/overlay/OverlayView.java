/*
 * Defines the base overlay: it stores the listener that closes the overlay, starts invisible, and
 * begins its entry animation from onLayout once it has a size. Subclasses supply the slide-in and
 * slide-out animations; close by default only asks the listener to close the overlay.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class OverlayView extends FrameLayout {

    /**
     * Direction codes passed to slideOut.
     */
    public static final int RIGHT = 1;
    public static final int LEFT = 0;
    public static final int UP = 2;
    public static final int DOWN = 3;
    protected OverlayViewListener mListener;

    public OverlayView(OverlayViewListener overlayViewListener, Context context) {
        super(context);
        // initOverlayView is overridable and runs inside this constructor, before any subclass
        // field initialisers.
        initOverlayView(overlayViewListener);
    }

    public OverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverlayView(overlayViewListener);
    }

    public OverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOverlayView(overlayViewListener);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OverlayView(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOverlayView(overlayViewListener);
    }

    public void initOverlayView(OverlayViewListener overlayViewListener) {
        setOverlayViewListener(overlayViewListener);
        // INVISIBLE rather than GONE keeps the view in layout, so it is measured and onLayout can
        // start slideIn with real width and height.
        setVisibility(View.INVISIBLE);
    }

    public void setOverlayViewListener(OverlayViewListener overlayViewListener) {
        mListener = overlayViewListener;
    }

    public void requestCloseOverlay() {
        // Without a listener the close request does nothing.
        if (mListener != null) {
            mListener.closeOverlay(this);
        }
    }

    public void close() {
        requestCloseOverlay();
    }

    public abstract void slideIn();

    public abstract void slideOut(int direction);

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout can run many times; subclasses guard slideIn against restarting.
        if (getVisibility() != VISIBLE) {
            slideIn();
        }
    }
}
