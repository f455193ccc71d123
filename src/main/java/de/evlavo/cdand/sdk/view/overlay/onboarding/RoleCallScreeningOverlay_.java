/*
 * Adds AndroidAnnotations wiring to RoleCallScreeningOverlay. The constructors call init_, which
 * registers the view with its own notifier and obtains the text manager. The first onFinishInflate
 * inflates the bottom-aligned overlay layout into this view, and the notifier then calls
 * onViewChanged to fill the view fields. The static build methods run that step immediately, so a
 * view made in code is ready without going through layout inflation.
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

public final class RoleCallScreeningOverlay_
    extends RoleCallScreeningOverlay
    implements HasViews, OnViewChangedListener
{

    /**
     * Flips to true on the first onFinishInflate. Later calls skip inflating and notifying, but
     * still reach super.onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RoleCallScreeningOverlay_(Context context) {
        super(context);
        init_();
    }

    public RoleCallScreeningOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RoleCallScreeningOverlay_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate by hand, because a view created with new is not inflated from XML and
     * the framework would not call it.
     */
    public static RoleCallScreeningOverlay build(Context context) {
        RoleCallScreeningOverlay_ instance = new RoleCallScreeningOverlay_(context);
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
        // replaceNotifier returns the notifier that was current. Keeping it lets the last line of
        // this method put it back once registration is done.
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

    public static RoleCallScreeningOverlay build(Context context, AttributeSet attrs) {
        RoleCallScreeningOverlay_ instance = new RoleCallScreeningOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * defStyleRes goes to the three-argument constructor, which passes it to the superclass as
     * defStyle.
     */
    public static RoleCallScreeningOverlay build(Context context, AttributeSet attrs, int defStyleRes) {
        RoleCallScreeningOverlay_ instance = new RoleCallScreeningOverlay_(context, attrs, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The header, top, content and menu-button fields are all read from the same layout, so
        // any overlay using this class needs those ids in it.
        mBtnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btn_menu));
        mOverlay = ((LinearLayout) hasViews.internalFindViewById(R.id.overlay));
        mOverlayTop = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_top));
        mOverlayContent = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_content));
        mOverlayHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay_header));
    }

}
