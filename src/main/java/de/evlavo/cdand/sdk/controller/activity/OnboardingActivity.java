/*
 * Runs onboarding as a chain of bottom overlays. On start it shows the activation overlay until
 * usage is accepted; after that, showNextOrClose picks the next open step in a fixed order:
 * mandatory permissions, then the call screening role or the draw-over permission, then device
 * settings. When no step is left, it closes. Button clicks, permission results and role results
 * all feed back into showNextOrClose, so the flow moves one overlay per callback. Intent extras
 * decide whether the header shows and whether background taps may close the overlay, and tearDown
 * clears the onboarding flag.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.content.Intent;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.FeatureAwareTextManager;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.view.overlay.BaseBottomAlignedOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.AbstractAlertOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.ActivationOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.ActivationOverlay_;
import de.evlavo.cdand.sdk.view.overlay.onboarding.DeviceSettingsOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.DeviceSettingsOverlay_;
import de.evlavo.cdand.sdk.view.overlay.onboarding.DrawOverPermissionOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.DrawOverPermissionOverlay_;
import de.evlavo.cdand.sdk.view.overlay.onboarding.PermissionOverlay_;
import de.evlavo.cdand.sdk.view.overlay.onboarding.RoleCallScreeningOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.RoleCallScreeningOverlay_;

public class OnboardingActivity extends AbstractOnboardingActivity {
    public static final String KEY_EXTRAS_SHOW_HEADER = "cdSdkShowHeader";
    public static final String KEY_EXTRAS_IMPEDE_CLOSING = "cdSdkImpedeClosing";
    protected FeatureAwareTextManager mTextManager;
    private boolean showHeader = false;
    /**
     * Defaults to true and is overwritten by every non-null intent, so an intent without the extra
     * turns closing protection back on.
     */
    private boolean impedeClosing = true;
    /**
     * Stays true once any processed intent came from a notification, until tearDown reports it and
     * resets it.
     */
    private boolean trackNotificationOpenedEvent = false;
    /**
     * Set when the user declines the role overlay, and stays set for this instance so that
     * showNextOrClose falls through to the draw-over overlay instead of asking again.
     */
    private boolean skipRoleCallScreeningRequest;

    @Override
    public void onStart() {
        super.onStart();
        // Marked before any overlay is shown and cleared again in tearDown.
        mOnboardingHelper.setOnboarding(true);
        // Read before the first overlay is chosen so that the header and closing flags already
        // apply to it.
        processIntent(getIntent());
        if (!mPrefManager.isCdSdkUsageAccepted()) {
            setView(ActivationOverlay_.build(this));
        } else {
            showNextOrClose();
        }
    }

    @Override
    public void processIntent(final Intent intent) {
        if (intent != null) {
            showHeader = intent.getBooleanExtra(KEY_EXTRAS_SHOW_HEADER, false);
            impedeClosing = intent.getBooleanExtra(KEY_EXTRAS_IMPEDE_CLOSING, true);
            trackNotificationOpenedEvent = trackNotificationOpenedEvent || intent.getBooleanExtra("keyOpenedByNotification", false);
        }
    }

    @Override
    public boolean showHeader() {
        return showHeader;
    }

    @Override
    public void onPositiveBtnClicked() {
        mOnboardingHelper.reviveAlertOverlay();
        keepActivity = true;
        mOverlayView.close();

        // The role request resumes the flow through onRoleCallScreeningRequestComplete, while the
        // device settings step ends onboarding by closing.
        if (mOverlayView instanceof RoleCallScreeningOverlay) {
            requestRoleCallScreening();
        } else if (mOverlayView instanceof DrawOverPermissionOverlay) {
            openManageOverlayPermission();
        } else if (mOverlayView instanceof DeviceSettingsOverlay) {
            mPrefManager.setDeviceInstructionsShown();
            mEventBroadcaster.onInfoLinkClickEvent(Label.DEVICE_SETTINGS);

            close();
        } else {
            // Activation and permission overlays both land here. Acceptance is stored before
            // permissions are requested, so the next onStart skips the activation overlay.
            if (mOverlayView instanceof ActivationOverlay) {
                mPrefManager.setCdSdkUsageAcceptance(true);
                mEventBroadcaster.onActivationOverlayClickEvent(Label.ACCEPT);
            }
            if (mPermissionUtils.isAnyMandatoryPermissionMissing(this)) {
                mPermissionUtils.requestMandatoryPermissions(this);
            } else {
                showNextOrClose();
            }
        }
    }

    @Override
    public void onNegativeBtnClicked() {
        // Declining the role only skips that step. Any other negative choice postpones the alert
        // overlay and closes.
        if (mOverlayView instanceof RoleCallScreeningOverlay) {
            skipRoleCallScreeningRequest = true;
            showNextOrClose();
        } else {
            mOnboardingHelper.postponeAlertOverlay();
            if (mOverlayView instanceof ActivationOverlay) {
                mEventBroadcaster.onActivationOverlayClickEvent(Label.POSTPONE);
            }

            close();
        }
    }

    @Override
    public void onPermissionRequestComplete() {
        if (mPermissionUtils.isAnyMandatoryPermissionMissing(this)) {
            // If permissions are still missing right after activation, an urgent permission
            // overlay with a feature-dependent message is shown; from any other overlay the
            // activity just closes.
            if (mOverlayView instanceof ActivationOverlay) {
                AbstractAlertOverlay overlay = PermissionOverlay_.build(this);
                overlay.updateView(R.string.cd_sdk_urgent_permission_overlay_title, mTextManager.getUrgentPermissionOverlayMessageResId(), this);
                setOverlayView(overlay);
            } else {
                close();
            }
        } else {
            showNextOrClose();
        }
    }

    @Override
    public void onRoleCallScreeningRequestComplete() {
        showNextOrClose();
    }

    @Override
    public void setOverlayView(final BaseBottomAlignedOverlay overlay) {
        if (impedeClosing) {
            overlay.setOnTouchListener(null);
        }
        super.setOverlayView(overlay);
    }

    @Override
    public void onBackgroundClicked() {
        // Background taps close only through the base class when closing isn't impeded;
        // setOverlayView also drops the overlay's touch listener in that case.
        if (!impedeClosing) {
            super.onBackgroundClicked();
        }
    }

    @Override
    public void tearDown() {
        super.tearDown();
        mOnboardingHelper.setOnboarding(false);

        if (trackNotificationOpenedEvent) {
            // Reset before broadcasting so the notification-opened event is sent at most once per
            // set flag.
            trackNotificationOpenedEvent = false;
            mEventBroadcaster.onActivationNotificationOpened();
        }
    }

    /**
     * For example, with all mandatory permissions granted but no draw-over permission, the role
     * overlay is shown if shouldRequestRoleCallScreening agrees. After the user declines it, the
     * next call shows the draw-over overlay. Device settings come only once the draw-over
     * permission is granted.
     */
    private void showNextOrClose() {
        if (mPermissionUtils.isAnyMandatoryPermissionMissing(this)) {
            setView(PermissionOverlay_.build(this));
        } else if (!isSystemAlertWindowPermissionGranted()) {
            setView(!skipRoleCallScreeningRequest && shouldRequestRoleCallScreening() ?
                    RoleCallScreeningOverlay_.build(this) : DrawOverPermissionOverlay_.build(this));
        } else if (DeviceSettingsOverlay.shouldBeDisplayed(mPrefManager)) {
            setView(DeviceSettingsOverlay_.build(this));
        } else {
            close();
        }
    }
}
