/*
 * Opens and closes the post-call overlay through intents to this activity. Static helpers build an
 * intent with a start or stop action and the call info as Gson JSON, and processIntent either
 * builds the matching overlay or finishes. A new overlay keeps the vertical offset of one already
 * on screen unless replacement is requested, and only a fresh overlay broadcasts the shown event.
 * Closing a PostCallOverlay may be turned into an alert overlay chosen by the onboarding helper or
 * the preferences. onDestroy releases the POSTCALL overlay in the overlay manager.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.evlavo.cdand.sdk.controller.AbstractOverlayManager;
import de.evlavo.cdand.sdk.controller.OverlayManager;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.view.overlay.OverlayView;
import de.evlavo.cdand.sdk.view.overlay.postcall.PostCallAlternativesOverlay_;
import de.evlavo.cdand.sdk.view.overlay.postcall.PostCallOverlay;
import de.evlavo.cdand.sdk.view.overlay.postcall.PostCallOverlay_;
import de.evlavo.cdand.sdk.view.overlay.postcall.PostCallSpamOverlay_;
import de.evlavo.cdand.util.GsonFactory;

public class PostCallOverlayActivity extends AlertOverlayActivity {
    public static final String KEY_EXTRAS_POST_CALL_INFO = "keyExtrasPostCallInfo";
    public static final String KEY_EXTRAS_REPLACE_EXISTING_VIEW = "keyReplaceExistingView";
    protected OverlayManager mOverlayManager;

    public static Intent createPostCallNotificationIntent(final Context context, final PostCallInfo postCallInfo) {
        // Never replaces the existing view. The opened-by-notification flag is read in
        // processIntent to broadcast onNotificationOpened.
        final Intent intent = createPostCallOverlayIntent(context, postCallInfo, false);
        intent.putExtra("keyOpenedByNotification", true);
        return intent;
    }

    public static void openPostCallOverlay(final Context context, final PostCallInfo postCallInfo) {
        openPostCallOverlay(context, postCallInfo, false);
    }

    public static void openPostCallOverlay(final Context context, final PostCallInfo postCallInfo, final boolean replaceExistingView) {
        context.startActivity(createPostCallOverlayIntent(context, postCallInfo, replaceExistingView));
    }

    private static Intent createPostCallOverlayIntent(final Context context, final PostCallInfo postCallInfo, final boolean replaceExistingView) {
        final Intent intent = PostCallOverlayActivity_.intent(context).get();
        final Intent postCallOverlayIntent = AlertOverlayActivity.prepareIntent(intent, "de.evlavo.cdand.sdk.START_POSTCALL_OVERLAY_OETB");
        postCallOverlayIntent.putExtra(KEY_EXTRAS_POST_CALL_INFO, GsonFactory.get().toJson(postCallInfo));
        postCallOverlayIntent.putExtra(KEY_EXTRAS_REPLACE_EXISTING_VIEW, replaceExistingView);

        return postCallOverlayIntent;
    }

    public static void closePostCallOverlay(final Context context) {
        final Intent receiverIntent = PostCallOverlayActivity_.intent(context).get();
        // Carries no call info; the stop action falls into processIntent's else branch, which
        // finishes the activity.
        final Intent intent = AlertOverlayActivity.prepareIntent(receiverIntent, "de.evlavo.cdand.sdk.STOP_POSTCALL_OVERLAY_OETB");

        context.startActivity(intent);
    }

    @Override
    public void processIntent(final Intent intent) {
        // Any action other than start, including a null intent, finishes the activity.
        if (intent != null && "de.evlavo.cdand.sdk.START_POSTCALL_OVERLAY_OETB".equals(intent.getAction())) {
            final PostCallInfo postCallInfo = GsonFactory.get().fromJson(intent.getStringExtra(KEY_EXTRAS_POST_CALL_INFO), PostCallInfo.class);
            if (intent.getBooleanExtra("keyOpenedByNotification", false)) {
                mEventBroadcaster.onNotificationOpened(postCallInfo);
            }
            showPostCallOverlay(postCallInfo, intent.getBooleanExtra(KEY_EXTRAS_REPLACE_EXISTING_VIEW, false));
        } else { // Close the activity for any other request
            finish();
        }
    }

    @Override
    public boolean showHeader() {
        return true;
    }

    /**
     * Shows the {@link PostCallOverlay} matching the call info, keeping the translation of an
     * already shown overlay
     */
    private void showPostCallOverlay(final PostCallInfo postCallInfo, final boolean replaceExistingView) {
        // Clears the stored additional overlay so that showAlertIfNeeded doesn't pick up one left
        // from an earlier overlay.
        mPrefManager.setAdditionalOverlay(null);
        final PostCallOverlay overlay;
        float translationY = 0F;
        boolean shouldSlideIn = true;

        if (replaceExistingView) {
            // Dropping the reference makes the next branch treat the overlay as fresh: it starts
            // at offset 0, slides in and broadcasts the shown event.
            mOverlayView = null;
        }
        if (mOverlayView != null) {
            // Keep current open state by setting the current translationY
            translationY = mOverlayView.getTranslationY();
            // For example, an existing overlay at translationY 0 (fully open) is replaced by a
            // visible one at 0. One at 300 (still sliding) gives an invisible overlay at 300 that
            // slides in.
            shouldSlideIn = translationY > 0F;
        } else {
            mEventBroadcaster.onPostCallOverlayShown(postCallInfo);
        }

        // The type is checked before spam, so an alternatives call flagged as spam still gets the
        // alternatives overlay.
        if (PostCallInfo.PostCallType.ALTERNATIVES.equals(postCallInfo.getPostCallType())) {
            overlay = PostCallAlternativesOverlay_.build(this);
        } else if (postCallInfo.isSpam()) {
            overlay = PostCallSpamOverlay_.build(this);
        } else {
            overlay = PostCallOverlay_.build(this);
        }

        overlay.setTranslationY(translationY);
        // Set view INVISIBLE so the overlay does not appear in the wrong position before sliding in
        overlay.setVisibility(shouldSlideIn ? View.INVISIBLE : View.VISIBLE);

        overlay.updateView(postCallInfo);
        setOverlayView(overlay);
    }

    @Override
    public void slideInAnimationDone() {
        if (mOverlayView instanceof PostCallOverlay) {
            ((PostCallOverlay) mOverlayView).showHintIfNeeded();
        }
    }

    @Override
    public void closeOverlay(final OverlayView overlayView) {
        // Only a PostCallOverlay can turn into an alert; when one is shown, the base class close
        // is skipped.
        if (!((mOverlayView instanceof PostCallOverlay) && showAlertIfNeeded())) {
            super.closeOverlay(overlayView);
        }
    }

    @Override
    public void onDestroy() {
        mOverlayManager.dispose(AbstractOverlayManager.Overlay.POSTCALL);
        super.onDestroy();
    }

    private boolean showAlertIfNeeded() {
        // An alert from the onboarding helper takes precedence over the stored additional overlay.
        // The result is true only if a type is found and showAlertOverlay returns true for it.
        AlertType type = mOnboardingHelper.definePostCallAlert(this);
        if (type == null) {
            type = mPrefManager.getAdditionalOverlay();
        }
        return type != null && showAlertOverlay(type);
    }

}
