/*
 * Onboarding alert that asks for the phone permissions. It passes a fixed title resource, a
 * message resource picked by mTextManager and the caller's listener to the shared alert logic of
 * AbstractAlertOverlay.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;

/**
 * Asks for the phone permissions the SDK needs.
 */
public class PermissionOverlay extends AbstractAlertOverlay {

    /**
     * These are the usual three View constructors, so the overlay can be built in code or inflated
     * from a layout.
     */
    public PermissionOverlay(Context context) {
        super(context);
    }

    public PermissionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView(final IAlertOverlayListener alertOverlayListener) {
        // The message id is looked up on every call, so the overlay shows whatever mTextManager
        // returns at that moment.
        super.updateView(
                R.string.cd_sdk_permission_overlay_title,
                mTextManager.getPermissionOverlayMessageResId(),
                alertOverlayListener);
    }
}
