/*
 * Immutable bundle of the Android context, app identification, server URL, two credential sets and
 * a secret. The constructor stores its arguments as given with no null checks, so any field left
 * unset by a builder arrives here as null. authSecret returns the secret field; the other
 * accessors return the fields of matching names.
 */
package de.norviza.android.libraries.userplatform;

import android.content.Context;

/**
 * User configuration parameters.
 * 
 * Instances are usually created through the ConfigurationBuilder.
 *
 * @see ConfigurationBuilder
 */
final public class Configuration {

    /**
     * Held as passed in; applicationContext returns this same reference without converting it to
     * an application context.
     */
    public final Context context;
    public final String serverUrl;
    public final AppIdentification appIdentification;
    public final Credentials serverCredentials;
    public final Credentials oauthCredentials;
    public final String secret;

    public Configuration(Context context, AppIdentification appIdentification, String serverUrl, Credentials serverCredentials, Credentials oauthCredentials, String secret) {
        this.context = context;
        this.appIdentification = appIdentification;
        this.serverUrl = serverUrl;
        this.serverCredentials = serverCredentials;
        this.oauthCredentials = oauthCredentials;
        this.secret = secret;
    }

    public Context applicationContext() {
        return this.context;
    }
    
    public AppIdentification appIdentification() {
        return this.appIdentification;
    }
    
    public String serverUrl() {
    	return this.serverUrl;
    }
    
    public Credentials serverCredentials() {
    	return this.serverCredentials;
    }
    
    public Credentials oauthCredentials() {
    	return this.oauthCredentials;
    }

    public String authSecret() {
        return this.secret;
    }
}
