/*
 * Inflates the hint layout into a HintView, binds the title, message and background views, and
 * hooks the ok button to HintView.onClick so that a tap dismisses the popup. Each constructor
 * registers the view on its own OnViewChangedNotifier. onFinishInflate inflates once and fires
 * that notifier, which runs onViewChanged. The build methods create the view in code and call
 * onFinishInflate at once, so showHintView can be called on the returned view.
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

/**
 * LinearLayout which shows a hint with a title and a message in a popup window
 * next to an anchor view. The ok button dismisses it.
 *
 */
public final class HintView_
    extends HintView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that a repeated onFinishInflate does not add the layout's
     * children a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HintView_(Context context) {
        super(context);
        init_();
    }

    public HintView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HintView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static HintView build(Context context) {
        HintView_ instance = new HintView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_hint_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only for the registration and then restores the
        // previous one, so the listener attaches to this view's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static HintView build(Context context, AttributeSet attrs) {
        HintView_ instance = new HintView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HintView build(Context context, AttributeSet attrs, int defStyleAttr) {
        HintView_ instance = new HintView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = (TextView) hasViews.internalFindViewById(R.id.title);
        mTvMessage = (TextView) hasViews.internalFindViewById(R.id.message);
        mBackground = (AppCompatImageView) hasViews.internalFindViewById(R.id.background);
        View view_btn_ok = hasViews.internalFindViewById(R.id.btn_ok);
        // If the layout has no btn_ok view, no listener is set, and the popup closes only through
        // a direct call to dismiss.
        if (view_btn_ok != null) {
            view_btn_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HintView_.this.onClick();
                }
            });
        }
    }

}
