/*
 * Subclass that wires the alternatives overlay to the AndroidAnnotations view and bean lifecycle.
 * Every constructor runs init_, which injects the contact service, event broadcaster and
 * preferences manager and registers this overlay with its own view-changed notifier.
 * onFinishInflate inflates the bottom-aligned overlay layout once and then fires the notifier.
 * That calls onViewChanged, which binds the menu button, the overlay frame and its top, content
 * and header parts. Callers should create overlays through build, which forces that inflation,
 * before adding content or showing hints.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.model.ContactService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallAlternativesOverlay_ extends PostCallAlternativesOverlay implements HasViews, OnViewChangedListener {
    /**
     * Prevents a second inflation of the overlay layout when onFinishInflate runs from both build
     * and the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallAlternativesOverlay_(Context context) {
        super(context);
        init_();
    }

    public PostCallAlternativesOverlay_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallAlternativesOverlay_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a fully inflated overlay with injected beans and bound views, ready for
     * addContentView.
     */
    public static PostCallAlternativesOverlay build(Context context) {
        PostCallAlternativesOverlay_ instance = new PostCallAlternativesOverlay_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies. Repeat calls just reach the superclass
        // callback.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bottom_aligned_overlay, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeat calls where inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this listener on this instance's notifier by making it current for a moment,
        // then restores the previous notifier so surrounding view construction is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.mContactService = ContactService_.getInstance_(getContext());
        this.mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        this.mPreferenceManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast to the caller's requested type, which is resolved at the assignment site.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static PostCallAlternativesOverlay build(Context context, AttributeSet attrs) {
        PostCallAlternativesOverlay_ instance = new PostCallAlternativesOverlay_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallAlternativesOverlay build(Context context, AttributeSet attrs, int defStyleAttr) {
        PostCallAlternativesOverlay_ instance = new PostCallAlternativesOverlay_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Each lookup is cast explicitly to its field's type. A layout whose view type differs for one
     * of these ids throws a ClassCastException here.
     */
    public void onViewChanged(HasViews hasViews) {
        this.mBtnMenu = (ImageView) hasViews.internalFindViewById(R.id.btn_menu);
        this.mOverlay = (LinearLayout) hasViews.internalFindViewById(R.id.overlay);
        this.mOverlayTop = (FrameLayout) hasViews.internalFindViewById(R.id.overlay_top);
        this.mOverlayContent = (FrameLayout) hasViews.internalFindViewById(R.id.overlay_content);
        this.mOverlayHeader = (RelativeLayout) hasViews.internalFindViewById(R.id.overlay_header);
    }
}
