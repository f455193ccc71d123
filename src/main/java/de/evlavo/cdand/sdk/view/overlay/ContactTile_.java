/*
 * Builds a ContactTile from code or XML, inflating the tile layout into itself and binding every
 * view field by id. Construction registers the instance with an OnViewChangedNotifier and fetches
 * the PreferencesManager. The first onFinishInflate inflates the layout and fires the notifier,
 * which calls onViewChanged to assign the fields, so the tile is usable only after that call.
 * Views created by a layout inflater get onFinishInflate from the framework; the static build
 * methods call it themselves. Any id missing from the layout leaves its field null.
 */
package de.evlavo.cdand.sdk.view.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.view.element.ContactIcon;
import de.evlavo.cdand.sdk.view.element.RatingBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactTile_ extends ContactTile
        implements HasViews, OnViewChangedListener {
    /**
     * Makes inflation happen once even when onFinishInflate is reached more than once, for example
     * by the framework and by an explicit call.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that holds the listeners registered while init_ runs and calls them
     * after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactTile_(Context context) {
        super(context);
        init_();
    }

    public ContactTile_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactTile_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the current one so the registration
        // below attaches to it, then restores the previous notifier so other views being built at
        // the same time keep theirs.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mPrefManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the parent, so the layout's views become its children;
            // the notification after it fills the fields, and must follow the inflate because the
            // lookups search those children.
            inflate(getContext(), R.layout.cd_sdk_contact_tile, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Constructing in code does not trigger onFinishInflate, so each build method calls it to
     * inflate and bind before returning the tile.
     */
    public static ContactTile build(Context context) {
        ContactTile_ instance = new ContactTile_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactTile build(
            Context context, AttributeSet attrs) {
        ContactTile_ instance = new ContactTile_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactTile build(
            Context context, AttributeSet attrs, int defStyleAttr) {
        ContactTile_ instance = new ContactTile_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null for an id not present in the inflated layout; the root layout
        // field is bound to the contact_tile id, not to this view.
        mContactIcon = (ContactIcon) hasViews.internalFindViewById(R.id.ic_contactIcon);
        mName = (TextView) hasViews.internalFindViewById(R.id.txt_displayName);
        mRatingBar = (RatingBarView) hasViews.internalFindViewById(R.id.rating_bar);
        mInfo = (TextView) hasViews.internalFindViewById(R.id.txt_info);
        mBtnRate = (ImageButton) hasViews.internalFindViewById(R.id.btn_rate);
        mLayRoot = (LinearLayout) hasViews.internalFindViewById(R.id.contact_tile);
        mLayItemContainer =
                (LinearLayout) hasViews.internalFindViewById(R.id.lay_item_container);
        mDivider = hasViews.internalFindViewById(R.id.divider);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view and its descendants.
        return findViewById(id);
    }
}
