/*
 * Fills a contact tile for a spam call. Instead of contact data, it shows the spam icon and a
 * fixed spam name, the number, a profile-sharing link, an address line when one is known and a
 * spam footer, then adds the buttons. Its right button always records a profile-open event and
 * opens the number's detail page in the browser. The view and broadcaster fields are set by the
 * PostCallSpamContactTile_ subclass.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.model.event.SdkEventHandler;
import de.evlavo.cdand.sdk.utils.CdWebUtils;
import de.evlavo.cdand.sdk.view.PostCallOverlayButtons;
import de.evlavo.cdand.util.PhoneNumberUtil;

import org.apache.commons.lang3.StringUtils;

public class PostCallSpamContactTile extends PostCallContactTile {

    public PostCallSpamContactTile(Context context) {
        super(context);
    }

    public PostCallSpamContactTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCallSpamContactTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView(PostCallInfo callInfo) {
        // Every view field used here must already be bound, so the tile should come from
        // PostCallSpamContactTile_.build.
        mContactIcon.showSpamIcon();
        showDisplayName(getContext().getString(R.string.cd_sdk_postcall_spam_displayname));
        showPhoneNumberItem(callInfo.getPhoneNumber(), callInfo);
        showProfileSharingItem(CdWebUtils.determineDetailPageUri(callInfo), callInfo);
        showAddress(callInfo);
        showSpamFooter();
        addButtons(callInfo);
    }

    @Override
    public void updateBtnRight(PostCallOverlayButtons buttonFrame, final PostCallInfo callInfo) {
        // on spam postcall always open cd-web.
        buttonFrame.updateMoreDetailsButton(view -> {
            // The event is sent before the browser opens, so it is recorded even if opening the
            // page fails.
            mEventBroadcaster.onOpenProfileClicked(callInfo, getContactIndex());
            SdkEventHandler.openBrowser(getContext(), CdWebUtils.determineDetailPageUri(callInfo));
        });
    }

    private void showAddress(PostCallInfo callInfo) {
        // The address text comes from the phone number alone; a null or blank result adds no item.
        final String address = PhoneNumberUtil.getDescriptionForNumber(callInfo.getPhoneNumber());
        if (StringUtils.isNotBlank(address)) {
            addItem(R.drawable.cd_sdk_icon_navigation,
                    address,
                    R.color.cd_sdk_postcall_address_icon_color,
                    R.color.cd_sdk_postcall_address_text_color,
                    null);
        }
    }

    private void showSpamFooter() {
        final String footer = getResources().getString(R.string.cd_sdk_postcall_spam_footer);
        // When the footer resource is blank, mInfo keeps its previous text and visibility.
        if (StringUtils.isNotBlank(footer)) {
            mInfo.setText(footer);
            // The single-argument TextView.setTextSize uses scaled-pixel units, so this sets 12sp.
            mInfo.setTextSize(12);
            mInfo.setVisibility(VISIBLE);
        }
    }
}
