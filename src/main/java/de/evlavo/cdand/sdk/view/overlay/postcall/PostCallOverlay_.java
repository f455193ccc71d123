/*
 * Sets up a post-call overlay when it is constructed. init_ fetches the contact service, event
 * broadcaster and preferences singletons into the fields PostCallOverlay reads, and registers the
 * overlay with its own view-change notifier. onFinishInflate inflates the bottom-aligned overlay
 * layout once and fires that notifier, whose callback binds the menu button and the overlay
 * containers. The build methods call onFinishInflate directly, so an overlay they return is
 * already bound.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.model.ContactService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallOverlay_ extends PostCallOverlay
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when build and the framework both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallOverlay_(Context context) {
        super(context);
        init_();
    }

    public PostCallOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallOverlay_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PostCallOverlay build(Context context) {
        PostCallOverlay_ instance = new PostCallOverlay_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            // The fields are bound here, before super.onFinishInflate runs, because onViewChanged
            // executes synchronously within this call.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this overlay's notifier in so that the registration targets it, then restores the
        // previous notifier so that notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These run after the super constructors return, so the services are still null inside the
        // parent constructors.
        mContactService = ContactService_.getInstance_(getContext());
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        mPreferenceManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of another type makes the caller's assignment throw
        // ClassCastException.
        return (T) findViewById(id);
    }

    public static PostCallOverlay build(Context context, AttributeSet attrs) {
        PostCallOverlay_ instance = new PostCallOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallOverlay build(Context context, AttributeSet attrs, int defStyle) {
        PostCallOverlay_ instance = new PostCallOverlay_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mBtnMenu must resolve, because updateBtnMenu and showHintView use it without a null
        // check.
        mBtnMenu = hasViews.internalFindViewById(R.id.btn_menu);
        mOverlay = hasViews.internalFindViewById(R.id.overlay);
        mOverlayTop = hasViews.internalFindViewById(R.id.overlay_top);
        mOverlayContent = hasViews.internalFindViewById(R.id.overlay_content);
        mOverlayHeader = hasViews.internalFindViewById(R.id.overlay_header);
    }
}
