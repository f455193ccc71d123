/*
 * Prepares PendingDecisionLocalContactsOverlay for AndroidAnnotations. Each constructor runs
 * init_, which registers the instance with its own OnViewChangedNotifier and injects the text
 * manager. The first onFinishInflate inflates the bottom-aligned overlay layout, and the notifier
 * then calls onViewChanged to bind the view fields. The static build methods construct an instance
 * and call onFinishInflate themselves, so the overlay they return already has its views bound.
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

public final class PendingDecisionLocalContactsOverlay_
    extends PendingDecisionLocalContactsOverlay
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, however often onFinishInflate is called.
     * super.onFinishInflate still runs on every call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PendingDecisionLocalContactsOverlay_(Context context) {
        super(context);
        init_();
    }

    public PendingDecisionLocalContactsOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PendingDecisionLocalContactsOverlay_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PendingDecisionLocalContactsOverlay build(Context context) {
        PendingDecisionLocalContactsOverlay_ instance = new PendingDecisionLocalContactsOverlay_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            // The notifier fires only after the layout is attached to this view, so onViewChanged
            // can find the child views. super.onFinishInflate then runs with the fields already
            // bound.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the static current one, so the registration below lands
        // on it. The previous notifier is restored afterwards, so other views being set up keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.mTextManager = FeatureAwareTextManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    public static PendingDecisionLocalContactsOverlay build(Context context, AttributeSet attrs) {
        PendingDecisionLocalContactsOverlay_ instance = new PendingDecisionLocalContactsOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PendingDecisionLocalContactsOverlay build(Context context, AttributeSet attrs, int defStyleRes) {
        PendingDecisionLocalContactsOverlay_ instance = new PendingDecisionLocalContactsOverlay_(context, attrs, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is absent from the inflated layout. The cast throws
        // ClassCastException if the view with that id has another type.
        mBtnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btn_menu));
        mOverlay = ((LinearLayout) hasViews.internalFindViewById(R.id.overlay));
        mOverlayTop = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_top));
        mOverlayContent = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_content));
        mOverlayHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay_header));
    }

}
