/*
 * Maps each onboarding, permission, settings and notification text to one of three string resource
 * variants, chosen by which of two features the feature helper reports as supported. Every public
 * getter passes its spam-protection, caller-id and combined variants to one private selector, so
 * all texts switch together when feature support changes. The helper field must be assigned before
 * any getter runs, since the selector reads it on every call. Results are resource ids, not
 * strings, and the caller resolves them.
 */
package de.evlavo.cdand.sdk.controller;

import de.evlavo.cdand.sdk.R;

public class FeatureAwareTextManager {

    /**
     * Read on every getter call; if it is null, each getter throws a NullPointerException.
     */
    protected CoreFeatureHelper mFeatureHelper;

    /**
     * Getter for the text of the heading in the onboarding-overlays.
     */
    public int getActivationOverlayTitleResId() {
        // Arguments follow the selector's fixed order: spam-protection text, caller-id text, then
        // the text for both features. Swapping two ids here shows the wrong variant without any
        // error.
        return getStringResId(
                R.string.cd_sdk_activation_overlay_title_spam_protection,
                R.string.cd_sdk_activation_overlay_title_caller_id,
                R.string.cd_sdk_activation_overlay_title
        );
    }

    /**
     * Getter for the body-text in the onboarding-overlays.
     */
    public int getActivationOverlayMessageResId() {
        return getStringResId(
                R.string.cd_sdk_activation_overlay_message_spam_protection,
                R.string.cd_sdk_activation_overlay_message_caller_id,
                R.string.cd_sdk_activation_overlay_message
        );
    }

    /**
     * Getter for the permission-overlay text.
     */
    public int getPermissionOverlayMessageResId() {
        return getStringResId(
                R.string.cd_sdk_permission_overlay_message_spam_protection,
                R.string.cd_sdk_permission_overlay_message_caller_id,
                R.string.cd_sdk_permission_overlay_message
        );
    }

    /**
     * Getter for the urgent permission-overlay text.
     */
    public int getUrgentPermissionOverlayMessageResId() {
        return getStringResId(
                R.string.cd_sdk_urgent_permission_overlay_message_spam_protection,
                R.string.cd_sdk_urgent_permission_overlay_message_caller_id,
                R.string.cd_sdk_urgent_permission_overlay_message
        );
    }

    /**
     * Getter for the draw-over permission-overlay text.
     */
    public int getDrawOverPermissionOverlayMessageResId() {
        // Example: with both features supported this returns the plain draw-over message; with
        // only caller id supported it returns the caller-id one.
        return getStringResId(
                R.string.cd_sdk_draw_over_permission_overlay_message_spam_protection,
                R.string.cd_sdk_draw_over_permission_overlay_message_caller_id,
                R.string.cd_sdk_draw_over_permission_overlay_message
        );
    }

    /**
     * Getter for the text in the role-related overlay.
     */
    public int getRoleCallScreeningOverlayMessageResId() {
        return getStringResId(
                R.string.cd_sdk_csa_role_overlay_message_spam_protection,
                R.string.cd_sdk_csa_role_overlay_message_caller_id,
                R.string.cd_sdk_csa_role_overlay_message
        );
    }

    /**
     * Getter for the text in the contact-permission related overlay.
     */
    public int getContactPermissionOverlayMessageResId() {
        return getStringResId(
                R.string.cd_sdk_contact_permission_overlay_message_spam_protection,
                R.string.cd_sdk_contact_permission_overlay_message_caller_id,
                R.string.cd_sdk_contact_permission_overlay_message
        );
    }

    /**
     * Getter for the text in the pending local-contact decision related overlay.
     */
    public int getPendingDecisionLocalContactsOverlayMessageResId() {
        return getStringResId(
                R.string.cd_sdk_pending_decision_local_contacts_overlay_message_spam_protection,
                R.string.cd_sdk_pending_decision_local_contacts_overlay_message_caller_id,
                R.string.cd_sdk_pending_decision_local_contacts_overlay_message
        );
    }

    /**
     * Getter for the text of the positive button in the onboarding-overlays.
     */
    public int getOnboardingOverlayButtonPositiveResId() {
        // The same id serves as both the spam-protection and the combined variant, so only a
        // caller-id-only setup gets the plain activate label.
        final int cd_sdk_btn_activate_protection = R.string.cd_sdk_btn_activate_protection;
        return getStringResId(
                cd_sdk_btn_activate_protection,
                R.string.cd_sdk_btn_activate,
                cd_sdk_btn_activate_protection
        );
    }

    public int getPrefCategoryTitleActivationResId() {
        return getStringResId(
                R.string.cd_sdk_pref_category_title_activation_spam_protection,
                R.string.cd_sdk_pref_category_title_activation_caller_id,
                R.string.cd_sdk_pref_category_title_activation
        );
    }

    public int getPrefSummaryActivationResId() {
        return getStringResId(
                R.string.cd_sdk_pref_summary_activation_spam_protection,
                R.string.cd_sdk_pref_summary_activation_caller_id,
                R.string.cd_sdk_pref_summary_activation
        );
    }

    public int getPrefSummaryTroubleshootingResId() {
        return getStringResId(
                R.string.cd_sdk_pref_summary_troubleshooting_spam_protection,
                R.string.cd_sdk_pref_summary_troubleshooting_caller_id,
                R.string.cd_sdk_pref_summary_troubleshooting
        );
    }

    public int getDeviceSettingsOverlayMessageResId() {
        return getStringResId(
                R.string.cd_sdk_device_settings_overlay_message_spam_protection,
                R.string.cd_sdk_device_settings_overlay_message_caller_id,
                R.string.cd_sdk_device_settings_overlay_message
        );
    }

    /**
     * Used by the notification controller for the onboarding notification body; that
     * notification's title does not depend on features.
     */
    public int getOnboardingNotificationBodyResId() {
        return getStringResId(
                R.string.cd_sdk_onboarding_notification_body_spam_protection,
                R.string.cd_sdk_onboarding_notification_body_caller_id,
                R.string.cd_sdk_onboarding_notification_body
        );
    }


    //region: tools

    // picks the text matching the supported features: spam protection only, caller id only, or both
    private int getStringResId(
            int spamResId,
            int callerIdResId,
            int resIdBoth) {

        // Spam-protection support is checked first; when it is supported, caller-id support then
        // decides between the combined and the spam-only text. Example: spam supported and caller
        // id unsupported yields spamResId.
        if (mFeatureHelper.getFeatureSpamProtection().isSupported()) {
            return mFeatureHelper.getFeatureCallerId().isSupported()
                    ? resIdBoth : spamResId;
        }
        // Reached whenever spam protection is unsupported, whether or not caller id is supported,
        // so the caller-id text covers both remaining cases.
        return callerIdResId;
    }

    //endregion
}
