package de.norviza.android.moduleConsentManagement

/**
 * This enum represents all available color schemes of the consent screen
 */
enum class EConsentColorScheme {
    /**
     * Represents the basic red color scheme
     */
    RED,

    /**
     * Represents the blue color scheme
     */
    BLUE;

    /**
     * Gets the theme style resource for this color scheme.
     */
    val theme: Int
        // Any scheme other than BLUE falls back to the red theme, so a new enum value gets red
        // until handled here.
        get() = if (this == BLUE) R.style.ConsentThemeBlue else R.style.ConsentThemeRed
}
