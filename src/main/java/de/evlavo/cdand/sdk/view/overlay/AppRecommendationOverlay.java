/*
 * Fills the shared alert overlay with the recommendation texts and a postpone and a share button.
 * It wraps the caller's listener so that every button click is first reported to the
 * EventBroadcaster with its label.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.view.overlay.onboarding.AbstractAlertOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.IAlertOverlayListener;

/**
 * Asks the user to recommend the app; sharing goes to the host app through the event broadcast.
 */
public class AppRecommendationOverlay extends AbstractAlertOverlay {

    protected EventBroadcaster mEventBroadcaster;

    public AppRecommendationOverlay(Context context) {
        super(context);
    }

    public AppRecommendationOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppRecommendationOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updateView(final IAlertOverlayListener alertOverlayListener) {
        super.updateView(R.string.cd_sdk_app_recommendation_overlay_title,
                R.string.cd_sdk_app_recommendation_overlay_message,
                R.string.cd_sdk_btn_postpone,
                R.string.cd_sdk_btn_share,
                new IAlertOverlayListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        mEventBroadcaster.onAppRecommendationOverlayClickEvent(Label.SHARE);
                        close();
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        mEventBroadcaster.onAppRecommendationOverlayClickEvent(Label.POSTPONE);
                        alertOverlayListener.onNegativeBtnClicked();
                    }

                    @Override
                    public void onLinkClicked() {
                        alertOverlayListener.onLinkClicked();
                    }
                });
    }
}
