/*
 * Immutable wrapper of a server user id; instances come only from getInstanceWithUserId, because
 * the constructor is private.
 */
package de.cyrilin.app.golocalsdk;

/**
 * A golocal user as the server knows it: its id, returned by register.
 */
public final class User {
    private final String userId;

    private User(String userId) {
        this.userId = userId;
    }

    public static User getInstanceWithUserId(String userId) {
        return new User(userId);
    }

    public String userId() {
        return userId;
    }
}
