package de.norviza.android.libraries.userplatform;

/**
 * The content types of the golocal platform.
 */
public enum GolocalContentType {
    /**
     * Lower-case names, so name() gives the platform's own spelling.
     */
    review,
    image,
    video,
    comment,
    forumentry
}
