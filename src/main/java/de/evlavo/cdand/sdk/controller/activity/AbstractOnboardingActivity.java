/*
 * Base activity for onboarding screens that host one bottom-aligned overlay inside mFrameLayout
 * and route that overlay's callbacks. Subclasses pick the overlay through setView or
 * setOverlayView and handle its buttons. This class turns the shared actions into system requests
 * (the call-screening role, the draw-over-apps settings page, runtime permissions), reads their
 * results in onActivityResult and onRequestPermissionsResult, and then calls the abstract
 * completion hooks. Closing goes through the overlay: close() lets the overlay animate out, and
 * closeOverlay then finishes the activity unless keepActivity is set. None of the m-prefixed
 * collaborators are assigned here, so they must be set before the lifecycle and overlay callbacks
 * use them.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import de.evlavo.cdand.sdk.controller.EventBroadcaster;
import de.evlavo.cdand.sdk.controller.OnboardingHelper;
import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.controller.RoleHelper;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.utils.PermissionUtils;
import de.evlavo.cdand.sdk.view.overlay.BaseBottomAlignedOverlay;
import de.evlavo.cdand.sdk.view.overlay.OverlayView;
import de.evlavo.cdand.sdk.view.overlay.OverlayViewListener;
import de.evlavo.cdand.sdk.view.overlay.onboarding.AbstractAlertOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.ActivationOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.DrawOverPermissionOverlay;
import de.evlavo.cdand.sdk.view.overlay.onboarding.IAlertOverlayListener;
import de.evlavo.cdand.util.AbstractPermissionUtils;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractOnboardingActivity extends AppCompatActivity
        implements OverlayViewListener, IAlertOverlayListener {

    /**
     * Request code that tags the role request, so onActivityResult can tell its result apart from
     * the overlay-permission request.
     */
    private static final int ROLE_CALL_SCREENING_REQUEST = 456;

    protected PermissionUtils mPermissionUtils;

    protected OnboardingHelper mOnboardingHelper;

    protected EventBroadcaster mEventBroadcaster;

    protected PreferencesManager mPrefManager;

    /**
     * Overlay currently shown; its runtime type decides which event or action the click callbacks
     * trigger. It stays null until setOverlayView runs, and while null close() finishes directly.
     */
    protected BaseBottomAlignedOverlay mOverlayView;

    protected FrameLayout mFrameLayout;

    /**
     * Wall-clock time of the last role request, 0 until requestRoleCallScreening runs. A non-zero
     * value blocks a second request in shouldRequestRoleCallScreening and is the start point for
     * the quick-cancel check in onActivityResult.
     */
    private long roleCallScreeningRequestStartTime;

    /**
     * When true, a closing overlay does not finish the activity; close() resets it to false so an
     * explicit close ends the activity once the overlay reports closeOverlay.
     */
    protected boolean keepActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lock to portrait orientation, except on Android O (API 26)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs after the views are bound. processIntent gets the launching intent here, and
     * onNewIntent passes later intents through the same hook.
     */
    public void onAfterViews() {
        // turn the screen on while this activity is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        processIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    /**
     * Override this to process the incoming intent
     * @param intent The incoming intent to process
     */
    public void processIntent(Intent intent) {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each resume, because the onboarding steps may have been completed while
        // the activity was in the background, for example on a settings page.
        mOnboardingHelper.cancelOnboardingNotificationIfCompleted(this);
    }

    @Override
    public void onLinkClicked() {
        // Only these two overlay types report an info-link event; a link on any other overlay is
        // ignored.
        if (mOverlayView instanceof ActivationOverlay) {
            mEventBroadcaster.onInfoLinkClickEvent(Label.ACTIVATION);
        } else if (mOverlayView instanceof DrawOverPermissionOverlay) {
            mEventBroadcaster.onInfoLinkClickEvent(Label.SYSTEM_ALERT_WINDOW_PERMISSION);
        }
    }

    public void onBackgroundClicked() {
        close();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * When an overlay is shown, the close goes through it so it can animate out, and its
     * closeOverlay callback then finishes the activity. Without an overlay the activity finishes
     * at once.
     */
    public void close() {
        keepActivity = false; // override, close activity now
        if (mOverlayView != null) {
            mOverlayView.close();
        } else {
            finish();
        }
    }

    @Override
    public void slideInAnimationDone() {
        // do nothing
    }

    @Override
    public void closeOverlay(OverlayView view) {
        // keepActivity lets an overlay close while the activity stays up, for example while a
        // permission dialog follows it.
        if (!keepActivity) {
            finish();
        }
    }

    public void setView(AbstractAlertOverlay view) {
        view.updateView(this);
        setOverlayView(view);
    }

    public void setOverlayView(BaseBottomAlignedOverlay view) {
        // Clears every child of the frame first, so at most one overlay is attached. The header
        // flag is applied before the view is added.
        removeOverlayView();
        view.showHeader(showHeader());
        mOverlayView = view;
        mOverlayView.setOverlayViewListener(this);
        mFrameLayout.addView(mOverlayView);
    }

    public void removeOverlayView() {
        mFrameLayout.removeAllViews();
    }

    public boolean shouldRequestRoleCallScreening() {
        // The role is requested at most once per activity instance: after requestRoleCallScreening
        // stamps the time, this returns false whatever RoleHelper says.
        return roleCallScreeningRequestStartTime == 0 && RoleHelper.shouldRequestRoleCallScreening(this);
    }

    public boolean isSystemAlertWindowPermissionGranted() {
        return AbstractPermissionUtils.isSystemAlertWindowPermissionGranted(this);
    }

    @SuppressLint("NewApi")
    public void requestRoleCallScreening() {
        roleCallScreeningRequestStartTime = System.currentTimeMillis();
        RoleHelper.requestRoleCallScreening(this, ROLE_CALL_SCREENING_REQUEST);
    }

    public void openManageOverlayPermission() {
        // On versions flagged as affected, the settings page is started for result so that
        // onActivityResult can begin observing the permission. Otherwise the page opens without a
        // result callback.
        if (mPermissionUtils.isVersionAffectedBySystemAlertWindowBug()) {
            startActivityForResult(
                    generateOpenSettingsIntent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), PermissionUtils.SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST);
        } else {
            openSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // handle results of the contacts permission requests
        if (requestCode == AbstractPermissionUtils.MANDATORY_PERMISSIONS_REQUEST || requestCode == PermissionUtils.READ_CONTACTS_PERMISSION_REQUEST) {
            // When shouldOpenSettings returns true, the user is sent to the app details page and
            // onPermissionRequestComplete is not called here. Results for other request codes are
            // ignored.
            if (mPermissionUtils.shouldOpenSettings(permissions, grantResults, this)) {
                // open app info page in system settings
                openSettings(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            } else {
                onPermissionRequestComplete();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ROLE_CALL_SCREENING_REQUEST) {
            // Example: a request at t=1000 ms and RESULT_CANCELED at t=1150 ms gives 150 < 200,
            // which opens the default apps page. A cancel at t=1500 ms, or any other result code,
            // runs onRoleCallScreeningRequestComplete.
            if (resultCode == RESULT_CANCELED
                    && System.currentTimeMillis() - roleCallScreeningRequestStartTime < 200) {
                // cancelled within 200ms: the role request was not answered by the user,
                // so open the default apps settings instead
                startActivity(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
            } else {
                onRoleCallScreeningRequestComplete();
            }
        } else if (requestCode == PermissionUtils.SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST) {
            // observe the system alert window permission state on affected versions
            mPermissionUtils.startTimerToObserveSystemAlertWindowPermissionState(this);
            // finish activity while system settings are currently shown
            finish();
        }
    }

    @Override
    public void finish() {
        // tearDown runs here and again from onDestroy, so a normal exit checks the notification
        // twice.
        tearDown();
        super.finish();
    }

    @Override
    public void onDestroy() {
        tearDown();
        super.onDestroy();
    }

    public void tearDown() {
        mOnboardingHelper.cancelOnboardingNotificationIfCompleted(this);
    }

    /**
     * Subclasses override this to show the overlay header; setOverlayView reads it for each
     * overlay it sets.
     */
    public boolean showHeader() {
        return false;
    }

    private void openSettings(String action) {
        startActivity(generateOpenSettingsIntent(action));
    }

    private Intent generateOpenSettingsIntent(String action) {
        // Prefixes this app's package name with package: so that the settings page opens for this
        // app.
        return new Intent(action, Uri.parse("package:" + getPackageName()));
    }

    /**
     * Called after a contacts permission result when shouldOpenSettings does not redirect to
     * settings.
     */
    public abstract void onPermissionRequestComplete();

    /**
     * Called when the role request returns without the quick cancel, or directly by a subclass
     * that skips the role step.
     */
    public abstract void onRoleCallScreeningRequestComplete();
}
