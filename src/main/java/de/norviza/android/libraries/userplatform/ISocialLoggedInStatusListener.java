/*
 * Callback that reports which login provider's logged-in status changed.
 */
package de.norviza.android.libraries.userplatform;

public interface ISocialLoggedInStatusListener {
	void onLoggedInStatusChange(final ELoginProvider provider);
}
