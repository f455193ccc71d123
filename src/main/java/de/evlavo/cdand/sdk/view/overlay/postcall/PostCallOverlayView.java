/*
 * Standard post-call overlay, used by PostCallScreenView for every call type except alternatives.
 * It overrides three hooks of AbstractPostCallOverlayView, each taking the PostCallInfo of the
 * call shown. One hook puts a PostCallOverlayContentView into the content frame, and the other two
 * wire the footer buttons for saving the contact and opening a profile. mContactService and the
 * parent's fields are set by PostCallOverlayView_, so instances come from its build methods.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.model.ContactService;
import de.evlavo.cdand.sdk.model.PostCallInfo;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(resName = "postcall_overlay")
public class PostCallOverlayView extends AbstractPostCallOverlayView {

    private static final String TAG = PostCallOverlayView.class.getCanonicalName();

    @Bean
    protected ContactService mContactService;

    public PostCallOverlayView(Context context) {
        super(null, context);
    }

    public PostCallOverlayView(Context context, AttributeSet attrs) {
        super(null, context, attrs);
    }

    public PostCallOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(null, context, attrs, defStyle);
    }

    @Override
    protected void addContentView(PostCallInfo callInfo) {
        // build is used instead of the constructor so the content's child views are inflated and
        // bound before updateView reads them.
        PostCallOverlayContentView contentView = PostCallOverlayContentView_.build(getContext());
        mFlContent.addView(contentView);
        contentView.updateView(callInfo);
    }

    @Override
    protected void updateBtnLeft(final PostCallInfo callInfo) {
        mBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mEventBroadcaster.onPostCallOverlaySaveContactClicked(callInfo);
                // ContactService builds the intent from the call info, and it is started without a
                // null check, so saveContact must return a startable intent.
                final Intent saveIntent = mContactService.saveContact(callInfo);
                getContext().startActivity(saveIntent);
            }
        });
    }

    @Override
    protected void updateBtnRight(final PostCallInfo callInfo) {
        // Made visible again on every update, because the click handler below can hide it.
        mBtnRight.setVisibility(VISIBLE);
        // The label is chosen once per update, while the branch in the listener is evaluated on
        // each click against the same captured callInfo.
        String text = callInfo.isSpam() ? getContext().getString(R.string.btn_more_details) : getContext().getString(R.string.btn_profile);
        mBtnRight.setText(text);
        mBtnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three outcomes are possible. A spam call opens a web profile page for the raw
                // number, a valid contact only reports an event, and any other call hides the
                // button.
                if (callInfo.isSpam()) {
                    mEventBroadcaster.onPostCallOverlayOpenSpamProfileClicked();
                    String url = "https://www.number-profile.example/telefonnummer/" + callInfo.getPhoneNumber();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getContext().startActivity(i);
                } else if (callInfo.isContactValid()) {
                    mEventBroadcaster.onPostCallOverlayOpenProfileClicked(callInfo);
                } else {
                    mBtnRight.setVisibility(GONE);
                }
            }
        });
    }

}
