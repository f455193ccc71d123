/*
 * Subclass of PostCallOverlayButtons that inflates cd_sdk_postcall_overlay_buttons into itself
 * once and binds the inherited left and right buttons. Construction registers the instance with
 * its own change notifier. onFinishInflate then inflates and notifies, which runs onViewChanged.
 * The build methods call onFinishInflate so instances created in code get their buttons
 * immediately.
 */
package de.evlavo.cdand.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCallOverlayButtons_ extends PostCallOverlayButtons implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when build and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostCallOverlayButtons_(Context context) {
        super(context);
        init_();
    }

    public PostCallOverlayButtons_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PostCallOverlayButtons_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static PostCallOverlayButtons build(Context context) {
        PostCallOverlayButtons_ instance = new PostCallOverlayButtons_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The buttons only exist after this call, so the update methods need a finished
            // inflation.
            inflate(getContext(), R.layout.cd_sdk_postcall_overlay_buttons, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to the current notifier, so this instance's notifier
        // is swapped in for the registration and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View>T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static PostCallOverlayButtons build(Context context, AttributeSet attrs) {
        PostCallOverlayButtons_ instance = new PostCallOverlayButtons_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PostCallOverlayButtons build(Context context, AttributeSet attrs, int defStyle) {
        PostCallOverlayButtons_ instance = new PostCallOverlayButtons_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Buttons missing from the layout leave their fields null, which the base update methods
        // would then receive.
        mBtnLeft = (Button) hasViews.internalFindViewById(R.id.btn_left);
        mBtnRight = (Button) hasViews.internalFindViewById(R.id.btn_right);
    }

}
