/*
 * Fills the shared alert overlay with a fixed title, a message chosen by mTextManager and a fixed
 * link line, and passes every click to the caller's listener unchanged. The three-argument
 * updateView leaves the button texts to the base class.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;

/**
 * Asks for the permission to show the pre-call overlay over other apps.
 */
public class DrawOverPermissionOverlay extends AbstractAlertOverlay {

    public DrawOverPermissionOverlay(Context context) {
        super(context);
    }

    public DrawOverPermissionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawOverPermissionOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView(final IAlertOverlayListener alertOverlayListener) {
        super.updateView(
                R.string.cd_sdk_draw_over_permission_overlay_title,
                mTextManager.getDrawOverPermissionOverlayMessageResId(),
                alertOverlayListener);
        showLink(R.string.cd_sdk_draw_over_permission_overlay_link, alertOverlayListener);
    }
}
