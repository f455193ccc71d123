/*
 * Subclass that wires CdSdkTestingFragment through AndroidAnnotations. onCreate registers this
 * instance for view-change callbacks and injects the MockDataManager and CoreFeatureHelper beans.
 * onCreateView inflates the fragment layout if the superclass returns no view. onViewCreated then
 * fires the notifier, which binds the three views and calls onAfterViews. onDestroyView drops
 * every view reference, and the builder creates instances carrying argument bundles.
 */
package de.evlavo.cdand.sdk.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.model.api.MockDataManager_;
import de.evlavo.cdand.sdk.view.CdSdkTestingFragmentHeaderView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CdSdkTestingFragment_ extends CdSdkTestingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated layout; it is null before onCreateView and after onDestroyView, and
     * view lookups return null in those phases.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class bean store; getBean returns null for any class never passed to putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the registration in init_ lands on it, then
        // restores the previous notifier afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans are injected before super.onCreate, so they already exist when the fragment's own
        // creation logic runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the annotated layout is used only as a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.cd_sdk_testing_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references releases the destroyed view hierarchy; onViewChanged rebinds
        // them when a new view is created.
        contentView_ = null;
        mListView = null;
        mHeaderView = null;
        mFooterView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Beans come from getInstance_ with the host activity, which is available by the time
        // onCreate runs.
        mMockDataManager = MockDataManager_.getInstance_(getActivity());
        mFeatureHelper = CoreFeatureHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so onAfterViews runs again, and rebuilds the adapter, each time
        // a new view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; a bean stored under a mismatched class would fail only when the caller
        // uses the result.
        return ((T)beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null, and onAfterViews would then
        // fail on first use.
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mHeaderView = ((CdSdkTestingFragmentHeaderView) hasViews.internalFindViewById(R.id.headerView));
        mFooterView = ((TextView) hasViews.internalFindViewById(R.id.footer));
        onAfterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CdSdkTestingFragment>
    {


        @Override
        public CdSdkTestingFragment build() {
            CdSdkTestingFragment_ fragment_ = new CdSdkTestingFragment_();
            // The builder's accumulated arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
