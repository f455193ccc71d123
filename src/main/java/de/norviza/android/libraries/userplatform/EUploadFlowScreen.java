package de.norviza.android.libraries.userplatform;

/**
 * Screens of the upload flow.
 */
public enum EUploadFlowScreen {

    /**
     * Start Screen
     */
    START,

    /**
     * Entry point
     */
    ENTRY,

    /**
     * Login/Register screen
     */
    LOGIN_REGISTER,

    /**
     * Upload Screen with all data inputs
     */
    UPLOAD,

    /**
     * Screen after a successful upload
     */
    LAST_SUCCESS,

    /**
     * Screen after a failed upload
     */
    LAST_ERROR
}
