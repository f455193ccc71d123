/*
 * Fills the inherited left and right post-call buttons with SDK-specific labels and icons. Saving
 * a contact uses the left button, while opening a profile and showing more details both use the
 * right one.
 */
package de.evlavo.cdand.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.view.overlay.postcall.item.BasePostCallOverlayButtons;

public class PostCallOverlayButtons extends BasePostCallOverlayButtons {

    public PostCallOverlayButtons(Context context) {
        super(context);
    }

    public PostCallOverlayButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCallOverlayButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateSaveContactButton(View.OnClickListener onClickListener) {
        // Save goes to the left button with its own label and icon, keeping the caller's click
        // listener.
        updateButtonLeft(R.string.cd_sdk_btn_save, R.drawable.cd_sdk_icon_save, onClickListener);
    }

    @Override
    public void updateOpenProfileButton(View.OnClickListener onClickListener) {
        updateButtonRight(R.string.cd_sdk_btn_profile, R.drawable.cd_sdk_icon_profile, onClickListener);
    }

    @Override
    public void updateMoreDetailsButton(View.OnClickListener onClickListener) {
        // Same button and icon as the open-profile action; only the label differs.
        updateButtonRight(R.string.cd_sdk_btn_more_details, R.drawable.cd_sdk_icon_profile, onClickListener);
    }
}
