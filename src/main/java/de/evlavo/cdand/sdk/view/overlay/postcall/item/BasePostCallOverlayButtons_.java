/*
 * Inflates the post-call button row layout into BasePostCallOverlayButtons and binds its left and
 * right Button fields. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate then inflates the layout and notifies, which runs onViewChanged to look up the
 * buttons. The build methods do both steps for views made in code.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BasePostCallOverlayButtons_
    extends BasePostCallOverlayButtons
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call, so any later call skips inflating and does not add
     * the layout's children a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BasePostCallOverlayButtons_(Context context) {
        super(context);
        init_();
    }

    public BasePostCallOverlayButtons_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BasePostCallOverlayButtons_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view created in code is not finished by a layout inflater, so build calls onFinishInflate
     * itself. That way the children exist and the buttons are bound before the instance is
     * returned.
     */
    public static BasePostCallOverlayButtons build(Context context) {
        BasePostCallOverlayButtons_ instance = new BasePostCallOverlayButtons_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            View.inflate(getContext(), R.layout.cd_sdk_postcall_overlay_buttons, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so the registration below lands in it,
        // then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static BasePostCallOverlayButtons build(Context context, AttributeSet attrs) {
        BasePostCallOverlayButtons_ instance = new BasePostCallOverlayButtons_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BasePostCallOverlayButtons build(Context context, AttributeSet attrs, int defStyleAttr) {
        BasePostCallOverlayButtons_ instance = new BasePostCallOverlayButtons_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called from notifyViewChanged after inflation. Until then mBtnLeft and mBtnRight are null,
     * and the casts require btn_left and btn_right to be Buttons.
     */
    public void onViewChanged(HasViews hasViews) {
        mBtnLeft = ((Button) hasViews.internalFindViewById(R.id.btn_left));
        mBtnRight = ((Button) hasViews.internalFindViewById(R.id.btn_right));
    }

}
