/*
 * Base activity that the list and detail screens extend: it holds shared behaviour and empty hook
 * methods that subclasses override for search results, maps, ratings and social login completion.
 * A badge receiver is created in onCreate, registered in onResume and unregistered in onPause, and
 * it feeds updateMyFavBadgeCount. Smart Lock credentials flow from requestCredentials into
 * processCredential, which either logs in with the reviews platform or starts a silent Google
 * sign-in. Google sign-in results set mGoogleSignInAcct, which getGoogleTokenInBackground then
 * reads. Facebook and Google login and logout changes go to every listener in
 * listSocialLoggedInListeners. Nothing shown here assigns mGoogleSignInClient, and while it is
 * null every Google path quietly does nothing.
 */
package de.norviza.android.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Debug
import android.os.Process
import android.view.ContextMenu
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Task

import de.norviza.android.R
import de.norviza.android.activities.tablet.NorviZaActivityTablet
import de.norviza.android.activities.tablet.MyFavActivityTablet
import de.norviza.android.data.hititems.HitItem
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.data.hitlists.SubscriberHitList
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.dialogs.LocationEditDialog
import de.norviza.android.exception.FreecallException
import de.norviza.android.fragments.MyFavFragment
import de.norviza.android.fragments.UPTeaserFragment
import de.norviza.android.golocal.ReviewsPlatformMediator
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.interfaces.CredentialsListener
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.userplatform.ELoginProvider
import de.norviza.android.libraries.userplatform.ISocialLoggedInStatusListener
import de.norviza.android.libraries.userplatform.ISocialNetworkMediator
import de.norviza.android.libraries.userplatform.KnownUserStatus
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.preferences.OetbPreferencesActivity
import de.norviza.android.searchtools.SpecialtyForSearchTerm
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.SocialSDKInitializer
import de.norviza.android.tools.initiateFreeCall
import de.norviza.android.views.CopyTextView
import de.norviza.android.views.DiscoverUserProfile
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.localtops.client.model.ActionEnum
import de.mellalor.oetb_search.results.support.reviews.Reviews

import java.io.IOException
import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Basisklasse für die Detail- und Listen-Ansichten
 */
@SuppressLint("SourceLockedOrientationActivity")
open class NorviZaActivity : ActivityBase(), ISocialNetworkMediator {
    /**
     * indicator that the smart lock credentials where used silently without settings panel to login current user
     */
    var isSmartLockLogin = false

    /**
     * Written only by showUPTeaserIfNotAlreadyShown, which stores the argument even when it is
     * null.
     */
    protected var upTeaserFragment: UPTeaserFragment? = null

    /**
     * Facebook callback manager for social logins
     */
    var callbackManager: CallbackManager? = null

    /**
     * Google API client
     */
    var mGoogleSignInClient: GoogleSignInClient? = null

    /**
     * Google sign in account
     */
    var mGoogleSignInAcct: GoogleSignInAccount? = null
        /**
         * Only handleGoogleSignInResult writes this account; getGoogleTokenInBackground reads it
         * and turns a missing account into an empty token through its NullPointerException
         * handler.
         */
        private set

    /**
     * List of MOeTB listeners for social platform login status
     *
     *
     * @see ISocialLoggedInStatusListener for more documentation on onLoggedInStatusChange listener
     */
    var listSocialLoggedInListeners: MutableList<ISocialLoggedInStatusListener> = LinkedList()
    /**
     * Set in onCreateContextMenu to the view the menu was opened on, and read when the copy item
     * is chosen; it keeps the last such view until another menu opens.
     */
    var copyTextView: CopyTextView? = null
    /**
     * Assigned in showMoetbUserProfileButtonIfAvailable and null when the current layout has no
     * btn_user_profile view.
     */
    var userProfile: ImageView? = null
        private set

    /**
     * Hook that onCreate calls after super.onCreate and the DeviceInfo setup; the default does
     * nothing, so subclasses set up their social SDK clients here.
     */
    open fun initSocialLogins() {}

    /**
     * Back handling runs in a fixed order: the fragments handler gets the first chance, then a
     * fragment is popped only while more than one back stack entry exists, so the last entry stays
     * and the base class handles the press instead.
     */
    override fun backPressed() {
        if (fragmentsHandler?.onBackPressed() == true) {
            // back press handled by the fragment handler
            return
        }
        if (supportFragmentManager.getBackStackEntryCount() > 1) {
            closeTopFragment()
            return
        }
        super.backPressed()
    }

    public override fun initFragmentHandler() {
    }

    public override fun initActionBar() {
    }

    /**
     * Pins the activity to its current orientation and uses the display rotation to choose between
     * the normal and reverse variant. For example, portrait at ROTATION_180 requests reverse
     * portrait, and landscape at ROTATION_270 requests reverse landscape. Orientation values other
     * than portrait or landscape leave the requested orientation unchanged.
     */
    @SuppressLint("InlinedApi")
    open fun blockOrientationChange() {
        val rotation = windowManager.defaultDisplay.rotation
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT ->
                setRequestedOrientation(
                        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                )
            Configuration.ORIENTATION_LANDSCAPE ->
                setRequestedOrientation(
                        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                )
        }
    }

    public override fun setOrientation() {
        //nothing to do
    }

    /**
     * Hook with an empty default; subclasses that show paged search results override it.
     */
    open fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showNextSearchResult(result: LL, deltaListForMap: LL) {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // zum debuggen die PID mitspeichern, das nutzen wir um im onCreate zu schauen ob es eine neu-erzeugte Activity ist oder ein wirklich gecachter state
        if (ConfigurationsIntegration.read(applicationContext)?.isWaitForDebugger == true) {
            // The PID is stored only when the debug configuration asks to wait for a debugger;
            // onCreate compares it to tell a restore inside the same process from one after the
            // process was recreated.
            outState.putInt("android.os.Process.myPid", Process.myPid())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the saved PID differs from the current one, the process was recreated, and the
        // thread blocks until a debugger attaches. A bundle without the key yields 0, which never
        // equals a real PID, so it also leads to the wait.
        if (savedInstanceState != null && ConfigurationsIntegration.read(applicationContext)?.isWaitForDebugger == true) {
            // zum debuggen: wenn wir an der stelle 2x hier evaluieren, hat es einen akuten Grund auf den Debugger zu warten

            //init state gefunden, aber ist das wirklich von einer geschlossen Activity noch gecached oder frisch initialisierter Activity?
            val currPid = Process.myPid()
            val saveddPid = savedInstanceState.getInt("android.os.Process.myPid", 0)
            if (saveddPid == currPid) {
                Log.debug(TAG, "restored within same pid ", currPid)
            } else {
                Log.debug(TAG, "restored within different pid ", saveddPid, currPid)

                // und warten auf den debugger
                if (!Debug.isDebuggerConnected() && !Debug.waitingForDebugger()) {
                    // The new RuntimeException is passed only so that the log line carries the
                    // current stack trace.
                    Log.error(TAG, " ============= WAITING FOR DEBUGGER ==============", RuntimeException())
                    Debug.waitForDebugger()
                }
            }
        }

        // The debugger wait above runs before super.onCreate, so a debugger attached during the
        // wait can see all of the base initialisation.
        super.onCreate(savedInstanceState)
        DeviceInfo.initDeviceInfo(this)

        DeviceInfo.updateAndroidSecurityProvider(this)

        initSocialLogins()

        // broadcast receiver for badge count updates
        notificationBR = object : BroadcastReceiver() {
            // Takes the "badge" extra in any serializable form and parses its toString(). For
            // example, Integer 3 becomes "3" and then 3, which is passed with adder 0, so it sets
            // the count outright. A value that does not parse throws NumberFormatException, which
            // is swallowed and leaves the badges unchanged.
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null && intent.action == "ACTIVITY_STUFF") {
                    val extras = intent.extras
                    if (extras != null) {
                        val count = extras.getSerializable("badge")
                        if (count != null) {
                            val number: Int
                            try {
                                number = count.toString().toInt()
                                updateMyFavBadgeCount(number, 0)
                            } catch (e: NumberFormatException) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stays null until onCreate creates it; onResume and onPause check for null before using it.
     */
    private var notificationBR: BroadcastReceiver? = null

    override fun onResume() {
        super.onResume()
        // register broadcast receiver
        if (notificationBR != null) {
            val instance = LocalBroadcastManager.getInstance(this)
            // Registration happens on every resume and is paired with the unregister call in
            // onPause, so the badge only updates while the activity is in the foreground.
            instance.registerReceiver(notificationBR!!, IntentFilter("ACTIVITY_STUFF"))
        }
    }

    override fun onPause() {
        super.onPause()
        // unregister broadcast receiver
        if (notificationBR != null) {
            // Any IllegalArgumentException from unregistering is ignored, so onPause never fails
            // because of the receiver.
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationBR!!)
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /**
     * The shown count is percentage plus adder. my_message_count is shown when that value is above
     * 0 and made INVISIBLE otherwise, so it keeps its layout space, and the tracking attribute
     * fires only when it turns from hidden to visible. mymsg_counter treats a negative value as a
     * change to its current text. For example, text "5" with percentage 0 and adder -2 gives -2 +
     * 5 = 3. Text that cannot be parsed resets the value to 0, which hides that view with GONE.
     */
    fun updateMyFavBadgeCount(percentage: Int, adder: Int) {
        var percentage1 = percentage
        percentage1 += adder
        var tv = findViewById<TextView>(R.id.my_message_count)
        if (tv != null) {
            if (percentage1 > 0) {
                if (tv.visibility != View.VISIBLE) {
                    WipeBase.setCustomPageAttribute("Ort entdecken", "Meine Inhalte_Notification")
                }
                tv.text = "" + percentage1
                tv.visibility = View.VISIBLE
            } else {
                tv.visibility = View.INVISIBLE
            }
        }
        tv = findViewById(R.id.mymsg_counter)
        if (tv != null) {
            if (percentage1 < 0) {
                try {
                    percentage1 += ("" + tv.text).toInt()
                } catch (e: NumberFormatException) {
                    percentage1 = 0
                }
            }
            if (percentage1 > 0) {
                tv.visibility = View.VISIBLE
                tv.text = "" + percentage1
            } else {
                tv.visibility = View.GONE
            }
        }
    }

    /**
     * On tablets the toolbar navigation icon is reset with -1 after every configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (this is NorviZaActivityTablet) {
            setToolbarNavIcon(-1)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home/up button finishes this activity instead of going through fragment back
        // navigation.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // The copy item uses id -999, which onContextItemSelected matches. Only CopyTextView
        // instances may be registered for this context menu, because any other view fails the cast
        // below.
        menu.add(0, -999, 0, "Kopieren")
        copyTextView = v as CopyTextView
    }

    @SuppressLint("NewApi")
    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Copies the text of the view saved in onCreateContextMenu as plain text; if no view was
        // saved, the clip carries null text.
        if (item.itemId == -999) {
            val clipboard: ClipboardManager?
            clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", copyTextView?.text)
            clipboard.setPrimaryClip(clip)
            return true
        }
        return super.onContextItemSelected(item)
    }

    open fun onNewMapCenter(mapCenter: GeoLocationInfo?) {}

    open fun onNewAddressInput(addrResult: GeoLocationInfo?) {}

    open fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showMapSearchHitList(result: LL, args: Bundle?) {}

    open fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showRatingList(reviews: Reviews?, hititem: II) {}

    open fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showRatingDetail(reviews: Reviews?, idx: Int, hititem: II) {}

    open fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showDetailItem(listData: LL, index: Int) {}

    /**
     * Shows the location editor as a dialog fragment under its own TAG in the support fragment
     * manager.
     */
    fun showChangeLocationDialog() {
        LocationEditDialog().show(supportFragmentManager, LocationEditDialog.TAG)
    }

    /**
     * The caller's own number comes from preferences, and the call is started in lifecycleScope so
     * it is tied to this activity's lifecycle. The listener is passed straight to
     * initiateFreeCall. Tracking and interest recording run only when initiateFreeCall returns
     * without throwing.
     */
    fun makePremiumFreecall(dest_number: String, item: HitItem<*, *, *>, listener: SimpleListener<Int>?) {
        val phone = OetbPreferencesActivity.getOwnPhoneNumber(this)
        try {
            // Progress UI is shown before the call starts; a FreecallException skips the tracking,
            // dismisses the progress UI and shows an error dialog.
            showProgressUI()
            initiateFreeCall(
                    lifecycleScope,
                    phone, dest_number,
                    item.name(), item.publisher, listener)
            WipeBase.action("Gratis anrufen")
            if (item.isBusiness) {
                OeAdjust.CONTACT_DIRECTORY_BUSINESS.track()
            }
            // Records a CALLSTART interest for the called item in the local tops client after the
            // call has started.
            LocalTopsClient.setInterest(ActionEnum.CALLSTART, item)
        } catch (ex: FreecallException) {
            ex.printStackTrace()
            dismissProgressUI()
            WipeBase.page("Fehler beim Gratisanruf")
            SimpleDialogs.showSimpleDialog(this, R.string.details_freecall_call_error)
        }
    }

    // ------------------------------------ SOCIAL LOGINS HANDLING -----------------

    /**
     * Gather last logged in credentials with smart lock client
     */
    fun requestCredentials() {
        // The request allows password credentials; processCredential treats credentials without an
        // account type as such.
        val mCredentialRequest = CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build()
        // A successful request with a credential goes to processCredential without a listener. On
        // failure, a resolvable error other than SIGN_IN_REQUIRED opens the chooser with request
        // code 9003, while SIGN_IN_REQUIRED and errors that cannot be resolved end silently.
        Credentials.getClient(this).request(mCredentialRequest)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null && (task.result as CredentialRequestResponse).credential != null) (task.result as CredentialRequestResponse).credential?.let { processCredential(it, null) } else {
                        // Request has no results
                        val e = task.exception
                        if (e is ResolvableApiException) {
                            val rae = e
                            if (rae.statusCode != CommonStatusCodes.SIGN_IN_REQUIRED) resolveCredentials(rae, 9003)
                        }
                    }
                }
    }

    /**
     * Save the entered credentials without showing an error dialog if they can't be built.
     */
    fun updateCredentials(userId: String, userPass: String) {
        // Passes silentant as true, so a credential that cannot be built is only logged and no
        // dialog appears.
        saveCredentials(userId, userPass, true)
    }

    /**
     * Process credentials in case OeTB Credentials we will attempt to get login token silently,
     * otherwise return
     */
    open fun processCredential(credential: Credential?, listener: CredentialsListener?) {

        // If the credential is a Google account, silently sign in with Google to receive an ID
        // token, rather than a password, so that we can re-authenticate with a backend auth service.
        val accountType: String? = credential?.accountType
        // A null account type is handled as a password credential and logged in through the
        // reviews platform mediator. isSmartLockLogin is set before login is called, so code
        // reacting to the login can see the flag. A null credential also lands here with a null id
        // and password. A Google account type starts a silent sign-in, which goes on to
        // handleGoogleSignInResult. Any other account type does nothing, and the listener is not
        // called.
        if (accountType == null) {
            // Sign the user in with information from the Credential.
            val id = credential?.id
            val passwd = credential?.password
            isSmartLockLogin = true
            ReviewsPlatformMediator.getInstance().login(this, id, passwd)
            if (listener != null) {
                listener.onSilentSignIn()
            }
        } else if (accountType == "https://accounts.google.com") {
            // Get the GoogleSignInAccount object for the identified user.
            mGoogleSignInClient?.silentSignIn()?.addOnCompleteListener { task -> handleGoogleSignInResult(task) }
        }
    }

    /**
     * Attempt to resolve any errors that occur during a SmartLock request. The
     * only time that there will be a resolution is when the user needs to choose
     * a credential from a list of credentials.
     */
    fun resolveCredentials(rae: ResolvableApiException, requestCode: Int) {
        // The request code comes from the caller (9003 from requestCredentials); a failure to
        // start the resolution is only printed.
        try {
            rae.startResolutionForResult(this, requestCode)
        } catch (e: IntentSender.SendIntentException) {
            // Could not resolve the request
            e.printStackTrace()
        }
    }

    /**
     * Save credentials in SmartLock.
     *
     * @param silentant no error dialog if the credential can't be built
     */
    fun saveCredentials(userId: String, userPass: String, silentant: Boolean) {
        // Building the credential is guarded by a catch for any Exception; a failure returns
        // before any save is attempted.
        val mCredential: Credential
        try {
            mCredential = Credential.Builder(userId)
                    .setPassword(userPass)
                    .build()
        } catch (ec: Exception) {
            ec.printStackTrace()
            if (!silentant) {
                SimpleDialogs.showSimpleDialog(this, R.string.error, R.string.msg_password_not_saved_in_smart_lock)
            }
            return
        }
        // forceEnableSaveDialog is set on the client options. When the save fails with a
        // resolvable error, the user is prompted with request code 9004. Any other failure is
        // ignored, and an error dialog appears only if the prompt cannot be started.
        val mCredentialsOptions = CredentialsOptions.Builder().forceEnableSaveDialog().build()
        Credentials.getClient(this, mCredentialsOptions).save(mCredential)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Credential saved
                        return@addOnCompleteListener
                    }
                    val e = task.exception
                    if (e is ResolvableApiException) {
                        // Try to resolve the save request. This will prompt the user if
                        // the credential is new.
                        try {
                            e.startResolutionForResult(this, 9004)
                        } catch (ex: IntentSender.SendIntentException) {
                            // Could not resolve the request
                            SimpleDialogs.showSimpleDialog(this, R.string.error, R.string.msg_password_not_saved_in_smart_lock)
                        }
                    }
                }
    }

    /**
     * For Facebook, the logout and the listener notification happen at once. For Google, listeners
     * are notified as soon as sign-out starts, before it completes, and only a successful sign-out
     * disables Smart Lock auto sign-in so the account is not signed back in silently. Other
     * providers do nothing and notify no one.
     */
    open fun logoutSocial(provider: ELoginProvider) {
        when (provider) {
            ELoginProvider.FACEBOOK -> {
                LoginManager.getInstance().logOut()
                notifySocialLoggedInStatusChanged(provider)
            }
            ELoginProvider.GOOGLE -> {
                mGoogleSignInClient?.signOut()?.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Credentials.getClient(this).disableAutoSignIn()
                    } else {
                        val e = task.exception
                        e?.printStackTrace()
                    }
                }
                notifySocialLoggedInStatusChanged(provider)
            }
            else -> {
            }
        }
    }

    /**
     * Facebook login asks for public_profile and email read permissions. Google login starts the
     * client's sign-in intent with request code 9002, but only when a client has been set.
     */
    override fun loginSocial(provider: ELoginProvider) {
        when (provider) {
            ELoginProvider.FACEBOOK ->                 // Set permissions
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            ELoginProvider.GOOGLE -> {
                val signInIntent = mGoogleSignInClient?.signInIntent
                if (signInIntent != null) startActivityForResult(signInIntent, 9002)
            }
            else -> {
            }
        }
    }

    /**
     * Success needs both a result and an access token. In that case listeners are notified first,
     * then the onFacebookLoginCompleted hook gets the token. Anything else shows the error dialog
     * and runs logoutSocial, which also notifies listeners.
     */
    fun handleFacebookSignInResult(result: LoginResult?) {
        if (result != null) {
            result.accessToken?.let { token ->
                notifySocialLoggedInStatusChanged(ELoginProvider.FACEBOOK)
                onFacebookLoginCompleted(token)
                return
            }
        }
        // set login fail
        SimpleDialogs.showSimpleDialog(this, R.string.login, R.string.FacebookLoginError)
        logoutSocial(ELoginProvider.FACEBOOK)
    }

    open fun onFacebookLoginCompleted(token: AccessToken?) {}

    /**
     * Handle sign in result from google sign in handler. Will only present valid status if result is success
     *
     * @param completedTask Signed completed account from result intent
     */
    fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>?) {
        // Listeners are notified before the account is read. A null or failed task does nothing
        // here, with no dialog and no notification.
        if (completedTask != null && completedTask.isSuccessful) {
            notifySocialLoggedInStatusChanged(ELoginProvider.GOOGLE)
            try {
                mGoogleSignInAcct = completedTask.result // Signed in successfully, show authenticated UI.
                // The token fetch runs only after the account has been stored, since
                // getGoogleTokenInBackground reads mGoogleSignInAcct.
                getGoogleTokenInBackground()
            } catch (e: NullPointerException) {
                SimpleDialogs.showSimpleDialog(this, R.string.login, R.string.GoogleLoginGeneralError)
            }
        }
    }

    open fun onGoogleSignInCompleted(googleToken: String?) {}

    /**
     * Handle google token retrieval in background thread and send to success callback
     */
    fun getGoogleTokenInBackground() {
        // The token is fetched on Dispatchers.IO, and the hook then runs back in lifecycleScope. A
        // missing account (NullPointerException), GoogleAuthException or IOException all produce
        // an empty token string, which is still passed to onGoogleSignInCompleted. The hook is
        // skipped when the scope is no longer active.
        lifecycleScope.launch {
            val googleToken = withContext(Dispatchers.IO) {
                (try {
                    GoogleAuthUtil.getToken(this@NorviZaActivity, mGoogleSignInAcct!!.account!!, SocialSDKInitializer.getGoogleScopesAsOauth2String(), Bundle())
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    ""
                } catch (e: GoogleAuthException) {
                    e.printStackTrace()
                    ""
                } catch (e: IOException) {
                    e.printStackTrace()
                    ""
                })

            }
            if (isActive) {
                onGoogleSignInCompleted(googleToken)
            }
        }
    }

    fun notifySocialLoggedInStatusChanged(loginProvider: ELoginProvider) {
        // Iterates the LinkedList directly, so listeners must not add or remove entries from
        // inside onLoggedInStatusChange.
        for (listener in listSocialLoggedInListeners) {
            listener.onLoggedInStatusChange(loginProvider)
        }
    }

    override fun addLoggedInStatusListener(listener: ISocialLoggedInStatusListener) {
        // A listener already in the list is not added again, so each one is notified once per
        // change.
        if (!listSocialLoggedInListeners.contains(listener)) {
            listSocialLoggedInListeners.add(listener)
        }
    }

    /**
     * Does nothing unless the layout has btn_user_profile, and then ll_btn_user_profile must also
     * exist because of the non-null cast. A click opens the user-profile teaser, except in
     * MyFavActivityTablet, where it switches the MyFavFragment to its user tab. Each call adds
     * another lifecycle-bound observer that swaps the icon between logged in, logged in but not
     * activated, and logged out. The first-run bubble appears only while no user is logged in;
     * otherwise all discovery hints are suppressed.
     */
    fun showMoetbUserProfileButtonIfAvailable() {
        userProfile = findViewById(R.id.btn_user_profile)
        if (userProfile != null) {
            val view = findViewById<View>(R.id.ll_btn_user_profile) as LinearLayout
            if (this !is MyFavActivityTablet) {
                view.setOnClickListener(View.OnClickListener {
                    WipeBase.action("Profil")
                    DiscoverUserProfile.showUPTeaserIfNotAlreadyShown(this, true)
                })
            } else {
                view.setOnClickListener {
                    val f = supportFragmentManager.findFragmentByTag(MyFavFragment.TAG) as MyFavFragment?
                    f?.setCurrentTab(MyFavFragment.TAB_USR)
                }
            }
            val statusLiveData = UserplatformHelper.haveMOeTBClient(this)
                    .loggedInStatusLiveData()
            statusLiveData.observe(this, Observer<KnownUserStatus> { userStatus ->
                if (userStatus.isUserLoggedIn && userStatus.isUserActivated) {
                    // The session's logged-in attribute is set only for an activated user; a user
                    // who is logged in but not activated gets a user attribute instead.
                    WipeBase.sessionAttributeUserLoggedIn.set(userStatus.isUserLoggedIn)
                    userProfile?.setImageResource(R.drawable.ic_moetb_user_logged_in)
                } else if (userStatus.isUserLoggedIn) {
                    WipeBase.setUserAttribute("Angemeldeter Nutzer nicht bestätigt")
                    userProfile?.setImageResource(R.drawable.ic_moetb_user_logged_in_inactive)
                } else {
                    userProfile?.setImageResource(R.drawable.ic_moetb_no_user_logged)
                }
            })
            userProfile?.visibility = View.VISIBLE
            if (!MOeTBClient.getInstance().isLoggedIn) {
                val parentView = findViewById<View>(R.id.drawer_layout_base)
                DiscoverUserProfile.showHomeScreenBubbleOnFirstRun(this, parentView,
                        if (DeviceInfo.isTablet(this)) R.id.overlay_discover_up_tablet else R.id.overlay_discover_up_phone, "Ort entdecken")
            } else {
                DiscoverUserProfile.suppressAll(this)
            }
        }
    }

    /**
     * By default starts the hit list activity through ActivityHelper; subclasses can override it
     * to show the list in place.
     */
    open fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showValidHitList(hitlist: LL) {
        ActivityHelper.startHitListActivity(this, hitlist)
    }

    fun <LL : HitListBase<LL, II, CC>, II : HitItemBase<LL, II, CC>, CC> showHitList(listData: LL) {
        // Subscriber lists go through a cascade. A BLR list with hits is shown directly,
        // alternative results go to showAltResult, and a non-empty subset is shown directly. Next,
        // SpecialtyForSearchTerm.apply may take over the list, in which case nothing more happens
        // here. Otherwise the list is tracked and shown anyway. For example, a BLR list with 0
        // total hits, no alternatives, subset size 0, no specialty match and location suggestions
        // records "Ortsliste_BLE" and then shows the list.
        if (listData is SubscriberHitList) {
            val isBLRHitlist = (listData as SubscriberHitList).isBLRHitlist()
            if (isBLRHitlist && listData.totalHitCount > 0) {
                showValidHitList(listData)
            } else if (!listData.altResults.isEmpty()) {
                // Only this branch and the last two call the AGOF and Zensus page tracking; the
                // branches that show the list directly skip it here.
                showAltResult(listData)
                AgofTracking.onContentPageOpened()
                ZensusTracking.onContentPageOpened()
            } else if (listData.subsetSize() > 0) {
                showValidHitList(listData)
            } else if (SpecialtyForSearchTerm.apply(this,
                            (listData.query.searchInfo).what,
                            listData, null)) {
            } else {
                if (isBLRHitlist && listData.hasLocationSuggestions()) WipeBase.page("Ortsliste_BLE")
                AgofTracking.onContentPageOpened()
                ZensusTracking.onContentPageOpened()
                showValidHitList(listData)
            }
        } else {
            AgofTracking.onContentPageOpened()
            ZensusTracking.onContentPageOpened()
            showValidHitList(listData)
        }
    }

    open fun showAltResult(result: SubscriberHitList?) {}
    open fun onNextSearchFaild() {}

    /**
     * The fragment is added under UPTeaserFragment.TAG, and the teaser page view is recorded even
     * when null is passed and nothing is added.
     */
    fun showUPTeaserIfNotAlreadyShown(upTeaserFragment: UPTeaserFragment?) {
        this.upTeaserFragment = upTeaserFragment
        if (upTeaserFragment != null) {
            addFragment(upTeaserFragment, UPTeaserFragment.TAG)
        }
        WipeBase.page("UP-Teaser")
    }

    companion object
}
