/*
 * Subclass of PostCallOverlayContentView that supplies its EventBroadcaster and binds its ten
 * child views from the postcall_overlay_content layout. Each constructor calls init_, which makes
 * this instance's notifier active, registers the view as its listener, sets mEventBroadcaster, and
 * then restores the earlier notifier. onFinishInflate inflates the layout on its first call and
 * triggers onViewChanged through the notifier. The static build overloads call onFinishInflate
 * right after construction, so a caller such as PostCallOverlayView can call updateView on the
 * result straight away.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster_;
import de.evlavo.cdand.sdk.view.element.ContactIcon;
import de.evlavo.cdand.sdk.view.element.RatingBarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallOverlayContentView_ extends PostCallOverlayContentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures a second onFinishInflate call, from the framework after build, neither inflates the
     * layout twice nor rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallOverlayContentView_(Context context) {
        super(context);
        init_();
    }

    public PostCallOverlayContentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallOverlayContentView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PostCallOverlayContentView build(Context context) {
        PostCallOverlayContentView_ instance = new PostCallOverlayContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.postcall_overlay_content, this);
            onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
        }
        // The parent's onFinishInflate runs after binding, so the view fields are already assigned
        // by then.
        super.onFinishInflate();
    }

    private void init_() {
        // The earlier notifier is saved and restored at the end, so only the registration is
        // routed to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PostCallOverlayContentView build(Context context, AttributeSet attrs) {
        PostCallOverlayContentView_ instance = new PostCallOverlayContentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallOverlayContentView build(Context context, AttributeSet attrs, int defStyle) {
        PostCallOverlayContentView_ instance = new PostCallOverlayContentView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Each id must resolve to a view of the cast type. A mismatch throws ClassCastException, and a
     * missing id leaves the field null until updateView uses it.
     */
    public void onViewChanged(HasViews hasViews) {
        mContactIcon = ((ContactIcon) hasViews.findViewById(R.id.ic_contact_type));
        mName = ((TextView) hasViews.findViewById(R.id.name));
        mCategory = ((TextView) hasViews.findViewById(R.id.category));
        mRatingBar = ((RatingBarView) hasViews.findViewById(R.id.rating_bar));
        mAddress = ((TextView) hasViews.findViewById(R.id.address));
        mNumber = ((TextView) hasViews.findViewById(R.id.number));
        mWebsite = ((TextView) hasViews.findViewById(R.id.website));
        mSpamFooter = ((TextView) hasViews.findViewById(R.id.spam_footer));
        mSpamDescription = ((TextView) hasViews.findViewById(R.id.spam_description));
        mCallButton = ((ImageView) hasViews.findViewById(R.id.ic_call));
    }

}
