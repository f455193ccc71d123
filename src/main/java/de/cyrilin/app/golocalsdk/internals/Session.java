/*
 * Immutable record of a logged-in user: name, id, session key, and creation and expiration times,
 * with an empty default that isValid rejects.
 */
package de.cyrilin.app.golocalsdk.internals;

public final class Session {

    private final String userName;

    public final String userName() {
        return this.userName;
    }

    private final String userId;

    public final String userId() {
        return this.userId;
    }

    private final String sessionKey;

    public final String sessionKey() {
        return this.sessionKey;
    }

    /**
     * creationTime is only checked for zero, while expirationTime is compared with
     * System.currentTimeMillis, so it is an epoch time in milliseconds.
     */
    private final long creationTime;
    private final long expirationTime;

    public Session(String userName, String userId, String sessionKey, long creationTime, long expirationTime) {
        this.userName = userName;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.creationTime = creationTime;
        this.expirationTime = expirationTime;
    }

    public Session() {
        this.userName = "";
        this.userId = "";
        this.sessionKey = "";
        this.creationTime = 0;
        this.expirationTime = 0;
    }

    /**
     * True only when all three strings are non-empty, neither time is zero, and the current time
     * has not passed expirationTime. For example, expirationTime = now + 1000 stays valid for one
     * more second. length() is called on each string, so none may be null.
     */
    public final boolean isValid() {
        if (this.userName.length() <= 0) {
            return false;
        }

        if (this.userId.length() <= 0) {
            return false;
        }

        if (this.sessionKey.length() <= 0) {
            return false;
        }

        if (this.creationTime == 0 || this.expirationTime == 0) {
            return false;
        }

        return System.currentTimeMillis() <= this.expirationTime;
    }
}
