package de.norviza.android.moduleConsentManagement

/**
 * This is the status of the current consent.
 */
enum class EConsentStatus {
    /**
     * The consent has already been acted upon
     */
    CONSENT_ACTED_UPON,

    /**
     * A consent exists, but a new version is pending
     */
    PENDING_NEW_VERSION,

    /**
     * The consent is pending
     */
    PENDING,

    /**
     * The status is undefined
     */
    UNKNOWN;

    companion object {
        /**
         * Gets a status from a saved string
         *
         * @param value The saved value. This should be a valid name of one of the enums values
         * @return The value of this enum for the saved string or [UNKNOWN] if the
         * string is `null` or could not be converted to one of the values of the enum
         */
        fun getForString(value: String?): EConsentStatus {
            // A null value skips the lookup and ends as UNKNOWN.
            if (value != null) {
                try {
                    // valueOf matches the exact, case-sensitive constant name, so a saved string
                    // must come from name() of a value.
                    return valueOf(value)
                } catch (e: IllegalArgumentException) {
                    // Fall through
                }
            }
            // Reached for null and for any unknown or renamed name, so old saved data never
            // throws.
            return UNKNOWN
        }
    }
}
