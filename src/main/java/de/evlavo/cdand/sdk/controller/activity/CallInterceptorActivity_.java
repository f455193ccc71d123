/*
 * Subclass that wires CallInterceptorActivity to its layout, services and views. onCreate installs
 * its own OnViewChangedNotifier while init_ registers the activity as a listener and fetches the
 * ContactService and EventBroadcaster instances, then restores the previous notifier. Each
 * setContentView overload notifies the listener, and onViewChanged looks up the four views and
 * calls onAfterViews, so view-dependent logic starts only after the layout is set. IntentBuilder_
 * creates intents targeting this class from a Context or from a support Fragment.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster_;
import de.evlavo.cdand.sdk.model.ContactService_;
import de.evlavo.cdand.sdk.view.PostCallOverlayButtons;
import de.evlavo.cdand.sdk.view.overlay.ContactTile;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallInterceptorActivity_
        extends CallInterceptorActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier during init_ makes the registration land on this activity's
        // notifier; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, but setContentView notifies through the field
        // directly, so onViewChanged still fires.
        setContentView(R.layout.cd_sdk_activity_call_interceptor);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type decides T.
        return ((T) findViewById(id));
    }

    /**
     * The services are assigned before super.onCreate, so they are ready when the layout triggers
     * onAfterViews.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mContactService = ContactService_.getInstance_(this);
        mEventBroadcaster = EventBroadcaster_.getInstance_(this);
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

    public static CallInterceptorActivity_.IntentBuilder_ intent(Context context) {
        return new CallInterceptorActivity_.IntentBuilder_(context);
    }

    public static CallInterceptorActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CallInterceptorActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for a class that was never stored with putBean.
     */
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onAfterViews runs only after all four view fields are set.
        mIcon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        mBtnMenu = ((ImageView) hasViews.internalFindViewById(R.id.btn_menu));
        mContactTile = ((ContactTile) hasViews.internalFindViewById(R.id.contact_tile));
        mButtons = ((PostCallOverlayButtons) hasViews.internalFindViewById(R.id.buttons));
        onAfterViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CallInterceptorActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, the start and its result go through
         * the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CallInterceptorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, which is null while the fragment
            // is detached.
            super(fragment.getActivity(), CallInterceptorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: the fragment if one was given, else an Activity context with options
            // and a request code, else a plain start with no result, since only an activity can
            // receive one.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
