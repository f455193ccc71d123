/*
 * Gives typed access to the SDK's shared preferences: feature switches, one-time hint flags,
 * spam-list update state, onboarding responsibility and acceptance, a pending alert overlay, and
 * two objects stored as JSON. Simple values go straight through the generated preference fields.
 * MockedContacts and OnboardingData are serialised with one shared Gson instance and read back
 * through a helper that returns null for missing or blank data.
 */
package de.evlavo.cdand.sdk.controller;

import com.google.gson.Gson;

import de.evlavo.cdand.sdk.controller.activity.AlertOverlayActivity;
import de.evlavo.cdand.sdk.model.MockedContacts;
import de.evlavo.cdand.sdk.model.onboarding.OnboardingData;
import de.evlavo.cdand.util.GsonFactory;

import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class PreferencesManager {

    /**
     * Shared by every serialisation and deserialisation below, so both directions use the same
     * Gson configuration.
     */
    private final Gson gson = GsonFactory.get();

    protected Preferences_ mPreferences;

    // just check whether the user already decided his approval,
    // no matter if approval was given or denied
    public boolean didUserDecideAboutAddressBookAccess() {
        // exists() turns true once setAddressBookAccessEnabled has stored any value, true or
        // false.
        return mPreferences.cd_sdk_requiresAddressBookAccess().exists();
    }

    public void setAddressBookAccessEnabled(boolean required) {
        mPreferences.cd_sdk_requiresAddressBookAccess().put(required);
    }

    public boolean isFeatureBookingLinksSupported() {
        return mPreferences.cd_sdk_showBookingLinks().get();
    }

    public boolean isFeatureRateButtonSupported() {
        return mPreferences.cd_sdk_showRateButton().get();
    }

    public boolean isFeatureProfileButtonSupported() {
        return mPreferences.cd_sdk_supportProfileButton().get();
    }

    public boolean isFeatureProfileSharingSupported() {
        return mPreferences.cd_sdk_supportProfileSharing().get();
    }

    public boolean isFeatureMoreAlternativesButtonSupported() {
        return mPreferences.cd_sdk_supportMoreAlternativesButton().get();
    }

    public boolean areAlternativesRestricted() {
        return mPreferences.cd_sdk_restrictAlternatives().get();
    }

    public boolean shouldWriteLogs() {
        return mPreferences.cd_sdk_writeLogs().get();
    }

    public boolean isPostCallHintCallerIdShown() {
        // Defaults to false until the matching setter runs; these hint flags are only ever set to
        // true here.
        return mPreferences.cd_sdk_postCallHintCallerIdShown().getOr(false);
    }

    public void setPostCallHintCallerIdShown() {
        mPreferences.cd_sdk_postCallHintCallerIdShown().put(true);
    }

    public boolean isPostCallHintSpamShown() {
        return mPreferences.cd_sdk_postCallHintSpamShown().getOr(false);
    }

    public void setPostCallHintSpamShown() {
        mPreferences.cd_sdk_postCallHintSpamShown().put(true);
    }

    public boolean isPostCallHintAlternativesShown() {
        return mPreferences.cd_sdk_postCallHintAlternativesShown().getOr(false);
    }

    public void setPostCallHintAlternativesShown() {
        mPreferences.cd_sdk_postCallHintAlternativesShown().put(true);
    }

    public DateTime getLastSpamNumberUpdate() {
        // A missing value yields time 0, the epoch, which reads as an update long in the past.
        final long storedDateTime = mPreferences.cd_sdk_lastSpamNumberUpdate().getOr(0L);
        return new DateTime(storedDateTime);
    }

    public void setLastSpamNumberUpdate(DateTime lastSpamNumberUpdate) {
        mPreferences.cd_sdk_lastSpamNumberUpdate().put(lastSpamNumberUpdate.getMillis());
    }

    public int getSpamListSize() {
        return mPreferences.cd_sdk_currentSpamListSize().getOr(0);
    }

    public void setSpamListSize(int size) {
        mPreferences.cd_sdk_currentSpamListSize().put(size);
    }

    public void setMockedContacts(MockedContacts mockedContacts) {
        mPreferences.cd_sdk_mockedContacts().put(gson.toJson(mockedContacts));
    }

    public MockedContacts getMockedContacts() {
        return fromJson(mPreferences.cd_sdk_mockedContacts(), MockedContacts.class);
    }

    public boolean isResponsibleForOnboarding() {
        return mPreferences.cd_sdk_isResponsibleForOnboarding().get();
    }

    public void setResponsibleForOnboarding(boolean responsibleForOnboarding) {
        mPreferences.cd_sdk_isResponsibleForOnboarding().put(responsibleForOnboarding);
    }

    public boolean isCdSdkUsageAccepted() {
        return mPreferences.cd_sdk_usageAccepted().get();
    }

    public void setCdSdkUsageAcceptance(boolean accepted) {
        mPreferences.cd_sdk_usageAccepted().put(accepted);
    }

    public boolean isDeviceInstructionsShown() {
        return mPreferences.cd_sdk_deviceInstructionsShown().get();
    }

    public void setDeviceInstructionsShown() {
        mPreferences.cd_sdk_deviceInstructionsShown().put(true);
    }

    public void setAdditionalOverlay(AlertOverlayActivity.AlertType alertType) {
        // A null type is stored as an empty string, which the getter maps back to null.
        mPreferences.cd_sdk_additionalOverlay().put(alertType != null ? alertType.name() : "");
    }

    public AlertOverlayActivity.AlertType getAdditionalOverlay() {
        try {
            // valueOf throws IllegalArgumentException for the empty string or a name not in the
            // enum; both cases end as null below.
            return AlertOverlayActivity.AlertType.valueOf(mPreferences.cd_sdk_additionalOverlay().getOr(""));
        } catch (IllegalArgumentException ignored) {}
        return null;
    }

    public void setOnboardingData(OnboardingData data) {
        // The whole object is rewritten on each save, so OnboardingHelper saves after every change
        // to keep its in-memory copy and the stored JSON in step.
        mPreferences.cd_sdk_onboardingData().put(gson.toJson(data));
    }

    public OnboardingData getOnboardingData() {
        return fromJson(mPreferences.cd_sdk_onboardingData(), OnboardingData.class);
    }

    //region: tools

    private <T> T fromJson(StringPrefField pref, Class<T> clazz) {
        final String json = pref.getOr("");
        // Missing, empty or whitespace-only values return null without calling Gson; malformed
        // JSON makes Gson throw JsonSyntaxException to the caller.
        return StringUtils.isNotBlank(json) ? gson.fromJson(json, clazz) : null;
    }

    //endregion
}
