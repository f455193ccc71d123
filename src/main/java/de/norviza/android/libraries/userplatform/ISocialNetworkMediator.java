/*
 * Starts a social login for a provider and registers status-change listeners.
 */
package de.norviza.android.libraries.userplatform;

public interface ISocialNetworkMediator {

	void addLoggedInStatusListener(ISocialLoggedInStatusListener listener);

	void loginSocial(final ELoginProvider provider);
}
