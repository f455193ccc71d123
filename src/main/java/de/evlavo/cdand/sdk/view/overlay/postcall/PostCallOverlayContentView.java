/*
 * Shows the details of a finished call inside the post-call overlay: contact icon, name, number,
 * category, address, website, rating bar, spam notes and a call button. updateView is the single
 * entry point. It passes one PostCallInfo through private setters, and each setter decides its own
 * view's text and visibility. For clickable views, a setter installs a listener that first reports
 * the click to the EventBroadcaster and then starts an activity. Spam calls get a fixed name, a
 * category line and the spam footer, while address and website appear only for a valid, non-spam
 * contact. The fields are filled by PostCallOverlayContentView_, so updateView needs an instance
 * created through it.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.utils.PhoneNumberUtil;
import de.evlavo.cdand.sdk.view.element.ContactIcon;
import de.evlavo.cdand.sdk.view.element.RatingBarView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup(resName = "postcall_overlay_content")
public class PostCallOverlayContentView extends LinearLayout {

    @Bean
    protected EventBroadcaster mEventBroadcaster;
    @ViewById(resName = "ic_contact_type")
    protected ContactIcon mContactIcon;
    @ViewById(resName = "name")
    protected TextView mName;
    @ViewById(resName = "category")
    protected TextView mCategory;
    @ViewById(resName = "rating_bar")
    protected RatingBarView mRatingBar;
    @ViewById(resName = "address")
    protected TextView mAddress;
    @ViewById(resName = "number")
    protected TextView mNumber;
    @ViewById(resName = "website")
    protected TextView mWebsite;
    @ViewById(resName = "spam_footer")
    protected TextView mSpamFooter;
    @ViewById(resName = "spam_description")
    protected TextView mSpamDescription;
    @ViewById(resName = "ic_call")
    protected ImageView mCallButton;

    public PostCallOverlayContentView(Context context) {
        super(context);
    }

    public PostCallOverlayContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCallOverlayContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * callInfo must be non-null, because every helper reads it directly. The listeners capture
     * this same callInfo, so a later updateView call replaces them with listeners for the new
     * call.
     */
    public void updateView(final PostCallInfo callInfo) {
        setContactIcon(callInfo);
        setDisplayName(callInfo);
        setPhoneNumber(callInfo);
        setCategory(callInfo);
        setAddress(callInfo);
        setWebsiteUrl(callInfo);
        updateSpamDetails(callInfo);
        mRatingBar.updateView(callInfo);
        updateCallButton(callInfo);
    }

    private void setContactIcon(PostCallInfo callInfo) {
        mContactIcon.setCallInfo(callInfo);
    }

    /**
     * Spam takes precedence over a real name: a spam call shows the fixed spam label in bold even
     * when a display name exists. An empty name, null included, hides the view.
     */
    private void setDisplayName(PostCallInfo callInfo) {
        if (callInfo.isSpam()) {
            mName.setText(getContext().getString(R.string.postcall_spam_displayname));
            mName.setTypeface(mName.getTypeface(), Typeface.BOLD);
            mName.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(callInfo.getDisplayName())) {
            mName.setText(callInfo.getDisplayName());
            mName.setVisibility(View.VISIBLE);
        } else {
            mName.setVisibility(View.GONE);
        }
    }

    /**
     * The category line shows the contact's display name, and only for spam calls. For example, a
     * spam call whose contact name is blank leaves the line hidden.
     */
    private void setCategory(PostCallInfo callInfo) {
        if (callInfo.isContactValid() && callInfo.isSpam() && StringUtils.isNotBlank(callInfo.getContact().getDisplayName())) {
            mCategory.setText(callInfo.getContact().getDisplayName());
            mCategory.setVisibility(View.VISIBLE);
        } else {
            mCategory.setVisibility(View.GONE);
        }
    }

    private void setAddress(final PostCallInfo callInfo) {
        // Hidden first, so every path that fails a check below, including a blank address, ends
        // hidden.
        mAddress.setVisibility(View.GONE);
        if (callInfo.isContactValid() && !callInfo.isSpam()) {
            final String address = callInfo.getContact().getDisplayAddress();
            if (StringUtils.isNotBlank(address)) {
                mAddress.setText(address);
                mAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        mEventBroadcaster.onPostCallOverlayAddressClicked(callInfo);
                        // A geo URI with 0,0 coordinates plus a q parameter asks a maps app to
                        // search for the address text.
                        String mapsString = "geo:0,0?q=" + address;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsString));
                        // NEW_TASK lets startActivity work even when getContext() is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                });
                mAddress.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setWebsiteUrl(final PostCallInfo callInfo) {
        mWebsite.setVisibility(View.GONE);
        if (callInfo.isContactValid() && !callInfo.isSpam()) {
            // The contact must be a RemoteContact, or this cast throws ClassCastException. A null
            // directory URI keeps the website line hidden.
            final Uri directoryUri = ((RemoteContact) callInfo.getContact()).getDirectoryUri();
            if (directoryUri != null) {
                mWebsite.setText(directoryUri.toString());
                mWebsite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        mEventBroadcaster.onPostCallOverlayWebsiteClicked(callInfo);
                        Intent intent = new Intent(Intent.ACTION_VIEW, directoryUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                });
                mWebsite.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike the other lines, the number is always set and clickable, with no spam or validity
     * check.
     */
    private void setPhoneNumber(final PostCallInfo callInfo) {
        mNumber.setText(callInfo.getPhoneNumber());
        mNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mEventBroadcaster.onPostCallOverlayPhoneNumberClicked(callInfo);
                startPhoneCall(callInfo);
            }
        });
    }

    private void updateCallButton(final PostCallInfo callInfo) {
        mCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mEventBroadcaster.onPostCallOverlayCallButtonClicked(callInfo);
                startPhoneCall(callInfo);
            }
        });
    }

    /**
     * Both the number text and the call button end here. PhoneNumberUtil builds the call intent
     * from the call's raw number.
     */
    private void startPhoneCall(final PostCallInfo callInfo) {
        getContext().startActivity(PhoneNumberUtil.getCallIntent(callInfo.getPhoneNumber()));
    }

    /**
     * The description needs all of the following: a spam call, a non-blank spam_description
     * string, a valid contact and a non-blank contact name. The footer depends on the spam flag
     * alone.
     */
    private void updateSpamDetails(final PostCallInfo callInfo) {
        if (callInfo.isSpam()) {
            String description = getResources().getString(R.string.spam_description);
            if (StringUtils.isNotBlank(description) && callInfo.isContactValid() && StringUtils.isNotBlank(callInfo.getContact().getDisplayName())) {
                mSpamDescription.setText(description);
                mSpamDescription.setVisibility(View.VISIBLE);
            }
            mSpamFooter.setVisibility(View.VISIBLE);
        } else {
            mSpamFooter.setVisibility(View.GONE);
        }
    }

}
