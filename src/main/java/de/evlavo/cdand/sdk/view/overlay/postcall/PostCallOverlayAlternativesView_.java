/*
 * Subclass of PostCallOverlayAlternativesView that fills its injected fields and binds its child
 * views. Each constructor runs init_, which makes this instance's notifier the active one,
 * registers the view as its listener, sets mTimeFormatter and mEventBroadcaster from their
 * getInstance_ lookups, and then restores the notifier that was active before. onFinishInflate
 * inflates the postcall_overlay layout once and then fires the notifier, so onViewChanged assigns
 * the seven child view fields. The static build overloads construct the view and call
 * onFinishInflate themselves, so callers get a fully bound view without an XML inflater.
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
import de.evlavo.cdand.sdk.utils.TimeFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallOverlayAlternativesView_ extends PostCallOverlayAlternativesView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views are bound only once, even
     * when both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallOverlayAlternativesView_(Context context) {
        super(context);
        init_();
    }

    public PostCallOverlayAlternativesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallOverlayAlternativesView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PostCallOverlayAlternativesView build(Context context) {
        PostCallOverlayAlternativesView_ instance = new PostCallOverlayAlternativesView_(context);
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
        // Runs after the child fields are assigned, so the parent's code sees them already set.
        super.onFinishInflate();
    }

    private void init_() {
        // The earlier active notifier is saved here and put back at the end, so the listener
        // registration goes to this instance's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mTimeFormatter = TimeFormatter_.getInstance_(getContext());
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PostCallOverlayAlternativesView build(Context context, AttributeSet attrs) {
        PostCallOverlayAlternativesView_ instance = new PostCallOverlayAlternativesView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallOverlayAlternativesView build(Context context, AttributeSet attrs, int defStyle) {
        PostCallOverlayAlternativesView_ instance = new PostCallOverlayAlternativesView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Reached through the notifier right after inflation. Each lookup is cast to the declared
     * field type, so a view with one of these ids but a different class would throw
     * ClassCastException.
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
