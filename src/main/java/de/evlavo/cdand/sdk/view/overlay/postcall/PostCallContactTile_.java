/*
 * Builds the ordinary post-call contact tile and binds its views. Each constructor runs init_,
 * which fetches the preferences and event-broadcaster singletons and registers the tile with its
 * own view-change notifier. onFinishInflate then inflates the contact-tile layout once and fires
 * that notifier, so onViewChanged copies the child views into the fields inherited from
 * PostCallContactTile. A tile created in code should come from a build method, because no layout
 * inflater will call onFinishInflate for it; when the tile comes from XML, the framework makes
 * that call instead.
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

public final class PostCallContactTile_
        extends PostCallContactTile
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when both build and the framework call
     * onFinishInflate; once set, it stays true for the life of the tile.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallContactTile_(Context context) {
        super(context);
        init_();
    }

    public PostCallContactTile_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallContactTile_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PostCallContactTile build(Context context) {
        PostCallContactTile_ instance = new PostCallContactTile_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_contact_tile, this);
            // The callback runs synchronously, so every view field is bound before
            // super.onFinishInflate runs and before build returns the tile.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this tile's notifier the current static one so that the registration on the next
        // line attaches to it, then puts back whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These assignments run after the super constructor returns, so both fields are still null
        // while the parent constructors execute.
        mPrefManager = PreferencesManager_.getInstance_(getContext());
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: if the view has another type, the caller's assignment throws
        // ClassCastException, and an id missing from the layout gives null.
        return (T) findViewById(id);
    }

    public static PostCallContactTile build(Context context, AttributeSet attrs) {
        PostCallContactTile_ instance = new PostCallContactTile_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallContactTile build(Context context, AttributeSet attrs, int defStyle) {
        PostCallContactTile_ instance = new PostCallContactTile_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every id here is looked up in the contact-tile layout; an id that is absent leaves its
        // field null.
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
