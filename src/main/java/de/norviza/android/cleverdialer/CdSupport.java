/*
 * Connects the app to the dialer SDK through the default SharedPreferences, where the SDK's
 * consent key cd_sdk_usageAccepted and onboarding key cd_sdk_onboardingData are shared with it.
 * initCleverDialer first migrates consent from older keys, then derives a three-value state for
 * session tracking and starts the SDK's onboarding with the resulting consent.
 * configureCleverDialer sets which SDK features are enabled, and startSettingsActivity clears
 * onboarding data before opening the settings screen so that screen does not close itself on
 * resume.
 */
package de.norviza.android.cleverdialer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.debug.ConfigurationsIntegration;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tracking.Wipe;
import de.cyrilin.app.androidlog.Log;
import de.evlavo.cdand.sdk.CleverDialerSdk;
import de.evlavo.cdand.sdk.Config;
import de.evlavo.cdand.sdk.model.onboarding.Frequency;

import java.util.ArrayList;
import java.util.List;

public class CdSupport {

    public static final String TAG = CdSupport.class.getSimpleName();

    public enum CDStateSessionAttributeValues {

            an, aus, widersprochen;

            /**
             * An absent consent key gives aus, a stored false gives widersprochen, and a stored
             * true gives an unless the spam protection preference is stored as false, which gives
             * aus; the two reads use opposite defaults to tell the absent key apart from a stored
             * false.
             */
            public static CDStateSessionAttributeValues get(Context c){
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
                if(!prefs.getBoolean("cd_sdk_usageAccepted", true)){
                    return widersprochen;
                } else {
                    if(!(prefs.getBoolean("cd_sdk_usageAccepted", false))){
                        return aus;
                    } else {
                        if(prefs.getBoolean(c.getString(R.string.cd_sdk_pref_spam_protection_enabled), true)){
                            return an;
                        } else {
                            return aus;
                        }
                    }
                }
            }
        }

    public static void initCleverDialer(ActivityBase base) {
        if (base == null) {
            return;
        }

        // Tablets without a SIM slot skip all setup unless the debug configuration enables it.
        if (DeviceInfo.isTablet(base) && !DeviceInfo.hasSimSlot(base)
                && !ConfigurationsIntegration.read(base).isCleverDialerOnPhonelessTablet()) {
            // suppress for tablets without SIM slot (configurable for debug test purposes)
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);

        // Both support flags are forced to true on every init, whatever was stored before.
        prefs.edit().
                putBoolean(base.getString(R.string.cd_sdk_pref_support_rate_button), true).
                putBoolean(base.getString(R.string.cd_sdk_pref_support_booking_links), true).
                apply();

        // Migration runs first and, when it moves consent, it has already written
        // cd_sdk_usageAccepted as true; apply updates the in-memory values at once, so the state
        // read below sees the migrated consent.
        boolean cdTermsAccepted = transferOldCDSettingsToSdk(prefs) || prefs.getBoolean("cd_sdk_usageAccepted", false);

        // indicates if spam protection and cleverdialer sdk is enabled in app settings
        // we set our own enum status here and report that as session attribute
        CDStateSessionAttributeValues status = CDStateSessionAttributeValues.get(base);
        Wipe.sessionAttributCdStateTracking.set(status);
        Log.debug(TAG, "cleverdialer CD state CD_{}", status);

        // sets cd sdk consent and term of use params
        CleverDialerSdk.enableOnboardingProcess(
                base,
                cdTermsAccepted,
                new Frequency(7,3,90)
        );
    }

    /**
     * Moves consent from two older keys into cd_sdk_usageAccepted. Example: old terms true and old
     * usage false removes both keys, because the flag is cumulative; old terms false and old usage
     * true removes only the usage key. When both are false nothing is removed or written, and the
     * method returns false.
     */
    public static boolean transferOldCDSettingsToSdk(SharedPreferences prefs) {
        List<String> toRemove = new ArrayList<>();
        boolean migrated = false;

        if (prefs.contains("pref_cd_accepted_terms")) {
            migrated |= prefs.getBoolean("pref_cd_accepted_terms", false);
            if (migrated) {
                toRemove.add("pref_cd_accepted_terms");
            }
        }

        if (prefs.contains("pref_cd_sdk_usageAccepted")) {
            migrated |= prefs.getBoolean("pref_cd_sdk_usageAccepted", false);
            if (migrated) {
                toRemove.add("pref_cd_sdk_usageAccepted");
            }
        }

        if (!toRemove.isEmpty()) {
            SharedPreferences.Editor edit = prefs.edit();
            for (String pref : toRemove) {
                edit.remove(pref);
            }
            if (migrated) {
                edit.putBoolean("cd_sdk_usageAccepted", true);
            }
            // Returns true only when at least one old key held true and the new consent key was
            // written.
            edit.apply();
            return migrated;
        }
        return false;
    }

    /**
     * Onboarding data is cleared first because the settings activity finishes on resume whenever
     * that data exists; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void startSettingsActivity(Context context) {
        clearOnboarding(context);
        Intent updateIntent = new Intent(context, CdExtendedSettingsActivity.class);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(updateIntent);
    }

    public static void clearOnboarding(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The contains check avoids an editor write when there is nothing to remove.
        if (prefs.contains("cd_sdk_onboardingData")) {
            prefs.edit().remove("cd_sdk_onboardingData").apply();
        }
    }

    /**
     * Whether the SDK has stored onboarding data.
     */
    public static boolean hasOnboarding(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.contains("cd_sdk_onboardingData");
    }

    public static void configureCleverDialer(Context c) {
        // Alternative suggestions are offered only after unsuccessful calls and without the extra
        // button.
        Config.Alternatives.Params alternatives = new Config.Alternatives.Params();
        alternatives.includeMoreButton(false);
        alternatives.restrictToUnsuccessfulCalls(true);

        Config dialerConfig = new Config.Builder()
                .supportCallerId(true)
                .supportSpamProtection(true)
                .supportAlternativeSuggestions(true, alternatives)
                .supportAddressBookAccess(true)
                .supportNotifications(true)
                .supportBookingLinks(true)
                .supportProfileButton(true)
                .supportRateButton(false)
                .supportOnlineBookingCallInterceptor(false)
                .writeLogs(false)
                .build();

        CleverDialerSdk.configure(c, dialerConfig);
    }

}
