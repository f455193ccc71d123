/*
 * Shows the post-call overlay for a finished call. updateView wires the menu button to send a
 * settings event, places a call indicator in the top area and places a contact tile in the content
 * area. showHintIfNeeded points a hint at the menu button, at most once per stored preference
 * flag. The injected services and view fields such as mBtnMenu are filled in by the
 * PostCallOverlay_ subclass, so instances should come from its build methods. When the overlay
 * leaves the window, it stops the indicator's handler and dismisses the hint.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall;

import android.content.Context;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster;
import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.model.ContactService;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.view.element.HintView;
import de.evlavo.cdand.sdk.view.element.HintView_;
import de.evlavo.cdand.sdk.view.overlay.BaseBottomAlignedOverlay;
import de.evlavo.cdand.sdk.view.overlay.postcall.item.CallIndicatorLayout;
import de.evlavo.cdand.sdk.view.overlay.postcall.item.CallIndicatorLayout_;

public class PostCallOverlay extends BaseBottomAlignedOverlay {

    protected ContactService mContactService;
    protected EventBroadcaster mEventBroadcaster;
    protected PreferencesManager mPreferenceManager;
    private CallIndicatorLayout mCallIndicator;
    private HintView mHintView;

    public PostCallOverlay(Context context) {
        super(null, context);
    }

    public PostCallOverlay(Context context, AttributeSet attrs) {
        super(null, context, attrs);
    }

    public PostCallOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(null, context, attrs, defStyle);
    }

    /**
     * Each call builds and adds a new indicator and a new tile rather than reusing existing ones.
     */
    public void updateView(final PostCallInfo callInfo) {
        updateBtnMenu(callInfo);
        addCallIndicator(callInfo);
        addContentView(callInfo);
    }

    private void addCallIndicator(PostCallInfo callInfo) {
        mCallIndicator = CallIndicatorLayout_.build(getContext());
        mCallIndicator.updateView(callInfo);
        addTopView(mCallIndicator);
    }

    /**
     * @param callInfo data of call.
     */
    private void updateBtnMenu(final PostCallInfo callInfo) {
        // The lambda captures callInfo, so the settings event carries the call passed to the most
        // recent updateView.
        mBtnMenu.setOnClickListener(view -> mEventBroadcaster.onOpenSettingsClicked(callInfo));
    }

    /**
     * Subclasses override this to supply a different tile; the inner addContentView call resolves
     * to the base class's overload that takes a view.
     */
    public void addContentView(PostCallInfo callInfo) {
        PostCallContactTile contactTile = PostCallContactTile_.build(getContext());
        contactTile.updateView(callInfo);
        addContentView(contactTile);
    }

    @Override
    public void onDetachedFromWindow() {
        // The field is null if updateView never ran, and the check avoids a NullPointerException
        // on detach.
        if (mCallIndicator != null) {
            mCallIndicator.removeHandler();
        }
        // The field is null until a hint has been shown.
        if (mHintView != null) {
            mHintView.dismiss();
        }
        super.onDetachedFromWindow();
    }

    public void showHintIfNeeded() {
        if (!mPreferenceManager.isPostCallHintCallerIdShown()) {
            // The flag is stored before the hint is displayed, so later calls skip the hint even
            // if displaying it throws.
            mPreferenceManager.setPostCallHintCallerIdShown();
            showHintView(R.string.cd_sdk_postcall_overlay_hint_caller_id_title,
                    R.string.cd_sdk_postcall_overlay_hint_caller_id_message,
                    HintView.Background.BOTTOM_RIGHT);
            mEventBroadcaster.onPostCallCallerIdHintShown();
        }
    }

    public void showHintView(final int titleRes, final int messageRes,
            final HintView.Background background) {
        mHintView = HintView_.build(getContext());
        // The hint is anchored to mBtnMenu, which must already be bound by inflation.
        mHintView.showHintView(titleRes, messageRes, background, mBtnMenu);
    }
}
