/*
 * Collects the SDK's on/off feature switches, each keyed by a string resource id and paired with a
 * boolean resource holding its default. The private constructor registers every known key with a
 * null value, and `Builder` setters overwrite only the keys the caller touches. `build` returns
 * the same `Config` the builder holds, so setters called after `build` still change it.
 * `Alternatives.Params` carries optional extra switches for the alternative-suggestion feature.
 */
package de.evlavo.cdand.sdk;

import androidx.annotation.Nullable;

import java.util.HashMap;

public final class Config {

    /**
     * Every key a builder setter uses is registered here by the constructor, so `setBooleanValue`
     * always finds an entry.
     */
    private HashMap<Integer, BooleanConfig> booleanConfigs = new HashMap<>();

    private Config() {
        addBooleanValue(R.string.cd_sdk_pref_support_spam_protection, R.bool.cd_sdk_support_spam_protection);
        addBooleanValue(R.string.cd_sdk_pref_support_caller_id, R.bool.cd_sdk_support_caller_id);
        addBooleanValue(R.string.cd_sdk_pref_support_alternative_suggestions, R.bool.cd_sdk_support_alternative_suggestions);
        addBooleanValue(R.string.cd_sdk_pref_restrict_alternatives, R.bool.cd_sdk_restrict_alternatives);
        addBooleanValue(R.string.cd_sdk_pref_support_more_alternatives_button, R.bool.cd_sdk_support_more_alternatives_button);
        addBooleanValue(R.string.cd_sdk_pref_support_address_book_access, R.bool.cd_sdk_support_address_book_access);
        addBooleanValue(R.string.cd_sdk_pref_support_notifications, R.bool.cd_sdk_support_notifications);
        addBooleanValue(R.string.cd_sdk_pref_support_booking_links, R.bool.cd_sdk_support_booking_links);
        addBooleanValue(R.string.cd_sdk_pref_support_rate_button, R.bool.cd_sdk_support_rate_button);
        addBooleanValue(R.string.cd_sdk_pref_support_profile_button, R.bool.cd_sdk_support_profile_button);
        addBooleanValue(R.string.cd_sdk_pref_support_online_booking_call_interceptor, R.bool.cd_sdk_support_online_booking_call_interceptor);
        addBooleanValue(R.string.cd_sdk_pref_write_logs, R.bool.cd_sdk_write_logs);
        addBooleanValue(R.string.cd_sdk_pref_support_profile_sharing, R.bool.cd_sdk_support_profile_sharing);
    }

    /**
     * A null value marks a switch the builder never set; the default resource id stays with it for
     * later lookup.
     */
    private void addBooleanValue(int keyResId, int defaultResId) {
        booleanConfigs.put(keyResId, new BooleanConfig(null, defaultResId));
    }

    /**
     * Returns the live map itself, so changes through it affect this `Config`.
     */
    public HashMap<Integer, BooleanConfig> getBooleanConfigs() {
        return booleanConfigs;
    }

    public static class Builder {
        private Config config;

        public Builder() {
            config = new Config();
        }

        public Builder supportBookingLinks(boolean isSupported) {
            return setBooleanValue(R.string.cd_sdk_pref_support_booking_links, isSupported);
        }

        public Builder supportRateButton(boolean isSupported) {
            return setBooleanValue(R.string.cd_sdk_pref_support_rate_button, isSupported);
        }

        public Builder supportProfileButton(boolean isSupported) {
            return setBooleanValue(R.string.cd_sdk_pref_support_profile_button, isSupported);
        }

        public Builder supportCallerId(boolean isSupported) {
            return setBooleanValue(R.string.cd_sdk_pref_support_caller_id, isSupported);
        }

        public Builder supportAlternativeSuggestions(boolean isSupported) {
            return supportAlternativeSuggestions(isSupported, null);
        }

        /**
         * Null fields in `params` leave their keys untouched; for example, with only
         * `includeMoreButton(false)` called, the more-button key becomes false, the restrict key
         * stays null, and the main switch gets `isSupported`.
         */
        public Builder supportAlternativeSuggestions(boolean isSupported, @Nullable Alternatives.Params params) {
            if (params != null) {
                if (params.areAlternativesRestricted != null) {
                    setBooleanValue(R.string.cd_sdk_pref_restrict_alternatives, params.areAlternativesRestricted);
                }
                if (params.isMoreButtonIncluded != null) {
                    setBooleanValue(R.string.cd_sdk_pref_support_more_alternatives_button, params.isMoreButtonIncluded);
                }
            }
            return setBooleanValue(R.string.cd_sdk_pref_support_alternative_suggestions, isSupported);
        }

        public Builder supportAddressBookAccess(boolean isSupported) {
            return setBooleanValue(R.string.cd_sdk_pref_support_address_book_access, isSupported);
        }

        public Builder supportNotifications(boolean isSupported) {
            return setBooleanValue(R.string.cd_sdk_pref_support_notifications, isSupported);
        }

        public Builder supportSpamProtection(boolean isSupported) {
            return setBooleanValue(R.string.cd_sdk_pref_support_spam_protection, isSupported);
        }

        public Builder supportOnlineBookingCallInterceptor(boolean isSupported) {
            return setBooleanValue(R.string.cd_sdk_pref_support_online_booking_call_interceptor, isSupported);
        }

        public Builder supportProfileSharing(boolean isSupported) {
            return setBooleanValue(R.string.cd_sdk_pref_support_profile_sharing, isSupported);
        }

        public Builder writeLogs(boolean value) {
            return setBooleanValue(R.string.cd_sdk_pref_write_logs, value);
        }

        /**
         * No copy is made; the builder and the returned object share one map.
         */
        public Config build() {
            return config;
        }

        private Builder setBooleanValue(int keyResId, boolean value) {
            // Mutates the existing entry in place, keeping its default resource id.
            config.booleanConfigs.get(keyResId).value = value;
            return this;
        }
    }

    public static class BooleanConfig {
        /**
         * Boxed so null can mean "not set", distinct from an explicit false.
         */
        private Boolean value;
        private int defaultResId;

        public BooleanConfig(Boolean value, int defaultResId) {
            this.value = value;
            this.defaultResId = defaultResId;
        }

        public Boolean getValue() {
            return value;
        }

        public int getDefaultResId() {
            return defaultResId;
        }
    }

    public static class Alternatives {
        public static class Params {
            /**
             * Both stay null unless the matching method is called, which tells
             * `supportAlternativeSuggestions` to skip them.
             */
            private Boolean isMoreButtonIncluded;
            private Boolean areAlternativesRestricted;

            public void includeMoreButton(boolean include) {
                isMoreButtonIncluded = include;
            }

            public void restrictToUnsuccessfulCalls(boolean restrict) {
                areAlternativesRestricted = restrict;
            }
        }
    }
}
