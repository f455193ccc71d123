/*
 * Prepares a BaseBottomAlignedOverlay with its layout in place. Constructors pass the listener on
 * and register this view with its own notifier. The first onFinishInflate inflates the
 * bottom-aligned overlay layout into the view and binds the menu button, outer container, top,
 * content and header to the inherited fields. The build methods run that step at once, since
 * direct construction never triggers it, and the alreadyInflated_ flag keeps it to one run.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseBottomAlignedOverlay_
    extends BaseBottomAlignedOverlay
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate; later calls skip inflation so the layout is not added
     * twice.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Owned by this instance, and only this view is registered on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BaseBottomAlignedOverlay_(OverlayViewListener overlayViewListener, Context context) {
        super(overlayViewListener, context);
        init_();
    }

    public BaseBottomAlignedOverlay_(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs) {
        super(overlayViewListener, context, attrs);
        init_();
    }

    public BaseBottomAlignedOverlay_(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyle) {
        super(overlayViewListener, context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            // Binding happens here and synchronously, so the add helpers and showHeader work as
            // soon as build returns.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, after the binding step.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaced; restoring it afterwards leaves any
        // notifier set by another object unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BaseBottomAlignedOverlay build(OverlayViewListener overlayViewListener, Context context) {
        BaseBottomAlignedOverlay_ instance = new BaseBottomAlignedOverlay_(overlayViewListener, context);
        // Direct construction never calls onFinishInflate, so build calls it to return a view that
        // is already inflated and bound.
        instance.onFinishInflate();
        return instance;
    }

    public static BaseBottomAlignedOverlay build(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs) {
        BaseBottomAlignedOverlay_ instance = new BaseBottomAlignedOverlay_(overlayViewListener, context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BaseBottomAlignedOverlay build(OverlayViewListener overlayViewListener, Context context, AttributeSet attrs, int defStyle) {
        BaseBottomAlignedOverlay_ instance = new BaseBottomAlignedOverlay_(overlayViewListener, context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
        })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects decides T, and a mismatch throws
        // ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in the inflated layout with this view type; a missing id leaves the
        // field null, and the helpers that use that field then throw NullPointerException.
        mBtnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btn_menu));
        mOverlay = ((LinearLayout) hasViews.internalFindViewById(R.id.overlay));
        mOverlayTop = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_top));
        mOverlayContent = ((FrameLayout) hasViews.internalFindViewById(R.id.overlay_content));
        mOverlayHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlay_header));
    }

}
