/*
 * Full-screen host for the post-call overlay. updateView picks the overlay variant from the call
 * type, swaps it into the mFlPostCallOverlay frame, and keeps both the overlay and the
 * PostCallInfo for later steps. After the slide-in animation, onSlideInAnimationDone shows at most
 * one first-time hint per hint kind, tracked through PreferencesManager flags. The hint is
 * positioned from the overlay's height. setOverlayViewListener, close and a background tap all go
 * to the current overlay, so updateView must have run first.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.controller.broadcast.EventBroadcaster;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.view.element.HintView;
import de.evlavo.cdand.sdk.view.element.HintView_;
import de.evlavo.cdand.sdk.view.overlay.OverlayViewListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "postcall_screen")
public class PostCallScreenView extends RelativeLayout {

    @ViewById(resName = "fl_postcall_overlay_view")
    protected FrameLayout mFlPostCallOverlay;
    @Bean
    protected EventBroadcaster mEventBroadcaster;
    @Bean
    protected PreferencesManager mPreferenceManager;
    private PostCallInfo mCallInfo;
    private AbstractPostCallOverlayView mPostCallOverlayView;

    public PostCallScreenView(Context context) {
        super(context);
    }

    public PostCallScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCallScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The previous overlay is removed before a new one is built, so repeated calls keep a single
     * overlay in the frame.
     */
    public void updateView(final PostCallInfo callInfo) {
        mCallInfo = callInfo;
        // cleanup
        if (mPostCallOverlayView != null) {
            mFlPostCallOverlay.removeView(mPostCallOverlayView);
        }
        if (PostCallInfo.PostCallType.ALTERNATIVES.equals(callInfo.getPostCallType())) {
            mPostCallOverlayView = PostCallOverlayAlternativesView_.build(getContext());
        } else {
            mPostCallOverlayView = PostCallOverlayView_.build(getContext());
        }
        // The overlay is filled with the call data before it is added to the frame.
        mPostCallOverlayView.updateView(callInfo);
        mFlPostCallOverlay.addView(mPostCallOverlayView);
    }

    /**
     * mCallInfo is assigned whenever the overlay is, so this null check also guarantees a call
     * info for processHintView.
     */
    public void onSlideInAnimationDone() {
        if (mPostCallOverlayView != null) {
            processHintView(mCallInfo);
        }
    }

    public void setOverlayViewListener(OverlayViewListener overlayViewListener) {
        mPostCallOverlayView.setOverlayViewListener(overlayViewListener);
    }

    @Click(resName = "postcall_background")
    protected void onBackgroundClicked() {
        close();
    }

    public void close() {
        mPostCallOverlayView.close();
    }

    /**
     * The alternatives type is checked before spam, so a spam call of that type gets the
     * alternatives hint. Each flag is set before the hint shows, so each kind appears once. For
     * example, a second spam call after the spam hint was shown does nothing.
     */
    private void processHintView(PostCallInfo callInfo) {
        if (PostCallInfo.PostCallType.ALTERNATIVES.equals(callInfo.getPostCallType())) {
            if (!mPreferenceManager.isPostCallHintAlternativesShown()) {
                mPreferenceManager.setPostCallHintAlternativesShown();
                showHintView(R.string.postcall_overlay_hint_alternatives_title, R.string.postcall_overlay_hint_alternatives_message, HintView.Background.TOP_RIGHT);
            }
        } else if (callInfo.isSpam()) {
            if (!mPreferenceManager.isPostCallHintSpamShown()) {
                mPreferenceManager.setPostCallHintSpamShown();
                showHintView(R.string.postcall_overlay_hint_spam_title, R.string.postcall_overlay_hint_spam_message, HintView.Background.BOTTOM_RIGHT);
            }
        } else {
            if (!mPreferenceManager.isPostCallHintCallerIdShown()) {
                mPreferenceManager.setPostCallHintCallerIdShown();
                showHintView(R.string.postcall_overlay_hint_caller_id_title, R.string.postcall_overlay_hint_caller_id_message, HintView.Background.BOTTOM_RIGHT);
            }
        }
    }

    private void showHintView(int titleRes, int messageRes, HintView.Background background) {
        HintView hintView = HintView_.build(getContext());
        // The title string is formatted with the partner name as its argument.
        hintView.updateView(getContext().getString(titleRes, getContext().getString(R.string.partner_name)), getContext().getString(messageRes), background);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // Only the dimension resource id is chosen here; its pixel value is read below.
        int offset = HintView.Background.TOP_RIGHT.equals(background) ? R.dimen.hint_view_offset_y_top_right : R.dimen.hint_view_offset_y_bottom_right;
        // place the hint above the overlay, shifted by the background-specific offset
        hintView.setY(-mPostCallOverlayView.getHeight() + getResources().getDimension(offset));
        // The hint is aligned to the bottom and then moved up by the overlay's height minus the
        // offset. For example, a 600 px overlay with a 40 px offset gives setY(-560). getHeight is
        // read after the slide-in, once the overlay has been laid out.
        addView(hintView, layoutParams);
        hintView.animateIn();
        mEventBroadcaster.onPostCallOverlayHintShown(mCallInfo);
    }

}
