/*
 * Alert overlay that supplies no title, message or listener of its own.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Alert overlay whose texts the caller sets.
 */
public class SimpleAlertOverlay extends AbstractAlertOverlay {

    /**
     * These are the standard View constructors, passed straight to AbstractAlertOverlay.
     */
    public SimpleAlertOverlay(Context context) {
        super(context);
    }

    public SimpleAlertOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleAlertOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The body is empty, so this one-argument update neither sets texts nor keeps the listener.
     */
    @Override
    public void updateView(final IAlertOverlayListener alertOverlayListener) {
        // the content is set through updateView(title, message, buttons, listener)
    }
}
