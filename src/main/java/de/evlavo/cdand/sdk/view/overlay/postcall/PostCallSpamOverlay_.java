/*
 * Sets up the spam post-call overlay when it is constructed. init_ fetches the contact service,
 * event broadcaster and preferences singletons that PostCallOverlay and PostCallSpamOverlay read,
 * and registers the overlay with its own view-change notifier. onFinishInflate inflates the same
 * bottom-aligned overlay layout as the ordinary overlay, only on its first call, and fires the
 * notifier so that onViewChanged binds the menu button and containers. The build methods call
 * onFinishInflate directly, so a returned overlay is bound and ready for updateView.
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

public final class PostCallSpamOverlay_
        extends PostCallSpamOverlay
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a repeated onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallSpamOverlay_(Context context) {
        super(context);
        init_();
    }

    public PostCallSpamOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallSpamOverlay_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PostCallSpamOverlay build(Context context) {
        PostCallSpamOverlay_ instance = new PostCallSpamOverlay_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            // Binding happens synchronously here, before super.onFinishInflate and before build
            // returns.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's notifier is made current only for the registration below, and the
        // previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mContactService = ContactService_.getInstance_(getContext());
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        // mPreferenceManager must be set before showHintIfNeeded, which reads it without a null
        // check.
        mPreferenceManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of another type makes the caller's assignment throw
        // ClassCastException.
        return (T) findViewById(id);
    }

    public static PostCallSpamOverlay build(Context context, AttributeSet attrs) {
        PostCallSpamOverlay_ instance = new PostCallSpamOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallSpamOverlay build(Context context, AttributeSet attrs, int defStyle) {
        PostCallSpamOverlay_ instance = new PostCallSpamOverlay_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mBtnMenu must resolve, because the menu listener and the spam hint anchor use it without
        // a null check.
        mBtnMenu = hasViews.internalFindViewById(R.id.btn_menu);
        mOverlay = hasViews.internalFindViewById(R.id.overlay);
        mOverlayTop = hasViews.internalFindViewById(R.id.overlay_top);
        mOverlayContent = hasViews.internalFindViewById(R.id.overlay_content);
        mOverlayHeader = hasViews.internalFindViewById(R.id.overlay_header);
    }
}
