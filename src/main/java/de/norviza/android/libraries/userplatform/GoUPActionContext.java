package de.norviza.android.libraries.userplatform;

/**
 * Context in which a GoUP error happened.
 */
public enum GoUPActionContext {
    /**
     * Area in which a GoUP error arose.
     */
    REVIEW,
    PHOTO_UPLOAD,
    USER_ACTION
}
