/*
 * Immutable value holder whose fields are public and final, with getters that simply return them.
 */
package de.norviza.android.libraries.userplatform;

/**
 * Holds a user id together with its logged-in and activation status.
 */
public class KnownUserStatus {

	public final String userId;

	/**
	 * Boxed Boolean, so besides true and false it can hold null, which isUserLoggedIn returns
	 * unchanged.
	 */
	public final Boolean loggedInStatus;

	public final Boolean userActivatedStatus;

	public KnownUserStatus(String userId, Boolean loggedInStatus, Boolean userActivatedStatus) {
		this.userId = userId;
		this.loggedInStatus = loggedInStatus;
		this.userActivatedStatus = userActivatedStatus;
	}

	public Boolean isUserLoggedIn() {
		return loggedInStatus;
	}

	public Boolean isUserActivated() {
		return userActivatedStatus;
	}
}
