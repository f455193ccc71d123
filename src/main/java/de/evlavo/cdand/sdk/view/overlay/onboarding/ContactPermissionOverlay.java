/*
 * Alert overlay asking for contact access: a fixed title, a message chosen by the text manager,
 * and deny and allow buttons wired to the listener's negative and positive callbacks. It replaces
 * the inherited button row with one whose two buttons both use the NORMAL color scheme.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.view.PostCallOverlayButtons_;
import de.evlavo.cdand.sdk.view.overlay.postcall.item.BasePostCallOverlayButtons;

public class ContactPermissionOverlay extends AbstractAlertOverlay {

    public ContactPermissionOverlay(Context context) {
        super(context);
    }

    public ContactPermissionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactPermissionOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView(final IAlertOverlayListener alertOverlayListener) {
        // Deny sits left as the negative action and allow sits right as the positive one; the
        // message id comes from mTextManager, which must already be injected.
        super.updateView(
                R.string.cd_sdk_contact_permission_overlay_title,
                mTextManager.getContactPermissionOverlayMessageResId(),
                R.string.cd_sdk_btn_deny,
                R.string.cd_sdk_btn_allow,
                alertOverlayListener);
    }

    @Override
    public void addButtons(int btnLeftResId, int btnRightResId, final IAlertOverlayListener alertOverlayListener) {
        // This row is kept in a local variable only, not in the inherited buttons field.
        BasePostCallOverlayButtons buttons = PostCallOverlayButtons_.build(getContext());

        BasePostCallOverlayButtons.ColorScheme colorScheme = BasePostCallOverlayButtons.ColorScheme.NORMAL;

        buttons.updateButtonLeft(btnLeftResId, -1, view -> alertOverlayListener.onNegativeBtnClicked(), colorScheme);
        buttons.updateButtonRight(btnRightResId, -1, view -> alertOverlayListener.onPositiveBtnClicked(), colorScheme);

        addBottomView(buttons);
    }
}
