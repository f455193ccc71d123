/*
 * Asks, through the shared alert overlay, whether address book contacts are included. It uses a
 * fixed title, a message whose resource id comes from mTextManager, and buttons labelled No and
 * Yes, passed in that order. The caller's listener is handed to the base class unchanged, so what
 * each answer does is decided entirely outside this class.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;

/**
 * Asks whether calls of address book contacts get the overlays too.
 */
public class PendingDecisionLocalContactsOverlay extends AbstractAlertOverlay {

    public PendingDecisionLocalContactsOverlay(Context context) {
        super(context);
    }

    public PendingDecisionLocalContactsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PendingDecisionLocalContactsOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView(final IAlertOverlayListener alertOverlayListener) {
        super.updateView(
                R.string.cd_sdk_pending_decision_local_contacts_overlay_title,
                mTextManager.getPendingDecisionLocalContactsOverlayMessageResId(),
                R.string.cd_sdk_btn_no,
                R.string.cd_sdk_btn_yes,
                alertOverlayListener);
    }
}
