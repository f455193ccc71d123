/*
 * Decides when onboarding prompts appear: an activity launch, a periodic notification or a
 * post-call alert, based on stored approvals, granted permissions and persisted timing data.
 * afterInject must run first, because it loads the OnboardingData that every timing check reads
 * and every postpone, revive or frequency change rewrites to preferences. Timing rests on a
 * frequency. After each postpone, prompts wait its interval; once the postpone count reaches its
 * limit, they wait the revival period instead, which then resets the counter. An in-memory
 * onboarding flag blocks all timed prompts while onboarding runs.
 */
package de.evlavo.cdand.sdk.controller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import de.evlavo.cdand.sdk.controller.activity.AlertOverlayActivity;
import de.evlavo.cdand.sdk.controller.activity.OnboardingActivity_;
import de.evlavo.cdand.sdk.model.onboarding.Frequency;
import de.evlavo.cdand.sdk.model.onboarding.OnboardingData;
import de.evlavo.cdand.sdk.utils.PermissionUtils;
import de.evlavo.cdand.sdk.view.overlay.onboarding.DeviceSettingsOverlay;
import de.evlavo.cdand.util.AbstractPermissionUtils;

import org.joda.time.DateTime;

public class OnboardingHelper {

    protected PreferencesManager mPrefManager;
    protected PermissionUtils mPermissionUtils;
    protected NotificationController mNotificationController;
    protected CoreFeatureHelper mFeatureHelper;

    private OnboardingData mOnboardingData;
    /**
     * Held in memory only, not saved with the onboarding data, so it is false whenever a new
     * instance is created.
     */
    private boolean isOnboarding;

    public void afterInject() {
        mOnboardingData = loadOnboardingData();
    }

    /**
     * If necessary, show the onboarding notification.
     *
     * @param context The context from which this method was called.
     */
    public void showOnboardingNotificationIfNeeded(Context context) {
        // Skipped when another party handles onboarding or nothing mandatory is missing; the
        // delivery date is saved only when the notification was actually posted.
        if (!mPrefManager.isResponsibleForOnboarding() || !isMandatoryApprovalMissing(context)) return;

        if (isNotificationTime() && mNotificationController.showOnboardingNotification()) {
            mOnboardingData.setLastNotificationDeliveryDate(DateTime.now().getMillis());
            saveOnboardingData(mOnboardingData);
        }
    }

    public void cancelOnboardingNotificationIfCompleted(Context context) {
        if (isCompleted(context)) {
            mNotificationController.cancelOnboardingNotification();
        }
    }

    /**
     * If necessary, show the onboarding overlay.
     *
     * @param context The context from which this method was called.
     */
    public void openOnboardingActivityIfNeeded(Context context, boolean ignoreTiming) {
        // && binds tighter than ||, so with ignoreTiming true the activity opens whenever
        // onboarding is incomplete, even while the onboarding flag is set.
        if (isCompleted(context) || !ignoreTiming && !isShowTime()) return;

        final Intent intent = new Intent(context, OnboardingActivity_.class);
        context.startActivity(intent);
    }

    public boolean isMandatoryApprovalMissing(Context context) {
        return !mPrefManager.isCdSdkUsageAccepted()
                || mPermissionUtils.isAnyMandatoryPermissionMissing(context);
    }

    public AlertOverlayActivity.AlertType definePostCallAlert(Context context) {
        if (mPrefManager.isResponsibleForOnboarding()) {
            // The overlay permission prompt is checked first and follows the postpone timing; the
            // contact prompts below pass true, so only the onboarding flag can hold them back.
            if (!AbstractPermissionUtils.isSystemAlertWindowPermissionGranted(context) && isShowTime(false)) {
                return AlertOverlayActivity.AlertType.PERMISSION_SYSTEM_ALERT_WINDOW;
            }
            if (mFeatureHelper.getFeatureAddressBookAccess().isSupported() && isShowTime(true)) {
                // read-access granted?
                if (AbstractPermissionUtils.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
                    // yes; ask for a decision if the user hasn't made one yet
                    if (!mPrefManager.didUserDecideAboutAddressBookAccess()) {
                        return AlertOverlayActivity.AlertType.PENDING_DECISION_LOCAL_CONTACTS_OVERLAYS;
                    }
                } else if (mFeatureHelper.getFeatureAddressBookAccess().isDesired()) {
                    return AlertOverlayActivity.AlertType.PERMISSION_READ_CONTACTS;
                }
            }
        }
        // Reached when another party is responsible, nothing is due, contacts are granted and a
        // decision exists, or contacts are neither granted nor desired.
        return null;
    }

    public void setFrequency(Frequency frequency) {
        mOnboardingData.setFrequency(frequency);
        saveOnboardingData(mOnboardingData);
    }

    public boolean isOnboarding() {
        return isOnboarding;
    }

    public void setOnboarding(boolean onboarding) {
        isOnboarding = onboarding;
    }

    public void reviveAlertOverlay() {
        mOnboardingData.resetPostponeCounter();
        mOnboardingData.setPostponedOn(0);
        saveOnboardingData(mOnboardingData);
    }

    public void postponeAlertOverlay() {
        mOnboardingData.increasePostponeCounter();
        mOnboardingData.setPostponedOn(DateTime.now().getMillis());
        saveOnboardingData(mOnboardingData);
    }

    //region: tools

    private boolean isCompleted(Context context) {
        return !isMandatoryApprovalMissing(context)
                && AbstractPermissionUtils.isSystemAlertWindowPermissionGranted(context)
                && !DeviceSettingsOverlay.shouldBeDisplayed(mPrefManager);
    }

    private boolean isNotificationTime() {
        if (!isShowTime()) return false;

        // Both the postpone timing and the notification interval must pass; a stored delivery date
        // of 0 means no notification was sent yet, so the interval counts as passed.
        return new DateTime(mOnboardingData.getLastNotificationDeliveryDate())
                .isBefore(DateTime.now().minusDays(mOnboardingData.getFrequency().getIntervalDays()));
    }

    private boolean isShowTime() {
        return isShowTime(false);
    }

    private boolean isShowTime(boolean ignoreTiming) {
        // Even with ignoreTiming true, nothing is shown while onboarding is in progress.
        if (isOnboarding) return false;
        if (ignoreTiming) return true;

        final Frequency frequency = mOnboardingData.getFrequency();
        if (frequency == null) return false;

        // Example: with limit 3, interval 7 days and 2 postpones, the prompt shows again once the
        // last postpone is over 7 days old; a postponedOn of 0 counts as passed.
        if (mOnboardingData.getPostponeCounter() < frequency.getLimit()) {
            return isPeriodPassed(frequency.getIntervalDays());
        }

        // With the limit reached, passing the revival days clears the counter and postpone time
        // and saves them, so this check writes preferences as a side effect.
        if (isPeriodPassed(frequency.getRevivalDays())) {
            reviveAlertOverlay();
            return true;
        }
        return false;
    }

    private boolean isPeriodPassed(int period) {
        final long postponedOn = mOnboardingData.getPostponedOn();
        return new DateTime(postponedOn).isBefore(DateTime.now().minusDays(period));
    }

    private OnboardingData loadOnboardingData() {
        final OnboardingData preferencedData = mPrefManager.getOnboardingData();
        // Starts from a fresh OnboardingData when nothing is stored yet.
        return preferencedData == null ? new OnboardingData() : preferencedData;
    }

    private void saveOnboardingData(OnboardingData data) {
        mPrefManager.setOnboardingData(data);
    }

    //endregion
}
