/*
 * Prepares an AppRecommendationOverlay for use. Each constructor fills in the text manager and
 * event broadcaster, and the first onFinishInflate inflates the bottom-aligned overlay layout into
 * the view and binds its child views to inherited fields. The build methods run that step at once
 * for code that creates the view directly, and the alreadyInflated_ flag keeps a second call from
 * adding the layout twice.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster_;
import de.evlavo.cdand.sdk.controller.FeatureAwareTextManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppRecommendationOverlay_
    extends AppRecommendationOverlay
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated and bound only once per instance.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier; only this view registers with it, so notifyViewChanged reaches only
     * this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppRecommendationOverlay_(Context context) {
        super(context);
        init_();
    }

    public AppRecommendationOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AppRecommendationOverlay_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, and always after the fields have been
        // bound.
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier, registering, then restoring the previous one keeps the
        // registration out of any notifier another object is using at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both helpers come from getInstance_ lookups by context rather than from constructor
        // arguments.
        mTextManager = FeatureAwareTextManager_.getInstance_(this.getContext());
        mEventBroadcaster = EventBroadcaster_.getInstance_(this.getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AppRecommendationOverlay build(Context context) {
        AppRecommendationOverlay_ instance = new AppRecommendationOverlay_(context);
        // Direct construction never triggers onFinishInflate, so build calls it to inflate and
        // bind before returning.
        instance.onFinishInflate();
        return instance;
    }

    public static AppRecommendationOverlay build(Context context, AttributeSet attrs) {
        AppRecommendationOverlay_ instance = new AppRecommendationOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AppRecommendationOverlay build(Context context, AttributeSet attrs, int defStyle) {
        AppRecommendationOverlay_ instance = new AppRecommendationOverlay_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
        })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked; a type that does not match fails with ClassCastException at
        // the caller.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged right after inflation; each id must exist in the layout with
        // the cast type, or the field stays null or the cast throws.
        mBtnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btn_menu));
        mOverlay = ((LinearLayout) hasViews.internalFindViewById(R.id.overlay));
        mOverlayTop = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_top));
        mOverlayContent = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_content));
        mOverlayHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay_header));
    }

}
