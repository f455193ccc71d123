/*
 * Sets up the social login clients. For Facebook it registers one callback on the shared
 * LoginManager and returns the CallbackManager through which login results must reach that
 * callback. For Google it builds a sign-in client requesting email, profile, an ID token and a
 * server auth code. It also formats the same three Google scopes as an "oauth2:" token scope
 * string.
 */
package de.norviza.android.tools

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.Scope
import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.cyrilin.app.androidlog.LogSupport
import de.cyrilin.localtops.client.model.Conspicuity

object SocialSDKInitializer {
    fun createFacebookClient(act: NorviZaActivity): CallbackManager {
        val fbLoginManager = LoginManager.getInstance()
        val callbackManager = CallbackManager.Factory.create()
        // The callback is registered on the LoginManager singleton, so a later call to this method
        // registers a new one with a new CallbackManager.
        fbLoginManager.registerCallback(callbackManager, object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                act.handleFacebookSignInResult(loginResult)
            }

            // Cancelling is silently ignored: no dialog and no logging.
            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
                // An authorization error with a token still present logs out first. The current
                // token is then cleared in every error case, so the next attempt starts without a
                // stale session.
                if (exception is FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                }
                AccessToken.setCurrentAccessToken(null)
                exception.printStackTrace()
                EarlyDetection.log(exception, Conspicuity.LevelEnum.WARNING,
                    Conspicuity.ContextEnum.ALLGEMEIN, Conspicuity.CategoryEnum.CONNECTION,
                    EDDatasource.of("", Conspicuity.InterfaceEnum.FACEBOOK),
                    "Golocal photoupload via facebook")

                SimpleDialogs.showSimpleDialog(act, R.string.login, R.string.FacebookLoginError)
            }
        })
        return callbackManager
    }

    fun createGoogleApiClient(act: Activity): GoogleSignInClient {
        val server_client_id = act.getString(R.string.server_client_id)
        // The same server client id is used for the auth code and the ID token. Passing false does
        // not force a refresh token on every sign-in.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestServerAuthCode(server_client_id, false)
            .requestIdToken(server_client_id)
            .requestScopes(
                Scope(Scopes.EMAIL),
                Scope(Scopes.PROFILE),
                Scope("https://www.googleapis.com/auth/plus.me")
            )
            .build()
        return GoogleSignIn.getClient(act, googleSignInOptions)
    }

    fun getGoogleScopesAsOauth2String(): String {
        // The three {} placeholders take the scopes in order, giving "oauth2:" followed by the
        // scopes separated by spaces. These must stay in sync with the scopes requested in
        // createGoogleApiClient.
        return LogSupport.formatMessage("oauth2:{} {} {}",
            Scopes.EMAIL, Scopes.PROFILE, "https://www.googleapis.com/auth/plus.me")
    }

}
