/*
 * Shows one alert overlay, chosen by an AlertType carried in the launching intent, and reacts to
 * its buttons. openAlertOverlay starts the activity in a new task with the start action and the
 * type extra. processIntent finishes on any other intent, and showAlertOverlay maps the type to an
 * overlay. For PERMISSION_SYSTEM_ALERT_WINDOW the role call-screening overlay may come first, and
 * once that step completes the draw-over overlay follows in the same activity. Button handlers
 * store the user's choice in preferences or postpone or revive the alert, then close through the
 * base class.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.content.Context;
import android.content.Intent;

import de.evlavo.cdand.sdk.view.overlay.AppRecommendationOverlay;
import de.evlavo.cdand.sdk.view.overlay.AppRecommendationOverlay_;
import de.evlavo.cdand.sdk.view.overlay.AppReviewOverlay;
import de.evlavo.cdand.sdk.view.overlay.AppReviewOverlay_;
import de.evlavo.cdand.sdk.view.overlay.onboarding.AbstractAlertOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.ContactPermissionOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.ContactPermissionOverlay_;
import de.evlavo.cdand.sdk.view.overlay.onboarding.DrawOverPermissionOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.DrawOverPermissionOverlay_;
import de.evlavo.cdand.sdk.view.overlay.onboarding.PendingDecisionLocalContactsOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.PendingDecisionLocalContactsOverlay_;
import de.evlavo.cdand.sdk.view.overlay.onboarding.RoleCallScreeningOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.RoleCallScreeningOverlay_;

@SuppressWarnings("WeakerAccess")
public class AlertOverlayActivity extends AbstractOnboardingActivity {

    /**
     * Extra key under which the AlertType is stored; the enum travels as a Serializable.
     */
    private static final String KEY_ALERT_TYPE = "cdSdkAlertType";

    public enum AlertType {
        PERMISSION_READ_CONTACTS,
        PERMISSION_SYSTEM_ALERT_WINDOW,
        PENDING_DECISION_LOCAL_CONTACTS_OVERLAYS,
        APP_REVIEW,
        APP_RECOMMENDATION
    }

    /**
     * Only intents with the start action display an overlay. The stop action matches no branch in
     * processIntent, so an intent carrying it leads to finish().
     */
    private static final String ACTION_START_ALERT_OVERLAY = "de.evlavo.cdand.sdk.START_ALERT_OVERLAY_OETB";
    private static final String ACTION_STOP_ALERT_OVERLAY = "de.evlavo.cdand.sdk.STOP_ALERT_OVERLAY_OETB";
    public static final String KEY_EXTRAS_OPENED_BY_NOTIFICATION = "keyOpenedByNotification";

    /**
     * Builds the activity intent, tags it with the start action and the type, and starts it. The
     * NEW_TASK flag from prepareIntent allows starting from a context that is not an activity.
     */
    public static void openAlertOverlay(Context context, AlertType alertType) {
        Intent intent = prepareIntent(AlertOverlayActivity_.intent(context).get(),
                ACTION_START_ALERT_OVERLAY);
        intent.putExtra(KEY_ALERT_TYPE, alertType);
        context.startActivity(intent);
    }

    /**
     * Whichever instance receives this intent finishes in processIntent, because its action is not
     * the start action.
     */
    public static void closeAlertOverlay(Context context) {
        context.startActivity(prepareIntent(
                AlertOverlayActivity_.intent(context).get(), ACTION_STOP_ALERT_OVERLAY));
    }

    public static Intent prepareIntent(Intent intent, String action) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        return intent;
    }

    @Override
    public void processIntent(Intent intent) {
        if (intent == null || !ACTION_START_ALERT_OVERLAY.equals(intent.getAction())) {
            // fail fast, this is not the correct intent
            finish();
        } else {
            // A null or unmatched type builds no overlay, so the activity finishes instead of
            // staying blank.
            if (!showAlertOverlay((AlertType) intent.getSerializableExtra(KEY_ALERT_TYPE))) {
                finish();
            }
        }
    }

    /**
     * Returns whether an overlay was built and shown. Example: for PERMISSION_SYSTEM_ALERT_WINDOW,
     * when the role has not been requested yet and RoleHelper agrees, RoleCallScreeningOverlay is
     * shown; otherwise DrawOverPermissionOverlay is shown.
     */
    public boolean showAlertOverlay(AlertType alertType) {
        // reset any optional overlay
        mPrefManager.setAdditionalOverlay(null);
        // create and show the alert overlay, if successfully created
        AbstractAlertOverlay alertOverlay = null;
        if (AlertType.PERMISSION_SYSTEM_ALERT_WINDOW.equals(alertType)) {
            if (shouldRequestRoleCallScreening()) {
                // position 1: display role call screening overlay (only for permission draw over apps)
                alertOverlay = RoleCallScreeningOverlay_.build(this);
            } else {
                // position 2: display draw over apps permission overlay
                alertOverlay = DrawOverPermissionOverlay_.build(this);
            }
        } else if (AlertType.PERMISSION_READ_CONTACTS.equals(alertType)) {
            alertOverlay = ContactPermissionOverlay_.build(this);
        } else if (AlertType.PENDING_DECISION_LOCAL_CONTACTS_OVERLAYS.equals(alertType)) {
            alertOverlay = PendingDecisionLocalContactsOverlay_.build(this);
        } else if (AlertType.APP_REVIEW.equals(alertType)) {
            alertOverlay = AppReviewOverlay_.build(this);
        } else if (AlertType.APP_RECOMMENDATION.equals(alertType)) {
            alertOverlay = AppRecommendationOverlay_.build(this);
        }
        if (alertOverlay != null) {
            setView(alertOverlay);
        }
        return alertOverlay != null;
    }

    @Override
    public void onPositiveBtnClicked() {
        // Every positive click revives the alert before the type-specific action runs.
        mOnboardingHelper.reviveAlertOverlay();
        if (mOverlayView instanceof RoleCallScreeningOverlay) {
            requestRoleCallScreening();
        } else if (mOverlayView instanceof DrawOverPermissionOverlay) {
            openManageOverlayPermission();
        } else if (mOverlayView instanceof ContactPermissionOverlay) {
            keepActivity = true; // keep the activity open while the overlay closes
            mOverlayView.close(); // close overlay, not activity
            // The permission request follows the overlay close. Its result arrives in
            // onRequestPermissionsResult and ends either in onPermissionRequestComplete or on the
            // settings page.
            mPermissionUtils.requestContactsPermission(this);
        } else if (mOverlayView instanceof PendingDecisionLocalContactsOverlay) {
            // A positive click on this overlay disables address book access; the negative button
            // enables it.
            mPrefManager.setAddressBookAccessEnabled(false);
            close();
        }
    }

    @Override
    public void onNegativeBtnClicked() {
        if (mOverlayView instanceof RoleCallScreeningOverlay) {
            // negative result -> go to next position (usually overlay permission)
            onRoleCallScreeningRequestComplete();
            return;
        }
        if (mOverlayView instanceof ContactPermissionOverlay) {
            mPrefManager.setAddressBookAccessEnabled(false);
        } else if (mOverlayView instanceof PendingDecisionLocalContactsOverlay) {
            mPrefManager.setAddressBookAccessEnabled(true);
        } else {
            // Overlay types not matched above postpone the alert instead of storing a choice.
            mOnboardingHelper.postponeAlertOverlay();
        }
        // NOTE: code below closes both overlay and activity
        close();
    }

    @Override
    public void onPermissionRequestComplete() {
        // read contacts completed -> we are done with this alert type
        close();
    }

    @Override
    public void onRoleCallScreeningRequestComplete() {
        // Reached from the role result or the negative button. The draw-over overlay replaces the
        // role overlay within this activity, or the activity closes when that permission is
        // already granted.
        if (!isSystemAlertWindowPermissionGranted()) {
            // display next requested optional overlay after call screening request: draw over perm
            setView(DrawOverPermissionOverlay_.build(this));
        } else {
            // draw over apps permission is already granted
            close();
        }
    }

    @Override
    public void onBackPressed() {
        // The review overlay handles back presses first; the base close runs only when its
        // onBackPressed returns false.
        if (mOverlayView instanceof AppReviewOverlay) {
            if (!((AppReviewOverlay) mOverlayView).onBackPressed()) {
                // sub overlay did not react to back navigation
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        // broadcast shown
        if (mOverlayView instanceof AppReviewOverlay) {
            // The shown events are broadcast when the activity stops, based on the overlay set
            // last.
            mEventBroadcaster.onAppReviewOverlayShown();
        } else if (mOverlayView instanceof AppRecommendationOverlay) {
            mEventBroadcaster.onAppRecommendationOverlayShown();
        }
        super.onStop();
    }
}
