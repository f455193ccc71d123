/*
 * AndroidAnnotations subclass of AlertOverlayContent that inflates the alert content layout into
 * itself and binds its headline, message, submessage and icon views. The constructors register
 * this object on its own notifier through init_, and build then calls onFinishInflate, which
 * inflates once and notifies so onViewChanged sets the fields before the parent's onFinishInflate
 * runs. AbstractAlertOverlay obtains its content view through build, so those fields are bound
 * before it calls updateView on it.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlertOverlayContent_
        extends AlertOverlayContent
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AlertOverlayContent_(Context context) {
        super(context);
        init_();
    }

    public AlertOverlayContent_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AlertOverlayContent_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views built in code miss the framework's onFinishInflate callback, hence the explicit call.
     */
    public static AlertOverlayContent build(Context context) {
        AlertOverlayContent_ instance = new AlertOverlayContent_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cd_sdk_alert_overlay_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // No injections here, only the listener registration, made while this object's notifier is
        // installed and with the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static AlertOverlayContent build(Context context, AttributeSet attrs) {
        AlertOverlayContent_ instance = new AlertOverlayContent_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AlertOverlayContent build(Context context, AttributeSet attrs, int defStyleAttr) {
        AlertOverlayContent_ instance = new AlertOverlayContent_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvHeadline = hasViews.internalFindViewById(R.id.headline);
        mTvMessage = hasViews.internalFindViewById(R.id.message);
        // mTvSubMessage is the line that AbstractAlertOverlay.showLink fills and reveals.
        mTvSubMessage = hasViews.internalFindViewById(R.id.submessage);
        mIvIcon = hasViews.internalFindViewById(R.id.info_icon);
    }

}
