/*
 * AndroidAnnotations subclass that wires in dependencies and view notifications. onCreate injects
 * the overlay manager and pre-call overlay through init_ before super.onCreate, so
 * PreCallOverlayActivity's onStart finds both set. Its own view-change notifier is active only
 * during init_ and super.onCreate, then the previous one is restored; each setContentView override
 * notifies listeners. IntentBuilder_ starts the activity from a context or a support fragment.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.evlavo.cdand.sdk.controller.OverlayManager_;
import de.evlavo.cdand.sdk.controller.precall.PreCallOverlay_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreCallOverlayActivity_
        extends PreCallOverlayActivity
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previous notifier so it can be restored after creation, which limits this
        // instance's notifier to the injection phase.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate so the injected fields exist before the lifecycle
        // continues into onStart.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        mOverlayManager = OverlayManager_.getInstance_(this);
        mPreCallOverlay = PreCallOverlay_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static PreCallOverlayActivity_.IntentBuilder_ intent(Context context) {
        return new PreCallOverlayActivity_.IntentBuilder_(context);
    }

    public static PreCallOverlayActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PreCallOverlayActivity_.IntentBuilder_(fragment);
    }

    /**
     * Unchecked cast; a class that was never put returns null from the map.
     */
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PreCallOverlayActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PreCallOverlayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, and keeps the fragment so results go
            // back to it.
            super(fragment.getActivity(), PreCallOverlayActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starts the activity for a result, and an Activity context goes through
            // ActivityCompat with the last options. Any other context uses plain startActivity, so
            // no result is delivered.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
