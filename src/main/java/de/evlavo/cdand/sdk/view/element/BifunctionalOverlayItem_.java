/*
 * Builds a BifunctionalOverlayItem that inflates its own layout and binds its two child views into
 * the superclass fields mItemOne and mItemTwo. Each constructor calls init_, which registers the
 * instance as a listener on its own OnViewChangedNotifier. onFinishInflate then inflates the
 * layout once and fires that notifier, which calls onViewChanged to look up the children. The
 * static build methods construct the view in code and call onFinishInflate right away, because no
 * XML inflation would trigger it.
 */
package de.evlavo.cdand.sdk.view.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BifunctionalOverlayItem_
    extends BifunctionalOverlayItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a repeated call does not inflate the layout again
     * and add a second copy of its children under this view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BifunctionalOverlayItem_(Context context) {
        super(context);
        init_();
    }

    public BifunctionalOverlayItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BifunctionalOverlayItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static BifunctionalOverlayItem build(Context context) {
        BifunctionalOverlayItem_ instance = new BifunctionalOverlayItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_bifunctional_overlay_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one so the registration lands on it,
        // then restores the previous notifier so an enclosing view's notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static BifunctionalOverlayItem build(Context context, AttributeSet attrs) {
        BifunctionalOverlayItem_ instance = new BifunctionalOverlayItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BifunctionalOverlayItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        BifunctionalOverlayItem_ instance = new BifunctionalOverlayItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mItemOne = (OverlayItem) hasViews.internalFindViewById(R.id.item_one);
        mItemTwo = (AppCompatImageView) hasViews.internalFindViewById(R.id.item_two);
    }

}
