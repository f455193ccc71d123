/*
 * Builds the spam contact tile and binds its views, using the same contact-tile layout as the
 * ordinary tile. Each constructor calls init_, which fetches the preferences and event-broadcaster
 * singletons and registers the tile with its own view-change notifier. onFinishInflate inflates
 * the layout only on its first call and fires that notifier, so onViewChanged fills the inherited
 * view fields that PostCallSpamContactTile.updateView reads. The build methods call
 * onFinishInflate themselves, so a tile created in code is ready for updateView as soon as build
 * returns.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallSpamContactTile_
        extends PostCallSpamContactTile
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from adding a second copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallSpamContactTile_(Context context) {
        super(context);
        init_();
    }

    public PostCallSpamContactTile_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallSpamContactTile_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PostCallSpamContactTile build(Context context) {
        PostCallSpamContactTile_ instance = new PostCallSpamContactTile_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_contact_tile, this);
            // Runs onViewChanged right away, so the fields are set before super.onFinishInflate
            // runs and before build returns.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is replaced only for the registration and then restored, so
        // a notifier that was current before is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These run after the super constructor chain completes, so the fields are null inside the
        // parent constructors.
        mPrefManager = PreferencesManager_.getInstance_(getContext());
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong view type surfaces as ClassCastException at the caller's
        // assignment, and an unknown id gives null.
        return (T) findViewById(id);
    }

    public static PostCallSpamContactTile build(Context context, AttributeSet attrs) {
        PostCallSpamContactTile_ instance = new PostCallSpamContactTile_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallSpamContactTile build(Context context, AttributeSet attrs, int defStyle) {
        PostCallSpamContactTile_ instance = new PostCallSpamContactTile_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids are the ordinary tile's, so PostCallContactTile's own drawing code finds the
        // same fields here.
        mContactIcon = hasViews.internalFindViewById(R.id.ic_contactIcon);
        mName = hasViews.internalFindViewById(R.id.txt_displayName);
        mRatingBar = hasViews.internalFindViewById(R.id.rating_bar);
        mInfo = hasViews.internalFindViewById(R.id.txt_info);
        mBtnRate = hasViews.internalFindViewById(R.id.btn_rate);
        mLayRoot = hasViews.internalFindViewById(R.id.contact_tile);
        mLayItemContainer = hasViews.internalFindViewById(R.id.lay_item_container);
        mDivider = hasViews.internalFindViewById(R.id.divider);
    }
}
