/*
 * Supplies SimpleAlertOverlay's AndroidAnnotations set-up. init_ runs from every constructor,
 * linking the view to a private notifier and setting mTextManager. The first onFinishInflate
 * inflates the bottom-aligned overlay layout and triggers onViewChanged, which looks up five child
 * views and stores them in the inherited fields. The build factories call onFinishInflate
 * themselves, so the returned view is already populated.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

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

public final class SimpleAlertOverlay_
    extends SimpleAlertOverlay
    implements HasViews, OnViewChangedListener
{

    /**
     * Set before inflation starts, so re-entering onFinishInflate during inflation would not
     * inflate a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleAlertOverlay_(Context context) {
        super(context);
        init_();
    }

    public SimpleAlertOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SimpleAlertOverlay_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static SimpleAlertOverlay build(Context context) {
        SimpleAlertOverlay_ instance = new SimpleAlertOverlay_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is attached under this view, and afterwards findViewById in onViewChanged
            // searches it.
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned while this instance's notifier is still current, before the previous one is
        // restored on the next line.
        this.mTextManager = FeatureAwareTextManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    /**
     * Same as the single-argument build, with attrs passed to the constructor. The instance is
     * inflated and bound before it is returned.
     */
    public static SimpleAlertOverlay build(Context context, AttributeSet attrs) {
        SimpleAlertOverlay_ instance = new SimpleAlertOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SimpleAlertOverlay build(Context context, AttributeSet attrs, int defStyleRes) {
        SimpleAlertOverlay_ instance = new SimpleAlertOverlay_(context, attrs, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once per instance, from the notifier fired in onFinishInflate. A missing id leaves
        // its field null rather than failing here.
        mBtnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btn_menu));
        mOverlay = ((LinearLayout) hasViews.internalFindViewById(R.id.overlay));
        mOverlayTop = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_top));
        mOverlayContent = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_content));
        mOverlayHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay_header));
    }

}
