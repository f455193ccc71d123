/*
 * Inflates the contact icon layout into a ContactIcon, binds its image view into mIconView and
 * supplies the PreferencesManager for mPrefManager. Each constructor registers the view on its own
 * OnViewChangedNotifier and fetches the preferences manager. onFinishInflate inflates once and
 * fires the notifier, which runs onViewChanged. The build methods create the view in code and call
 * onFinishInflate directly, so the returned view is ready for updateIcon.
 */
package de.evlavo.cdand.sdk.view.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * A LinearLayout to show small icons to further visually distinguish certain call types,
 * like SPAM-highlights or types of RemoteContacts (private, business...)
 *
 */
public final class ContactIcon_
    extends ContactIcon
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that a repeated onFinishInflate does not add the layout's
     * children a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactIcon_(Context context) {
        super(context);
        init_();
    }

    public ContactIcon_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactIcon_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ContactIcon build(Context context) {
        ContactIcon_ instance = new ContactIcon_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_contact_icon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set during construction, so mPrefManager is available before inflation, unlike
        // mIconView, which is bound only in onViewChanged.
        mPrefManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ContactIcon build(Context context, AttributeSet attrs) {
        ContactIcon_ instance = new ContactIcon_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactIcon build(Context context, AttributeSet attrs, int defStyleAttr) {
        ContactIcon_ instance = new ContactIcon_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged in onFinishInflate. Until then mIconView is null, and
        // updateIcon would fail on it.
        mIconView = (AppCompatImageView) hasViews.internalFindViewById(R.id.image_contactIcon);
    }

}
