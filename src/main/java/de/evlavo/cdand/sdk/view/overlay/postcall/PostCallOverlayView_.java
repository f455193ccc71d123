/*
 * Subclass of PostCallOverlayView that fills its injected fields and binds the overlay's child
 * views. Each constructor runs init_, which activates this instance's notifier, registers the view
 * as listener, sets mTimeFormatter, mEventBroadcaster and mContactService from their getInstance_
 * lookups, and then restores the previous notifier. onFinishInflate inflates postcall_overlay once
 * and fires the notifier, so onViewChanged assigns the seven child view fields. PostCallScreenView
 * obtains instances through build(context), which calls onFinishInflate itself, so the fields are
 * set before updateView is called.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster_;
import de.evlavo.cdand.sdk.model.ContactService_;
import de.evlavo.cdand.sdk.utils.TimeFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallOverlayView_ extends PostCallOverlayView implements HasViews, OnViewChangedListener {


    /**
     * Prevents double inflation when onFinishInflate is called by both build and the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallOverlayView_(Context context) {
        super(context);
        init_();
    }

    public PostCallOverlayView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }


    public PostCallOverlayView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PostCallOverlayView build(Context context) {
        PostCallOverlayView_ instance = new PostCallOverlayView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.postcall_overlay, this);
            onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
        }
        // Called after the fields are bound, so the parent's onFinishInflate sees them set.
        super.onFinishInflate();
    }

    private void init_() {
        // Saving and restoring the earlier notifier confines the listener registration to this
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mTimeFormatter = TimeFormatter_.getInstance_(getContext());
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        // Sets the service that the save-contact button in PostCallOverlayView uses.
        mContactService = ContactService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PostCallOverlayView build(Context context, AttributeSet attrs) {
        PostCallOverlayView_ instance = new PostCallOverlayView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallOverlayView build(Context context, AttributeSet attrs, int defStyle) {
        PostCallOverlayView_ instance = new PostCallOverlayView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs once, right after inflation. A view with one of these ids but another class throws
     * ClassCastException here.
     */
    public void onViewChanged(HasViews hasViews) {
        mIconCallType = ((ImageView) hasViews.findViewById(R.id.ic_call_type));
        mTvDuration = ((TextView) hasViews.findViewById(R.id.duration));
        mFlContent = ((FrameLayout) hasViews.findViewById(R.id.fl_postcall_content));
        mLayButtons = ((RelativeLayout) hasViews.findViewById(R.id.lay_buttons));
        mBtnLeft = ((Button) hasViews.findViewById(R.id.btn_left));
        mBtnRight = ((Button) hasViews.findViewById(R.id.btn_right));
        mBtnMenu = ((ImageView) hasViews.findViewById(R.id.btn_menu));
    }

}
