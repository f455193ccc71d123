/*
 * Holds a user's session data; the no-argument constructor builds the empty dummy session, with
 * blank strings and an expiration time of zero.
 */
package de.norviza.android.libraries.userplatform.internals;

public final class Session {

    public final String userName;
    public final String userId;
    public final String sessionKey;
    public final long expirationTime;

    public Session() {
        this.userName = "";
        this.userId = "";
        this.sessionKey = "";
        this.expirationTime = INVALID_EXPR_TIME;
    }

    public String userId() {
        return userId;
    }

    /**
     * Expiration time of the empty dummy session.
     */
    private static final int INVALID_EXPR_TIME = 0;
}
