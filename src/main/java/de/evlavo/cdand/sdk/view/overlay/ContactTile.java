/*
 * Shows one caller as a tile: a contact icon, a display name and a phone number taken from a
 * CallInfo, plus a container for action items and a slot for post-call buttons. Its view fields
 * are declared here but assigned by ContactTile_ once the layout is inflated, so updateView and
 * the addItem and addButtons methods need a tile built through ContactTile_.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.view.PostCallOverlayButtons;
import de.evlavo.cdand.sdk.view.element.ContactIcon;
import de.evlavo.cdand.sdk.view.element.OverlayItem;
import de.evlavo.cdand.sdk.view.element.OverlayItem_;
import de.evlavo.cdand.sdk.view.element.RatingBarView;

import org.apache.commons.lang3.StringUtils;

public class ContactTile extends LinearLayout {

    protected ContactIcon mContactIcon;
    protected TextView mName;
    protected RatingBarView mRatingBar;
    protected TextView mInfo;
    protected ImageButton mBtnRate;
    protected LinearLayout mLayRoot;
    protected LinearLayout mLayItemContainer;
    protected View mDivider;

    protected PreferencesManager mPrefManager;

    public ContactTile(Context context) {
        super(context);
    }

    public ContactTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Refreshes the icon, name and number in that order from the same CallInfo, and leaves the
     * item container and buttons untouched.
     */
    public void updateView(CallInfo callInfo) {
        // contact icon
        mContactIcon.updateIcon(callInfo);

        // contact name
        setDisplayName(callInfo);

        // phone number
        setPhoneNumber(callInfo);
    }

    private void setDisplayName(CallInfo callInfo) {
        // A spam call shows the fixed spam label in bold in place of any display name the CallInfo
        // carries.
        if (callInfo.isSpam()) {
            mName.setText(R.string.cd_sdk_spam_displayname);
            mName.setTypeface(mName.getTypeface(), Typeface.BOLD);
        } else {
            // A null, empty or whitespace-only name hides the view with GONE, so it takes no
            // space, rather than showing an empty line.
            if (StringUtils.isNotBlank(callInfo.getDisplayName())) {
                mName.setText(callInfo.getDisplayName());
                mName.setVisibility(View.VISIBLE);
            } else {
                mName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The number view is made visible on every update, even if the number text is empty.
     */
    private void setPhoneNumber(CallInfo callInfo) {
        mInfo.setText(callInfo.getPhoneNumber());
        mInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an OverlayItem through its factory and fills it from the resource ids and colour; a
     * null listener leaves the item without a click handler.
     */
    public void addItem(int buttonResId, String text, int backgroundResId, int textColor,
            View.OnClickListener clickListener) {
        OverlayItem item = OverlayItem_.build(getContext());
        item.updateView(buttonResId, text, backgroundResId, textColor);
        if (clickListener != null) {
            item.setOnClickListener(clickListener);
        }

        addItem(item);
    }

    /**
     * Null views are ignored, and the divider is shown as soon as one item is added; nothing here
     * hides it again.
     */
    public void addItem(View itemView) {
        if (itemView != null) {
            mLayItemContainer.addView(itemView);
            mDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The buttons are appended to the root layout after its existing children.
     */
    public void addButtons(PostCallOverlayButtons buttons) {
        mLayRoot.addView(buttons);
    }
}
