/*
 * AndroidAnnotations subclass of DeviceSettingsOverlay that inflates the shared bottom-aligned
 * overlay layout, binds the menu button and overlay container fields, and injects the text
 * manager. The constructors call init_ to inject mTextManager and register this object as the
 * view-change listener on its own notifier; each build factory then calls onFinishInflate, which
 * inflates once and notifies so onViewChanged runs before the parent's onFinishInflate. Instances
 * made only through a constructor stay without views until onFinishInflate is called.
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

public final class DeviceSettingsOverlay_
        extends DeviceSettingsOverlay
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation of the layout when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeviceSettingsOverlay_(Context context) {
        super(context);
        init_();
    }

    public DeviceSettingsOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DeviceSettingsOverlay_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Runs onFinishInflate itself since no layout inflater calls it for a view created in code.
     */
    public static DeviceSettingsOverlay build(Context context) {
        DeviceSettingsOverlay_ instance = new DeviceSettingsOverlay_(context);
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
        // The returned notifier is put back afterwards so a build already in progress keeps its
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mTextManager = FeatureAwareTextManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static DeviceSettingsOverlay build(Context context, AttributeSet attrs) {
        DeviceSettingsOverlay_ instance = new DeviceSettingsOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DeviceSettingsOverlay build(Context context, AttributeSet attrs, int defStyleAttr) {
        DeviceSettingsOverlay_ instance = new DeviceSettingsOverlay_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields come from the parent classes; the ids must exist in
        // cd_sdk_bottom_aligned_overlay or the fields stay null.
        mBtnMenu = hasViews.internalFindViewById(R.id.btn_menu);
        mOverlay = hasViews.internalFindViewById(R.id.overlay);
        mOverlayTop = hasViews.internalFindViewById(R.id.overlay_top);
        mOverlayContent = hasViews.internalFindViewById(R.id.overlay_content);
        mOverlayHeader = hasViews.internalFindViewById(R.id.overlay_header);
    }

}
