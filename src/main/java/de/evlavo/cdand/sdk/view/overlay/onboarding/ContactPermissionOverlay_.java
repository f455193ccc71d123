/*
 * AndroidAnnotations subclass of ContactPermissionOverlay that gives it its views and text
 * manager. Construction calls init_, which injects mTextManager while this object's notifier is
 * temporarily installed; build then calls onFinishInflate, where the bottom-aligned overlay layout
 * is inflated and onViewChanged assigns the menu button, overlay and header fields inherited from
 * the base overlay. Because updateView reads mTextManager and mBtnMenu, an instance should come
 * from build so both are set before it is shown.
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

public final class ContactPermissionOverlay_
        extends ContactPermissionOverlay
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is inflated at most once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactPermissionOverlay_(Context context) {
        super(context);
        init_();
    }

    public ContactPermissionOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactPermissionOverlay_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate directly because views built in code never receive it from the
     * framework.
     */
    public static ContactPermissionOverlay build(Context context) {
        ContactPermissionOverlay_ instance = new ContactPermissionOverlay_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            // Notifying before super.onFinishInflate means the parent already sees bound view
            // fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this object's notifier makes the registration target it; restoring the old
        // one keeps an enclosing build's notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mTextManager = FeatureAwareTextManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ContactPermissionOverlay build(Context context, AttributeSet attrs) {
        ContactPermissionOverlay_ instance = new ContactPermissionOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactPermissionOverlay build(Context context, AttributeSet attrs, int defStyleAttr) {
        ContactPermissionOverlay_ instance = new ContactPermissionOverlay_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id in the inflated layout would leave the matching field null.
        mBtnMenu = hasViews.internalFindViewById(R.id.btn_menu);
        mOverlay = hasViews.internalFindViewById(R.id.overlay);
        mOverlayTop = hasViews.internalFindViewById(R.id.overlay_top);
        mOverlayContent = hasViews.internalFindViewById(R.id.overlay_content);
        mOverlayHeader = hasViews.internalFindViewById(R.id.overlay_header);
    }

}
