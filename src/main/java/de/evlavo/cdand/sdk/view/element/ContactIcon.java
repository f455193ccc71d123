/*
 * Shows one small icon for a call: a spam icon on a highlight background, a business icon for
 * business or authority contacts, or a private icon otherwise. updateIcon picks the case from the
 * CallInfo, and the show methods go through setType, which clears the background before setting
 * the image. mIconView is bound by the subclass only after inflation, so these methods must run
 * only once the view has been inflated.
 */
package de.evlavo.cdand.sdk.view.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import de.evlavo.cdand.model.ContactType;
import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.model.CallInfo;

/**
 * A LinearLayout to show small icons to further visually distinguish certain call types,
 * like SPAM-highlights or types of RemoteContacts (private, business...)
 *
 */
public class ContactIcon
    extends LinearLayout
{

    /**
     * Bound by ContactIcon_ in onViewChanged and null until the layout has been inflated.
     */
    protected AppCompatImageView mIconView;

    protected PreferencesManager mPrefManager;

    public ContactIcon(Context context) {
        super(context);
    }

    public ContactIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Spam is checked first, so a spam call that also has a remote contact still gets the spam
     * icon. A call with neither falls back to resetView, which shows the private icon with no
     * background.
     */
    public void updateIcon(final CallInfo info) {
        //  chooses the icon for the call
        if (info.isSpam()) {
            this.showSpamIcon();
        } else if (info.hasRemoteContact()) {
            this.showContactType(info.getRemoteContact());
        } else {
            resetView();
        }
    }

    public void showContactType(RemoteContact remoteContact) {
        // Any contact type other than BUSINESS or AUTHORITY keeps the private icon, and so does a
        // null type, because equals returns false for it.
        IconType uiType = IconType.IC_PRIVATE; // default type
        if (ContactType.BUSINESS.equals(remoteContact.getContactType()) ||
                ContactType.AUTHORITY.equals(remoteContact.getContactType())) {
            uiType = IconType.IC_BUSINESS;
        }
        setType(uiType);
    }

    public void showSpamIcon() {
        setType(IconType.IC_SPAM);
        // Only the spam path sets a background; the other paths clear it.
        mIconView.setBackgroundResource(R.drawable.cd_sdk_overlay_icon_background_spam);
    }

    private void setType(IconType type) {
        // Clearing the background first stops a spam background from an earlier call from staying
        // behind a private or business icon. showSpamIcon sets its background only after this has
        // run.
        mIconView.setBackgroundResource(0);
        switch (type) {
            case IC_SPAM:
                mIconView.setImageResource(R.drawable.cd_sdk_icon_spam);
                break;
            case IC_PRIVATE:
                mIconView.setImageResource(R.drawable.cd_sdk_icon_private);
                break;
            case IC_BUSINESS:
                mIconView.setImageResource(R.drawable.cd_sdk_icon_business);
                break;
            default:
                resetView();
                break;
        }
    }

    private void resetView() {
        mIconView.setBackgroundResource(0);
        mIconView.setImageResource(R.drawable.cd_sdk_icon_private);
    }

    /**
     * Defines the different possible symbols that could be shown
     */
    public enum IconType {
        IC_SPAM,
        IC_PRIVATE,
        IC_BUSINESS
    }

}
