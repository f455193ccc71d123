/*
 * AndroidAnnotations subclass of ActivationOverlay that inflates the bottom-aligned overlay layout
 * into itself, binds the inherited view fields and injects the text manager. Each constructor runs
 * init_, which attaches this object to its own notifier and injects mTextManager; the build
 * factories then call onFinishInflate, which inflates and notifies, so onViewChanged fills the
 * view fields before the parent's onFinishInflate runs. Creating instances through build rather
 * than plain constructors is what gets the views bound.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.FeatureAwareTextManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivationOverlay_
        extends ActivationOverlay
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ActivationOverlay_(Context context) {
        super(context);
        init_();
    }

    public ActivationOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ActivationOverlay_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ActivationOverlay build(Context context) {
        ActivationOverlay_ instance = new ActivationOverlay_(context);
        // A view created in code gets no onFinishInflate callback from the framework, so build
        // triggers it here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped out so the registration lands on this object's own
        // notifier, then restored so an enclosing build is not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mTextManager = FeatureAwareTextManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ActivationOverlay build(Context context, AttributeSet attrs) {
        ActivationOverlay_ instance = new ActivationOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ActivationOverlay build(Context context, AttributeSet attrs, int defStyleAttr) {
        ActivationOverlay_ instance = new ActivationOverlay_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the inflated layout; an id it lacks leaves the field null.
        mBtnMenu = hasViews.internalFindViewById(R.id.btn_menu);
        mOverlay = hasViews.internalFindViewById(R.id.overlay);
        mOverlayTop = hasViews.internalFindViewById(R.id.overlay_top);
        mOverlayContent = hasViews.internalFindViewById(R.id.overlay_content);
        mOverlayHeader = hasViews.internalFindViewById(R.id.overlay_header);
    }

}
