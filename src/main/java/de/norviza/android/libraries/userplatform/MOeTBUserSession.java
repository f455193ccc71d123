/*
 * Keeps the state of one logged-in user as plain public fields with getters and setters, so the
 * object can be written out both as JSON and through Java serialisation. The token and profile
 * fields start as empty strings and zero rather than null. Token expiry rests on two fields:
 * setExpiresAfter records the lifetime and stamps creationTime with the current clock, and isAlive
 * later compares both with the clock.
 */
package de.norviza.android.libraries.userplatform;

import java.io.Serializable;

/**
 * The logged-in MOeTB user: tokens of the login and the account's details. Stored as JSON.
 * GoUPSession is the app's own session with goUP.
 */
public class MOeTBUserSession implements Serializable {
    /**
     * Fixed stream version for Java serialisation, so objects stored before a compatible field
     * change still read back.
     */
    private static final long serialVersionUID = 1L;

    public String accessToken = "";
    public String refreshToken = "";
    public String userId = "";
    public String email = "";
    public int emailApprovalStatus = 0;
    public String displayName = "";
    public String firstName = "";
    public String lastName = "";
    /**
     * Lifetime of the access token in seconds, counted from creationTime.
     */
    public long expiresAfter = 0;
    /**
     * Milliseconds since the epoch at which the lifetime began. setExpiresAfter is the one method
     * here that sets it, and assigning expiresAfter directly leaves it unchanged.
     */
    public long creationTime = 0;
    public Credentials credentials = null;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 1 when the user has confirmed the e-mail address.
     */
    public int getEmailApprovalStatus() {
        return emailApprovalStatus;
    }

    public void setEmailApprovalStatus(int emailApprovalStatus) {
        this.emailApprovalStatus = emailApprovalStatus;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Sets the token's lifetime in seconds, counted from now.
     */
    public void setExpiresAfter(long expiresAfter) {
        this.expiresAfter = expiresAfter;
        // The lifetime counts from this call, not from when the token was issued. For example,
        // 3600 set at clock T keeps isAlive true until T + 3,600,000 ms.
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * The login's credentials; null after a registration or a social login.
     */
    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * True while there is an access token whose lifetime has not run out.
     */
    public boolean isAlive() {
        // Seconds are turned into milliseconds before the comparison. A null or empty token, or a
        // lifetime of zero or less, counts as expired whatever the clock says.
        return accessToken != null && !accessToken.isEmpty() && expiresAfter > 0
                && creationTime + 1000L * expiresAfter > System.currentTimeMillis();
    }
}
