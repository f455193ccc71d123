package de.norviza.android.libraries.userplatform;

import java.io.Serializable;

/**
 * Save an oauth session.
 * The record is serializable so it can be stored.
 */
public class GoUPSession implements Serializable {
    private static final long serialVersionUID = -7893470569193718335L;

    /**
     * OAuth session data, serializable so it can be stored.
     */
    public String access_token = "";
    /**
     * The final fields always stay empty strings; only the token and the expiry data can change.
     */
    public final String token_type = "";
    public long expires_in = 0;
    public long creationTime = 0;
    public final String scope = "";
    public final String organization = "";
    public final String jti = "";


    /**
     * Get the authentication token.
     *
     * @return Authentication token.
     */
    public String getAccessToken() {
        return access_token;
    }

    /**
     * Setter for authentication token.
     *
     * @param access_token String.
     */
    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Set time to live for a token in seconds, counted from now.
     *
     * @param expires_in int.
     */
    public void setExpiresIn(int expires_in) {
        // Lifetime is counted from this call, not from when the server issued the token.
        this.expires_in = expires_in;
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * Check if a saved token can be used.
     * 
     * @return True if the token exists and is still valid.
     */
    public boolean isAlive() {
        final long now = System.currentTimeMillis();
        // Seconds are converted to milliseconds, e.g. 3600 gives 3,600,000 ms after creationTime.
        final long creationPlusLifetime = creationTime + (1000L * expires_in);

        // A lifetime of zero or less always counts as expired.
        return ((expires_in > 0L) && (creationPlusLifetime > now));
    }
}
