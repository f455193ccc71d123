/*
 * Onboarding alert that asks for the call screening role. Its title is a fixed string resource and
 * its message resource comes from mTextManager, and both are handed with the listener to
 * AbstractAlertOverlay.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;

/**
 * Asks to make the app the call screening app.
 */
public class RoleCallScreeningOverlay extends AbstractAlertOverlay {

    /**
     * These are the standard View constructors, forwarded unchanged so the overlay can come from
     * code or from a layout.
     */
    public RoleCallScreeningOverlay(Context context) {
        super(context);
    }

    public RoleCallScreeningOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoleCallScreeningOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView(final IAlertOverlayListener alertOverlayListener) {
        // Only the texts differ from the other onboarding alerts; the listener is passed on
        // untouched.
        super.updateView(
                R.string.cd_sdk_csa_role_overlay_title,
                mTextManager.getRoleCallScreeningOverlayMessageResId(),
                alertOverlayListener);
    }
}
