/*
 * Subclass of PostCallOverlayActivity that fills its bean fields and view fields. onCreate makes
 * its notifier current, injects permission, onboarding, broadcast, preference and overlay manager
 * beans through init_, puts the old notifier back and sets the overlay layout. The layout change
 * calls onViewChanged, which binds the frame layout, sends its clicks to onBackgroundClicked and
 * calls onAfterViews. A nested builder starts this activity from a context or fragment, with or
 * without a result.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster_;
import de.evlavo.cdand.sdk.controller.OnboardingHelper_;
import de.evlavo.cdand.sdk.controller.OverlayManager_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.utils.PermissionUtils_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The AndroidAnnotations activity of PostCallOverlayActivity (@EActivity(R.layout.cd_sdk_activity_overlay)).
 */
public final class PostCallOverlayActivity_
        extends PostCallOverlayActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Fires the listeners registered while it was current. It fires them after every content view
     * change of this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-activity bean store by class. Lookups of classes never put return null, and repeated
     * puts replace earlier beans.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saves whatever notifier was current so it can be restored right after super.onCreate.
        // Registrations are then confined to this activity's injection.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so view binding and onAfterViews run after both injection and
        // the superclass onCreate.
        setContentView(R.layout.cd_sdk_activity_overlay);
    }

    private void init_(Bundle savedInstanceState) {
        // The current notifier here is onViewChangedNotifier_, so this activity is told about its
        // own view changes.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    mPermissionUtils = PermissionUtils_.getInstance_(this);
    mOnboardingHelper = OnboardingHelper_.getInstance_(this);
    mEventBroadcaster = EventBroadcaster_.getInstance_(this);
    mPrefManager = PreferencesManager_.getInstance_(this);
    // This activity is the only one of the three overlay activities that also gets an
    // OverlayManager.
    mOverlayManager = OverlayManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All setContentView overloads call the superclass first and then notify, so listeners see
        // the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. An absent id returns null, and a wrong type surfaces only where the
        // value is used.
        return (T) findViewById(id);
    }

    public static PostCallOverlayActivity_.IntentBuilder_ intent(Context context) {
        return new PostCallOverlayActivity_.IntentBuilder_(context);
    }

    public static PostCallOverlayActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PostCallOverlayActivity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout with no fl_overlay leaves mFrameLayout null and skips the click wiring.
        this.mFrameLayout = hasViews.internalFindViewById(R.id.fl_overlay);
        if (this.mFrameLayout != null) {
            this.mFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostCallOverlayActivity_.this.onBackgroundClicked();
                }
            });
        }
        // Always reached after binding, whether or not the frame layout exists.
        onAfterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PostCallOverlayActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PostCallOverlayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent is built with the fragment's activity. The fragment is kept so that it
            // starts the activity and receives the result.
            super(fragment.getActivity(), PostCallOverlayActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: fragment, then an Activity context with lastOptions, then any other
            // context. The last one cannot deliver a result, so requestCode is dropped there.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Wraps the builder's context, which is the fragment's activity in the fragment case.
            return new PostActivityStarter(context);
        }
    }
}
