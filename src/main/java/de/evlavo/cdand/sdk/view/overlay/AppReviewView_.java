/*
 * Builds an AppReviewView whose EventBroadcaster is set before any other use: each constructor
 * runs init_, which fetches the EventBroadcaster_ instance for the view's context. The static
 * build methods call onFinishInflate themselves, because views created in code go through no
 * layout inflation. Views created from XML get that call from the inflater instead.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.evlavo.cdand.sdk.controller.EventBroadcaster_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The AndroidAnnotations view group of AppReviewView (@EViewGroup without a layout; @Bean mEventBroadcaster).
 */
public final class AppReviewView_
        extends AppReviewView
        implements HasViews {

    /**
     * Stops listeners from being notified twice when onFinishInflate runs both from build and
     * later from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppReviewView_(Context context) {
        super(context);
        init_();
    }

    public AppReviewView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AppReviewView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static AppReviewView build(Context context) {
        AppReviewView_ instance = new AppReviewView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static AppReviewView build(Context context, AttributeSet attrs) {
        AppReviewView_ instance = new AppReviewView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AppReviewView build(Context context, AttributeSet attrs, int defStyle) {
        AppReviewView_ instance = new AppReviewView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Listeners that registered with this view's notifier during init_ are told about the
            // view here, once, before the superclass finishes.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // While this view's notifier is installed, anything injected registers with it. The
        // previous notifier is put back afterwards, so building one view doesn't leak into
        // another.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        this.mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Lets injected code look up child views cast to whatever type it asks for; a wrong type
        // fails with a ClassCastException at the assignment.
        return (T) findViewById(id);
    }
}
