/*
 * Subclass that wires an alternatives contact tile to the AndroidAnnotations view and bean
 * lifecycle. Every constructor runs init_, which injects the preferences manager and event
 * broadcaster and registers this tile with its own view-changed notifier. onFinishInflate inflates
 * the contact tile layout once and fires that notifier, which calls onViewChanged to look up the
 * view fields. The view fields stay null until onFinishInflate has run. For that reason, callers
 * should create tiles through build, which calls onFinishInflate straight away, before calling
 * updateView.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.view.element.ContactIcon;
import de.evlavo.cdand.sdk.view.element.RatingBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallAlternativesContactTile_ extends PostCallAlternativesContactTile
    implements HasViews, OnViewChangedListener
{
    /**
     * onFinishInflate can run twice, once from build and once from the framework when the tile
     * comes from XML. This flag keeps the layout from being inflated into the tile a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallAlternativesContactTile_(Context context) {
        super(context);
        init_();
    }

    public PostCallAlternativesContactTile_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallAlternativesContactTile_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Constructs the tile and forces inflation at once, so the returned tile has its view fields
     * bound and can take updateView without being attached to a window.
     */
    public static PostCallAlternativesContactTile build(Context context) {
        PostCallAlternativesContactTile_ instance = new PostCallAlternativesContactTile_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and binds views. Later calls skip straight to the
        // superclass callback.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_contact_tile, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, including repeat calls where inflation was
        // skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own notifier, so the next
        // line registers the listener there rather than on whatever notifier was current. The
        // previous notifier is restored afterwards, so views created during this setup keep their
        // own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mPrefManager = PreferencesManager_.getInstance_(getContext());
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so a mismatch between the id's view and the target field type only
     * fails as a ClassCastException at the assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static PostCallAlternativesContactTile build(Context context, AttributeSet attrs) {
        PostCallAlternativesContactTile_ instance = new PostCallAlternativesContactTile_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallAlternativesContactTile build(Context context, AttributeSet attrs, int defStyleAttr) {
        PostCallAlternativesContactTile_ instance = new PostCallAlternativesContactTile_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the base tile's view fields from the inflated layout. Any id that is not present
        // in the layout leaves its field null.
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
