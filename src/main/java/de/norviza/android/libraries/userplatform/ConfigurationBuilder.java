package de.norviza.android.libraries.userplatform;

import android.content.Context;

/**
 * Builder for Configuration instances.
 *
 */
final public class ConfigurationBuilder {

	public Context context = null;
    public AppIdentification appIdentification = null;
    /**
     * Default server URL, used unless setServerUrl replaces it; the trailing slash is kept.
     */
    public String serverUrl = "https://www.golocal.de/api/v1.6/";
	public Credentials serverCredentials = null;
	/**
	 * Passed to Configuration as its oauthCredentials.
	 */
	public Credentials oauthCredentials = null;
    public String secret = null;
    
    /**
     * Set the android context
     * @param context
     * @return Builder
     */
    public ConfigurationBuilder setApplicationContext(Context context) {
    	this.context = context;
    	return this;
    }
    
    /**
     * Set application identification information
     * @param appIdentification
     * @return Builder
     */
    public ConfigurationBuilder setAppIdentification(AppIdentification appIdentification) {
    	this.appIdentification = appIdentification;
    	return this;
    }
    
    /**
     * Set server URL
     * @param serverUrl
     * @return Builder
     */
    public ConfigurationBuilder setServerUrl(String serverUrl) {
    	this.serverUrl = serverUrl;
    	return this;
    }

    /**
     * Set credentials for the server
     * @param serverCredentials
     * @return Builder
     */
    public ConfigurationBuilder setServerCredentials(Credentials serverCredentials) {
    	this.serverCredentials = serverCredentials;
    	return this;
    }

    /**
     * Set oauth credentials for the oauth server
     * @param oauthCredentials
     * @return Builder
     */
    public ConfigurationBuilder setOAuthCredentials(Credentials oauthCredentials) {
    	this.oauthCredentials = oauthCredentials;
    	return this;
    }

    /**
     * Set auth secret
     * @param secret
     * @return Builder
     */
    public ConfigurationBuilder setAuthorizationSecret(String secret) {
    	this.secret = secret;
    	return this;
    }

    /**
     * Create a configuration instance
     * @return Configuration
     */
    public Configuration getConfiguration() {
    	// Every field not set stays null, except serverUrl, which keeps its default; a new
    	// instance is built on each call.
    	return new Configuration(context, appIdentification, serverUrl, serverCredentials, oauthCredentials, secret);
    }
}
