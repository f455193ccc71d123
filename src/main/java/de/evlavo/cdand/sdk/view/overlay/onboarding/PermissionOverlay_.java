/*
 * Sets up PermissionOverlay through AndroidAnnotations. Construction calls init_, which hooks this
 * view to a private OnViewChangedNotifier and fills mTextManager. On the first onFinishInflate the
 * shared bottom-aligned overlay layout is inflated, and the notifier calls onViewChanged, which
 * binds the header, top, content and menu-button fields. The build factories call onFinishInflate
 * right away, so code creating the overlay in Java gets bound fields without an inflation pass.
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

public final class PermissionOverlay_
    extends PermissionOverlay
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    /**
     * Owned by this instance. init_ registers the view on it, and onFinishInflate fires it once
     * the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PermissionOverlay_(Context context) {
        super(context);
        init_();
    }

    public PermissionOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PermissionOverlay_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Returns the base type, but the object is this subclass with the layout inflated and the
     * fields bound before it is returned.
     */
    public static PermissionOverlay build(Context context) {
        PermissionOverlay_ instance = new PermissionOverlay_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            // Binding has to follow inflation, because before inflate these ids have no views and
            // every field would be null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected during construction, before any inflation, so the text manager is available
        // even before the views are bound.
        this.mTextManager = FeatureAwareTextManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast leaves the type check to the caller. onViewChanged's explicit casts
        // are where a mismatch surfaces.
        return (T)findViewById(id);
    }

    public static PermissionOverlay build(Context context, AttributeSet attrs) {
        PermissionOverlay_ instance = new PermissionOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PermissionOverlay build(Context context, AttributeSet attrs, int defStyleRes) {
        PermissionOverlay_ instance = new PermissionOverlay_(context, attrs, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBtnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btn_menu));
        mOverlay = ((LinearLayout) hasViews.internalFindViewById(R.id.overlay));
        mOverlayTop = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_top));
        mOverlayContent = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_content));
        mOverlayHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay_header));
    }

}
