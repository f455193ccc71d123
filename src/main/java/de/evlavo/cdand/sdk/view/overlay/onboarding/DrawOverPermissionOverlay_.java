/*
 * AndroidAnnotations subclass of DrawOverPermissionOverlay that wires in its layout, views and
 * text manager. init_, run from every constructor, injects mTextManager and registers this object
 * on its private notifier while that notifier is the current one. The build factories follow with
 * onFinishInflate, which inflates the bottom-aligned overlay layout into this view the first time
 * only and notifies, letting onViewChanged bind the menu button and overlay containers before the
 * parent's onFinishInflate. Obtain instances from build so those fields are set.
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

public final class DrawOverPermissionOverlay_
        extends DrawOverPermissionOverlay
        implements HasViews, OnViewChangedListener {

    /**
     * False until the first onFinishInflate; after that, inflation is skipped.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DrawOverPermissionOverlay_(Context context) {
        super(context);
        init_();
    }

    public DrawOverPermissionOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DrawOverPermissionOverlay_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views made in code never get onFinishInflate from the framework, so it is invoked here.
     */
    public static DrawOverPermissionOverlay build(Context context) {
        DrawOverPermissionOverlay_ instance = new DrawOverPermissionOverlay_(context);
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
        // Installing this object's notifier routes the registration to it; the previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mTextManager = FeatureAwareTextManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static DrawOverPermissionOverlay build(Context context, AttributeSet attrs) {
        DrawOverPermissionOverlay_ instance = new DrawOverPermissionOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DrawOverPermissionOverlay build(Context context, AttributeSet attrs, int defStyleAttr) {
        DrawOverPermissionOverlay_ instance = new DrawOverPermissionOverlay_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged inside onFinishInflate, so these fields exist before
        // super.onFinishInflate; an id missing from the layout leaves its field null.
        mBtnMenu = hasViews.internalFindViewById(R.id.btn_menu);
        mOverlay = hasViews.internalFindViewById(R.id.overlay);
        mOverlayTop = hasViews.internalFindViewById(R.id.overlay_top);
        mOverlayContent = hasViews.internalFindViewById(R.id.overlay_content);
        mOverlayHeader = hasViews.internalFindViewById(R.id.overlay_header);
    }

}
