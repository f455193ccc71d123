/*
 * Holds an immutable pair of name and secret. The public final fields and the accessor methods
 * return the same values, and isSet is the only check of completeness.
 */
package de.norviza.android.libraries.userplatform;

/**
 * A user name and password: a user's login, or an app's client id and secret. Stored as JSON
 * with the session.
 */
public class Credentials {
    public final String userName;
    public final String password;

    /**
     * Either part may be null, because nothing is checked here, so callers test isSet before they
     * use the pair.
     */
    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String userName() {
        return userName;
    }

    public String password() {
        return password;
    }

    /**
     * True when both parts are present; empty strings count as present.
     */
    public boolean isSet() {
        return userName != null && password != null;
    }
}
