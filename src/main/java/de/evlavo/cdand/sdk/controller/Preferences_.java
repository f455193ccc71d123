/*
 * Wraps the app's default SharedPreferences in typed fields under fixed "cd_sdk_" keys. Reading
 * goes through the outer class: each accessor returns a field object holding a key and a default
 * value. Most boolean flags take that default from a boolean resource, looked up through the
 * stored Context each time the accessor runs. The hint flags, counters and strings use fixed
 * defaults instead. Writing goes through edit(), which builds a PreferencesEditor_ over the same
 * SharedPreferences; its accessors repeat the keys, so a key renamed on one side only would send
 * writes somewhere the reader never looks.
 */
package de.evlavo.cdand.sdk.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.evlavo.cdand.sdk.R;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Preferences_
    extends SharedPreferencesHelper
{

    /**
     * Kept only so the boolean accessors can reach getResources(); defaults are read on every
     * accessor call, not captured once at construction.
     */
    private Context context_;

    /**
     * Uses the default preferences file for this Context, so values are shared with any other code
     * reading PreferenceManager's default preferences; two instances built from the same app see
     * the same store.
     */
    public Preferences_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
        context_ = context;
    }

    /**
     * Returns a fresh editor on every call; nothing put through it is stored until that editor's
     * apply() is called.
     */
    public PreferencesEditor_ edit() {
        return new PreferencesEditor_(getSharedPreferences());
    }

    /**
     * Example: if "cd_sdk_identifyPhoneNumber" has never been written, get() yields the value of
     * R.bool.cd_sdk_default_enable_caller_id. Once any value is stored, the resource no longer has
     * any effect on this key.
     */
    public BooleanPrefField cd_sdk_identifyPhoneNumber() {
        return booleanField("cd_sdk_identifyPhoneNumber", context_.getResources().getBoolean(R.bool.cd_sdk_default_enable_caller_id));
    }

    public BooleanPrefField cd_sdk_showSpamWarning() {
        return booleanField("cd_sdk_showSpamWarning", context_.getResources().getBoolean(R.bool.cd_sdk_default_enable_spam_protection));
    }

    public BooleanPrefField cd_sdk_showAlternativeSuggestion() {
        return booleanField("cd_sdk_showAlternativeSuggestion", context_.getResources().getBoolean(R.bool.cd_sdk_default_enable_alternative_suggestions));
    }

    public BooleanPrefField cd_sdk_showNotificationCallerDetails() {
        return booleanField("cd_sdk_showNotificationCallerDetails", context_.getResources().getBoolean(R.bool.cd_sdk_default_enable_notifications));
    }

    public BooleanPrefField cd_sdk_showBookingLinks() {
        return booleanField("cd_sdk_showBookingLinks", context_.getResources().getBoolean(R.bool.cd_sdk_support_booking_links));
    }

    public BooleanPrefField cd_sdk_showRateButton() {
        return booleanField("cd_sdk_showRateButton", context_.getResources().getBoolean(R.bool.cd_sdk_support_rate_button));
    }

    public BooleanPrefField cd_sdk_isResponsibleForOnboarding() {
        return booleanField("cd_sdk_isResponsibleForOnboarding", context_.getResources().getBoolean(R.bool.cd_sdk_is_responsible_for_onboarding));
    }

    /**
     * The default comes from a resource, so a build whose resources set this to true reads as
     * accepted until a value is written.
     */
    public BooleanPrefField cd_sdk_usageAccepted() {
        return booleanField("cd_sdk_usageAccepted", context_.getResources().getBoolean(R.bool.cd_sdk_usage_accepted));
    }

    public BooleanPrefField cd_sdk_supportCallerId() {
        return booleanField("cd_sdk_supportCallerId", context_.getResources().getBoolean(R.bool.cd_sdk_support_caller_id));
    }

    public BooleanPrefField cd_sdk_supportAlternativeSuggestions() {
        return booleanField("cd_sdk_supportAlternativeSuggestions", context_.getResources().getBoolean(R.bool.cd_sdk_support_alternative_suggestions));
    }

    public BooleanPrefField cd_sdk_supportNotifications() {
        return booleanField("cd_sdk_supportNotifications", context_.getResources().getBoolean(R.bool.cd_sdk_support_notifications));
    }

    public BooleanPrefField cd_sdk_supportSpamProtection() {
        return booleanField("cd_sdk_supportSpamProtection", context_.getResources().getBoolean(R.bool.cd_sdk_support_spam_protection));
    }

    public BooleanPrefField cd_sdk_supportAddressBookAccess() {
        return booleanField("cd_sdk_supportAddressBookAccess", context_.getResources().getBoolean(R.bool.cd_sdk_support_address_book_access));
    }

    public BooleanPrefField cd_sdk_supportProfileButton() {
        return booleanField("cd_sdk_supportProfileButton", context_.getResources().getBoolean(R.bool.cd_sdk_support_profile_button));
    }

    public BooleanPrefField cd_sdk_supportProfileSharing() {
        return booleanField("cd_sdk_supportProfileSharing", context_.getResources().getBoolean(R.bool.cd_sdk_support_profile_sharing));
    }

    /**
     * The default is read from cd_sdk_default_enable_address_book_access, not from a resource
     * whose name matches this key.
     */
    public BooleanPrefField cd_sdk_requiresAddressBookAccess() {
        return booleanField("cd_sdk_requiresAddressBookAccess", context_.getResources().getBoolean(R.bool.cd_sdk_default_enable_address_book_access));
    }

    public BooleanPrefField cd_sdk_supportMoreAlternativesButton() {
        return booleanField("cd_sdk_supportMoreAlternativesButton", context_.getResources().getBoolean(R.bool.cd_sdk_support_more_alternatives_button));
    }

    public BooleanPrefField cd_sdk_restrictAlternatives() {
        return booleanField("cd_sdk_restrictAlternatives", context_.getResources().getBoolean(R.bool.cd_sdk_restrict_alternatives));
    }

    /**
     * Reads its default from cd_sdk_support_online_booking_call_interceptor, while the show flag
     * below reads cd_sdk_default_enable_online_booking_call_interceptor. The two are stored and
     * defaulted independently of each other.
     */
    public BooleanPrefField cd_sdk_supportOnlineBookingCallInterceptor() {
        return booleanField("cd_sdk_supportOnlineBookingCallInterceptor", context_.getResources().getBoolean(R.bool.cd_sdk_support_online_booking_call_interceptor));
    }

    public BooleanPrefField cd_sdk_showOnlineBookingCallInterceptor() {
        return booleanField("cd_sdk_showOnlineBookingCallInterceptor", context_.getResources().getBoolean(R.bool.cd_sdk_default_enable_online_booking_call_interceptor));
    }

    public BooleanPrefField cd_sdk_writeLogs() {
        return booleanField("cd_sdk_writeLogs", context_.getResources().getBoolean(R.bool.cd_sdk_write_logs));
    }

    /**
     * This group of three hint flags uses a literal false rather than a resource, so every install
     * starts with them unset, whatever resources the build carries.
     */
    public BooleanPrefField cd_sdk_postCallHintCallerIdShown() {
        return booleanField("cd_sdk_postCallHintCallerIdShown", false);
    }

    public BooleanPrefField cd_sdk_postCallHintSpamShown() {
        return booleanField("cd_sdk_postCallHintSpamShown", false);
    }

    public BooleanPrefField cd_sdk_postCallHintAlternativesShown() {
        return booleanField("cd_sdk_postCallHintAlternativesShown", false);
    }

    /**
     * A never-written key reads as 0L, and a read cannot tell that apart from a stored 0.
     */
    public LongPrefField cd_sdk_lastSpamNumberUpdate() {
        return longField("cd_sdk_lastSpamNumberUpdate", 0L);
    }

    /**
     * Stored as an int, so writers must use the int editor field. SharedPreferences throws
     * ClassCastException when a key holding one type is read as another.
     */
    public IntPrefField cd_sdk_currentSpamListSize() {
        return intField("cd_sdk_currentSpamListSize", 0);
    }

    /**
     * An absent key reads as "" rather than null, so callers need no null check on get().
     */
    public StringPrefField cd_sdk_mockedContacts() {
        return stringField("cd_sdk_mockedContacts", "");
    }

    public StringPrefField cd_sdk_onboardingData() {
        return stringField("cd_sdk_onboardingData", "");
    }

    /**
     * Fixed false default, like the hint flags above; it reads false until something writes this
     * key.
     */
    public BooleanPrefField cd_sdk_deviceInstructionsShown() {
        return booleanField("cd_sdk_deviceInstructionsShown", false);
    }

    public StringPrefField cd_sdk_additionalOverlay() {
        return stringField("cd_sdk_additionalOverlay", "");
    }

    /**
     * Write-side mirror of the outer accessors. Its fields carry no defaults, and the generic self
     * type lets each put() return the editor so further puts can be chained before apply().
     */
    public final static class PreferencesEditor_
        extends EditorHelper<PreferencesEditor_>
    {


        /**
         * Receives the SharedPreferences from edit(), so writes target the same store the outer
         * class reads.
         */
        public PreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Writing this key overrides the resource default for every later read through
         * cd_sdk_identifyPhoneNumber().
         */
        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_identifyPhoneNumber() {
            return booleanField("cd_sdk_identifyPhoneNumber");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_showSpamWarning() {
            return booleanField("cd_sdk_showSpamWarning");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_showAlternativeSuggestion() {
            return booleanField("cd_sdk_showAlternativeSuggestion");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_showNotificationCallerDetails() {
            return booleanField("cd_sdk_showNotificationCallerDetails");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_showBookingLinks() {
            return booleanField("cd_sdk_showBookingLinks");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_showRateButton() {
            return booleanField("cd_sdk_showRateButton");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_isResponsibleForOnboarding() {
            return booleanField("cd_sdk_isResponsibleForOnboarding");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_usageAccepted() {
            return booleanField("cd_sdk_usageAccepted");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_supportCallerId() {
            return booleanField("cd_sdk_supportCallerId");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_supportAlternativeSuggestions() {
            return booleanField("cd_sdk_supportAlternativeSuggestions");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_supportNotifications() {
            return booleanField("cd_sdk_supportNotifications");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_supportSpamProtection() {
            return booleanField("cd_sdk_supportSpamProtection");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_supportAddressBookAccess() {
            return booleanField("cd_sdk_supportAddressBookAccess");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_supportProfileButton() {
            return booleanField("cd_sdk_supportProfileButton");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_supportProfileSharing() {
            return booleanField("cd_sdk_supportProfileSharing");
        }

        /**
         * Same key string as the outer cd_sdk_requiresAddressBookAccess(); stored values replace
         * its resource-based default.
         */
        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_requiresAddressBookAccess() {
            return booleanField("cd_sdk_requiresAddressBookAccess");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_supportMoreAlternativesButton() {
            return booleanField("cd_sdk_supportMoreAlternativesButton");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_restrictAlternatives() {
            return booleanField("cd_sdk_restrictAlternatives");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_supportOnlineBookingCallInterceptor() {
            return booleanField("cd_sdk_supportOnlineBookingCallInterceptor");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_showOnlineBookingCallInterceptor() {
            return booleanField("cd_sdk_showOnlineBookingCallInterceptor");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_writeLogs() {
            return booleanField("cd_sdk_writeLogs");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_postCallHintCallerIdShown() {
            return booleanField("cd_sdk_postCallHintCallerIdShown");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_postCallHintSpamShown() {
            return booleanField("cd_sdk_postCallHintSpamShown");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_postCallHintAlternativesShown() {
            return booleanField("cd_sdk_postCallHintAlternativesShown");
        }

        /**
         * Must stay a long field to match the long reader for this key. An int written here would
         * make the reader's getLong throw.
         */
        public LongPrefEditorField<PreferencesEditor_> cd_sdk_lastSpamNumberUpdate() {
            return longField("cd_sdk_lastSpamNumberUpdate");
        }

        /**
         * Must stay an int field to match intField on the reading side.
         */
        public IntPrefEditorField<PreferencesEditor_> cd_sdk_currentSpamListSize() {
            return intField("cd_sdk_currentSpamListSize");
        }

        public StringPrefEditorField<PreferencesEditor_> cd_sdk_mockedContacts() {
            return stringField("cd_sdk_mockedContacts");
        }

        /**
         * Stores the same key the outer cd_sdk_onboardingData() reads. Until it is written, reads
         * return the outer default, not null.
         */
        public StringPrefEditorField<PreferencesEditor_> cd_sdk_onboardingData() {
            return stringField("cd_sdk_onboardingData");
        }

        public BooleanPrefEditorField<PreferencesEditor_> cd_sdk_deviceInstructionsShown() {
            return booleanField("cd_sdk_deviceInstructionsShown");
        }

        /**
         * The last mirrored key. Each accessor on the outer class has a counterpart here with the
         * same key string and value type.
         */
        public StringPrefEditorField<PreferencesEditor_> cd_sdk_additionalOverlay() {
            return stringField("cd_sdk_additionalOverlay");
        }

    }

}
