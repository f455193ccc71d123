/*
 * Prepares an AppReviewOverlay for use. Each constructor fills in the text manager, and the first
 * onFinishInflate inflates the bottom-aligned overlay layout and binds its children to inherited
 * fields. Binding ends by calling onAfterViews, which replaces those children with the review
 * content. The build methods trigger that step at once, and alreadyInflated_ stops it from running
 * a second time.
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
import de.evlavo.cdand.sdk.controller.FeatureAwareTextManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppReviewOverlay_
    extends AppReviewOverlay
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate-and-bind step so it runs once, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppReviewOverlay_(Context context) {
        super(context);
        init_();
    }

    public AppReviewOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AppReviewOverlay_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            // notifyViewChanged calls back into onViewChanged on this instance, so the fields and
            // the review content exist before super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Restoring the previous notifier after registering leaves a notifier that another object
        // is using with only its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mTextManager = FeatureAwareTextManager_.getInstance_(this.getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AppReviewOverlay build(Context context) {
        AppReviewOverlay_ instance = new AppReviewOverlay_(context);
        // Needed for direct construction, where the framework never calls onFinishInflate.
        instance.onFinishInflate();
        return instance;
    }

    public static AppReviewOverlay build(Context context, AttributeSet attrs) {
        AppReviewOverlay_ instance = new AppReviewOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AppReviewOverlay build(Context context, AttributeSet attrs, int defStyle) {
        AppReviewOverlay_ instance = new AppReviewOverlay_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
        })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBtnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btn_menu));
        mOverlay = ((LinearLayout) hasViews.internalFindViewById(R.id.overlay));
        mOverlayTop = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_top));
        mOverlayContent = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_content));
        mOverlayHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay_header));
        // Runs only after the fields are bound; it removes every child, including the views just
        // bound, and adds the AppReviewView in their place.
        AppReviewOverlay_.this.onAfterViews();
    }

}
