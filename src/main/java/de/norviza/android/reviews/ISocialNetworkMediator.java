/*
 * Declares login, logout and login-button setup, each selected by a social login provider.
 */
package de.norviza.android.reviews;

import android.view.View;

public interface ISocialNetworkMediator {

    void loginSocial(ELoginProvider provider);

    void logoutSocial(ELoginProvider provider);

    void initLoginButton(ELoginProvider provider, View view);
}
