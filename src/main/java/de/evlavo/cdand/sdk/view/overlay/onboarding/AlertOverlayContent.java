/*
 * Holds the views of one alert body: updateView sets the headline and the formatted message, and
 * updateIcon sets the icon and reveals it. The view fields must be bound before either method
 * runs, or it fails on a null view.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Icon, headline and message of an alert overlay, with a sub-message line that shows a link.
 */
public class AlertOverlayContent extends LinearLayout {

    protected ImageView mIvIcon;
    protected TextView mTvHeadline;
    protected TextView mTvMessage;
    protected TextView mTvSubMessage;

    public AlertOverlayContent(Context context) {
        super(context);
    }

    public AlertOverlayContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertOverlayContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateView(String headline, Spanned message) {
        mTvHeadline.setText(headline);
        // The message is a Spanned, so styling such as bold text or link spans is kept.
        mTvMessage.setText(message);
    }

    public void updateIcon(int iconResId) {
        mIvIcon.setImageResource(iconResId);
        // Only this method changes the icon's visibility and it never hides it again, so a reused
        // view keeps showing its icon.
        mIvIcon.setVisibility(View.VISIBLE);
    }
}
