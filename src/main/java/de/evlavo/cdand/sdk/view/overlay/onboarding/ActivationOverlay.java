/*
 * Fills the shared alert overlay with the activation title and message, then adds a link line. The
 * title and message resource ids come from mTextManager, so their texts can vary, while the link
 * text is fixed. The caller's listener receives button and link clicks unchanged.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;

/**
 * Asks the user to accept the use of the caller ID features; the link opens their description.
 */
public class ActivationOverlay extends AbstractAlertOverlay {

    public ActivationOverlay(Context context) {
        super(context);
    }

    public ActivationOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivationOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView(final IAlertOverlayListener alertOverlayListener) {
        super.updateView(
                mTextManager.getActivationOverlayTitleResId(),
                mTextManager.getActivationOverlayMessageResId(),
                alertOverlayListener);
        showLink(R.string.cd_sdk_activation_overlay_link, alertOverlayListener);
    }
}
