package de.norviza.android.libraries.userplatform;

/**
 * Login Provider.
 */
public enum ELoginProvider {

    /**
     * Facebook Login
     */
    FACEBOOK,

    /**
     * Google Login
     */
    GOOGLE;

    
}
