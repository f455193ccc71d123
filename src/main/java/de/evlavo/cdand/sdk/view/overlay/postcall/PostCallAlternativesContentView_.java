/*
 * Subclass that wires the alternatives content view to the AndroidAnnotations view and bean
 * lifecycle. Every constructor runs init_, which injects the event broadcaster and preferences
 * manager and registers this view with its own view-changed notifier. onFinishInflate inflates the
 * alternatives content layout into this ScrollView once and then fires the notifier. That calls
 * onViewChanged, which binds the original and alternatives containers. updateView reads these
 * containers, so it should only be called on instances returned by build, since build forces that
 * inflation.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallAlternativesContentView_ extends PostCallAlternativesContentView
    implements HasViews, OnViewChangedListener
{
    /**
     * Guards against inflating the layout twice when onFinishInflate is called by both build and
     * the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallAlternativesContentView_(Context context) {
        super(context);
        init_();
    }

    public PostCallAlternativesContentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallAlternativesContentView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Forces inflation straight away, so mLayOriginal and mLayAlternatives are bound before the
     * caller runs updateView.
     */
    public static PostCallAlternativesContentView build(Context context) {
        PostCallAlternativesContentView_ instance = new PostCallAlternativesContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates. A ScrollView accepts a single direct child, so a second
        // inflation into it would fail.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_postcall_alternatives_content_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, whether or not inflation happened.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current while registering the listener, then restores the
        // previous one so that surrounding view construction keeps its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        mPreferenceManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked generic cast. A wrong target type only surfaces as a ClassCastException where the
     * result is assigned.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static PostCallAlternativesContentView build(Context context, AttributeSet attrs) {
        PostCallAlternativesContentView_ instance = new PostCallAlternativesContentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallAlternativesContentView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PostCallAlternativesContentView_ instance = new PostCallAlternativesContentView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the two containers that updateView fills. If either id is missing from the layout,
        // its field stays null.
        mLayOriginal = hasViews.internalFindViewById(R.id.original);
        mLayAlternatives = hasViews.internalFindViewById(R.id.alternatives);
    }

}
