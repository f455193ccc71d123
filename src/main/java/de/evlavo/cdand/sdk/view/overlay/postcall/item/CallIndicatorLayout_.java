/*
 * Inflates the call indicator layout into CallIndicatorLayout, binds its icon and duration views,
 * and supplies its TimeFormatter. Each constructor registers the instance with a private
 * OnViewChangedNotifier and sets the formatter. onFinishInflate inflates once and notifies, which
 * runs onViewChanged to fill the view fields. The build methods construct the view and finish
 * inflation in one step for views made in code.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.utils.TimeFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallIndicatorLayout_
    extends CallIndicatorLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Flipped on the first onFinishInflate call so that repeated calls never add the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CallIndicatorLayout_(Context context) {
        super(context);
        init_();
    }

    public CallIndicatorLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CallIndicatorLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate directly because no layout inflater does it for a view built in code.
     * Without it, the parent's view fields would stay null.
     */
    public static CallIndicatorLayout build(Context context) {
        CallIndicatorLayout_ instance = new CallIndicatorLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            View.inflate(getContext(), R.layout.cd_sdk_postcall_call_indicator, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current only for the registration, then the previous
        // one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set in the constructor, before any updateView call can happen, because the parent's
        // formatting methods use it without a null check.
        mTimeFormatter = TimeFormatter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CallIndicatorLayout build(Context context, AttributeSet attrs) {
        CallIndicatorLayout_ instance = new CallIndicatorLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CallIndicatorLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        CallIndicatorLayout_ instance = new CallIndicatorLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Once this runs, updateView can reach both views; before it, mIconCallType and mTvDuration
     * are null.
     */
    public void onViewChanged(HasViews hasViews) {
        mIconCallType = ((AppCompatImageView) hasViews.internalFindViewById(R.id.ic_call_type));
        mTvDuration = ((TextView) hasViews.internalFindViewById(R.id.duration));
    }

}
