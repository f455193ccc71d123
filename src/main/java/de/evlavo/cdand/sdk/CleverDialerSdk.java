/*
 * Static entry points for the host app: configure writes feature flags into the default shared
 * preferences and then schedules spam number updates, the onboarding calls store the usage
 * acceptance before asking the onboarding helper, and interceptOrDial routes a number to the
 * interceptor screen or the dialer. Nothing is stored in this class; all state lives in
 * preferences and in helpers obtained from the given context.
 */
package de.evlavo.cdand.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.evlavo.cdand.sdk.controller.CoreFeatureHelper_;
import de.evlavo.cdand.sdk.controller.OnboardingHelper;
import de.evlavo.cdand.sdk.controller.OnboardingHelper_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.controller.activity.CallInterceptorActivity;
import de.evlavo.cdand.sdk.controller.service.SpamNumberUpdateScheduler_;
import de.evlavo.cdand.sdk.model.event.SdkEventHandler;
import de.evlavo.cdand.sdk.model.onboarding.Frequency;

import java.util.Map;

/**
 * The SDK's entry for the host app: its configuration, the onboarding and dialling.
 */
public class CleverDialerSdk {
    
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private CleverDialerSdk(){}
    
    /**
     * Only schedules spam number updates; calling it again just reschedules.
     */
    public static void init(Context context){
        SpamNumberUpdateScheduler_.getInstance_(context).schedule();
    }

    /**
     * Stores the host's feature flags as preferences (a flag the host left unset gets its default) and
     * schedules the spam number updates.
     */
    public static void configure(Context context, Config config) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Keys are string resource ids that name the preference; a flag with value null and a
        // default resource reading true is stored as true.
        for (Map.Entry<Integer, Config.BooleanConfig> entry : config.getBooleanConfigs().entrySet()) {
            Boolean value = entry.getValue().getValue();
            editor.putBoolean(context.getString(entry.getKey()), value != null
                    ? value : context.getResources().getBoolean(entry.getValue().getDefaultResId()));
        }
        // apply() updates the preferences in memory at once and writes to disk in the background,
        // so init and later reads already see the new flags.
        editor.apply();
        init(context);
    }

    /**
     * The host hands the onboarding to the SDK: stores the usage acceptance and how often to ask, and
     * opens the onboarding when it is due.
     */
    public static void enableOnboardingProcess(Context context, boolean usageAccepted, Frequency frequency) {
        // Stored before the helper runs, so any preference it reads is already current.
        PreferencesManager_.getInstance_(context).setCdSdkUsageAcceptance(usageAccepted);
        PreferencesManager_.getInstance_(context).setResponsibleForOnboarding(true);
        OnboardingHelper onboardingHelper = OnboardingHelper_.getInstance_(context);
        onboardingHelper.setFrequency(frequency);
        onboardingHelper.openOnboardingActivityIfNeeded(context, false);
    }

    /**
     * Opens the onboarding now unless it is complete.
     */
    public static void showOnboardingOverlay(Context context, boolean usageAccepted) {
        PreferencesManager_.getInstance_(context).setCdSdkUsageAcceptance(usageAccepted);
        OnboardingHelper_.getInstance_(context).openOnboardingActivityIfNeeded(context, true);
    }

    /**
     * Offers online booking before the call when the host enabled the call interceptor, else opens the
     * dialer.
     */
    public static void interceptOrDial(Context context, String phoneNumber) {
        // A new CoreFeatureHelper_ is built on every call; its flag picks the interceptor activity
        // or the dialer.
        if (CoreFeatureHelper_.getInstance_(context).getFeatureOnlineBookingCallInterceptor().isDesired()) {
            context.startActivity(CallInterceptorActivity.getIntent(context, phoneNumber));
        } else {
            SdkEventHandler.openDialer(context, phoneNumber);
        }
    }
}
