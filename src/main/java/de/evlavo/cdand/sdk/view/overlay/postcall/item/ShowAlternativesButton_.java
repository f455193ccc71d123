/*
 * Inflates the show-alternatives layout into ShowAlternativesButton, binds its OverlayItem, and
 * then has the parent fill in the item's icon, label and colors. Each constructor registers the
 * instance with its own OnViewChangedNotifier. onFinishInflate inflates once and notifies, which
 * runs onViewChanged. The build methods do both steps for views made in code.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.view.element.OverlayItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShowAlternativesButton_
    extends ShowAlternativesButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call so that any later call does not inflate the layout
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShowAlternativesButton_(Context context) {
        super(context);
        init_();
    }

    public ShowAlternativesButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShowAlternativesButton_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate directly so the item is inflated, bound and filled in before the
     * instance is returned.
     */
    public static ShowAlternativesButton build(Context context) {
        ShowAlternativesButton_ instance = new ShowAlternativesButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            View.inflate(getContext(), R.layout.cd_sdk_show_alternatives_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current for the registration, then the previous
        // notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ShowAlternativesButton build(Context context, AttributeSet attrs) {
        ShowAlternativesButton_ instance = new ShowAlternativesButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ShowAlternativesButton build(Context context, AttributeSet attrs, int defStyleAttr) {
        ShowAlternativesButton_ instance = new ShowAlternativesButton_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Binds mButton before calling onAfterViews, because onAfterViews uses it right away. The
     * item's content is therefore set once, immediately after inflation.
     */
    public void onViewChanged(HasViews hasViews) {
        mButton = ((OverlayItem) hasViews.internalFindViewById(R.id.btn_show_alternatives));
        onAfterViews();
    }

}
