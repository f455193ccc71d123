/*
 * Contract for handling social-network logins per provider: callers register status listeners, ask
 * whether a provider is logged in, read that user's profile data, and start a login or logout for
 * it.
 */
package de.norviza.android.interfaces;

import de.norviza.android.golocal.ELoginProvider;
import de.norviza.android.golocal.SocialProfileData;

public interface ISocialNetworkMediator
{
    void addLoggedInStatusListener(ISocialLoggedInStatusListener pListener);
    void removeLoggedInStatusListener(ISocialLoggedInStatusListener pListener);

    boolean isLoggedIn(ELoginProvider pProvider);
    SocialProfileData getProfileDataForLoggedInUser(ELoginProvider pProvider);

    void loginSocial(ELoginProvider pProvider);
    void logoutSocial(ELoginProvider pProvider);
}
