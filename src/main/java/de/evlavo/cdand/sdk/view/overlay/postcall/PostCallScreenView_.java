/*
 * Extends PostCallScreenView by inflating the postcall_screen layout into itself and then binding
 * the overlay frame and a background click handler. Each constructor runs init_, which registers
 * this view with its own notifier and injects the preferences and event-broadcaster instances. The
 * notifier fires once the layout has been inflated, which triggers onViewChanged. The build
 * factories construct a view and call onFinishInflate at once, so a view made in code is also
 * inflated and bound.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallScreenView_
    extends PostCallScreenView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated only once, even when both a build factory and the
     * framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallScreenView_(Context context) {
        super(context);
        init_();
    }

    public PostCallScreenView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallScreenView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PostCallScreenView build(Context context) {
        PostCallScreenView_ view = new PostCallScreenView_(context);
        // A view created in code is not inflated from XML, so without this call it would have no
        // children and no bindings.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.postcall_screen, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeated ones.
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is swapped in so that the registration below attaches to it. The
        // previous notifier is put back afterwards, so the notifier of any view being set up
        // further out keeps working.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mPreferenceManager = PreferencesManager_.getInstance_(getContext());
        mEventBroadcaster = EventBroadcaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PostCallScreenView build(Context context, AttributeSet attrs) {
        PostCallScreenView_ view = new PostCallScreenView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static PostCallScreenView build(Context context, AttributeSet attrs, int defStyle) {
        PostCallScreenView_ view = new PostCallScreenView_(context, attrs, defStyle);
        view.onFinishInflate();
        return view;
    }

    public void onViewChanged(HasViews hasViews) {
        mFlPostCallOverlay = ((FrameLayout) hasViews.findViewById(R.id.fl_postcall_overlay_view));
        View view_postcall_background = hasViews.findViewById(R.id.postcall_background);
        // The click binding is skipped if the layout has no view with this id. mFlPostCallOverlay
        // is assigned even when the lookup returns null.
        if (view_postcall_background!= null) {
            view_postcall_background.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostCallScreenView_.this.onBackgroundClicked();
                }
            }
            );
        }
    }

}
