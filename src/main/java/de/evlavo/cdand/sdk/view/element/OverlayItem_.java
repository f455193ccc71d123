/*
 * Inflates the overlay item layout into an OverlayItem and binds its icon and text views into the
 * superclass fields mIconView and mTextView. Each constructor registers the view on its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged to do the lookups. The build methods create the view in code and call
 * onFinishInflate at once, because no XML inflation would trigger it.
 */
package de.evlavo.cdand.sdk.view.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OverlayItem_
    extends OverlayItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that a repeated onFinishInflate does not add the layout's
     * children a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OverlayItem_(Context context) {
        super(context);
        init_();
    }

    public OverlayItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public OverlayItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static OverlayItem build(Context context) {
        OverlayItem_ instance = new OverlayItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_overlay_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static OverlayItem build(Context context, AttributeSet attrs) {
        OverlayItem_ instance = new OverlayItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OverlayItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        OverlayItem_ instance = new OverlayItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks either id, that field stays null. Both fields are set only after
        // onFinishInflate has run.
        mIconView = (AppCompatImageView) hasViews.internalFindViewById(R.id.icon);
        mTextView = (TextView) hasViews.internalFindViewById(R.id.text);
    }

}
