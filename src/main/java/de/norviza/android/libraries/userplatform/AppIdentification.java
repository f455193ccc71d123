/*
 * Immutable holder of four strings that identify the consuming app. The no-argument and
 * two-argument constructors fill missing values with empty strings, and each accessor method
 * returns the same value as its public final field.
 */
package de.norviza.android.libraries.userplatform;

/**
 *  Provides information about the consumer application
 *  to the GoUserplatform API.
 *  
 */
final public class AppIdentification {
	public final String appId;
	public final String clientId;
	public final String appAPIKey;
	public final String appAPIVer;

	public AppIdentification() {
		this("", "", "", "");
	}

	public AppIdentification(final String appId, final String clientId) {
		this(appId, clientId, "", "");
	}

	public AppIdentification(final String appId, final String clientId, final String appAPIKey, final String appAPIVer) {
		this.appId = appId;
		this.clientId = clientId;
		this.appAPIKey = appAPIKey;
		this.appAPIVer = appAPIVer;
	}

	/**
	 * Client id for the GoUserplatform API.
	 */
	public final String clientId() {
		return clientId;
	}

	public String appId() {
		return appId;
	}

	public String appAPIKey() {
		return appAPIKey;
	}

	public String appAPIVer() {
		return appAPIVer;
	}
}
