/*
 * Tablet screen for the user's favourites and account: it hosts a MyFavFragment and, on demand, a
 * RegisterLoginFragment on top of it. Login and registration results arrive from
 * ReviewsPlatformMediator LiveData in two observers. On success they save credentials, close the
 * login fragment, merge local registrations with the server and refresh the favourites tabs; on
 * failure they hand the error to the fragment or a dialog. Google, Facebook and stored-credential
 * results come in through onActivityResult and the sign-in callbacks and are forwarded to the open
 * login fragment. Back and home presses go first to the login fragment, then to the favourites
 * fragment.
 */
package de.norviza.android.activities.tablet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.Observer

import com.facebook.AccessToken
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.signin.GoogleSignIn

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.fragments.MyFavFragment
import de.norviza.android.fragments.RegisterLoginFragment
import de.norviza.android.fragments.UPTeaserFragment
import de.norviza.android.golocal.ReviewsPlatformMediator
import de.norviza.android.interfaces.ActivityResultChannel
import de.norviza.android.interfaces.CredentialsListener
import de.norviza.android.interfaces.IUserDashboardMediator
import de.norviza.android.libraries.tracking.AgofTracking
import de.norviza.android.libraries.tracking.ZensusTracking
import de.norviza.android.libraries.userplatform.ELoginProvider
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.userplatform.MOeTBError
import de.norviza.android.libraries.userplatform.MOeTBUserSession
import de.norviza.android.libraries.userplatform.ResultErrorPair
import de.norviza.android.libraries.userplatform.SocialLoginData
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tools.SocialSDKInitializer
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.localtops.tools.LtCall

import java.lang.ref.WeakReference

class MyFavActivityTablet : NorviZaActivityTablet(), IUserDashboardMediator, RegisterLoginFragment.onLoginOpenListener
{
	// Created in onCreate and swapped for the restored instance in onResumeFragments after
	// recreation; the private setter leaves only this activity changing it.
	var myFavFragment: MyFavFragment? = null
		private set
	// Set in onCreate; while it is null, shouldRegister observes nothing and shouldLogout does
	// nothing.
	private var platformMediator: ReviewsPlatformMediator? = null
	// Non-null exactly while the login fragment is meant to be open: set in shouldRegister and
	// nulled whenever it is closed.
	private var registerLoginFragment: RegisterLoginFragment? = null

	// shouldRegister hands this same instance to observe every time; LiveData does not add an
	// observer twice for the same owner.
	@JvmField
	val moetbLoginObserver =
	Observer { resultErrorPair: ResultErrorPair<MOeTBUserSession, MOeTBError> ->
		if (resultErrorPair!!.isEmpty)
		{
			DataLoadingStatus.clearLoading()
			return@Observer
		}
		// An empty pair only clears the progress indicator; anything that is not an alive session,
		// including a present but dead one, takes the error branch.
		if (resultErrorPair.hasResult() && resultErrorPair.result?.isAlive == true)
		{
			// Credentials are saved only for a manual login; a login that came from a stored
			// credential is not written back. The flag is reset on both branches so the next login
			// starts as manual.
			if (!isSmartLockLogin)
			{
				//overwrite exist credentialinformation from googleServices
				// we need to save the actually login user.
				val credentialsUser =
				resultErrorPair.result?.credentials
				credentialsUser?.let { saveCredentials(it.userName(), it.password(), false) }
			}
			isSmartLockLogin = false
			// The login fragment is removed and its reference dropped, so back presses reach the
			// favourites fragment again.
			closeTopFragment()
			registerLoginFragment = null
			// we merge the local registrations with the server
			// and after done, we update the data displayed in the fragments.
			val callback = LtCall.inAnyCaseNullable<Void?> { info ->
				if (info.exception != null)
				{
					"""
						failed to merge registrations after logoff: ${info.exception}
						""".trimIndent()
				}
				myFavFragment?.refreshAllTabs()
			}
			// The sync runs asynchronously; the callback refreshes the tabs whether or not the
			// merge failed.
			LocalTopsClient.synchronizeLocalRegistrationWithServer(this@MyFavActivityTablet, callback)
			// Clearing the last login keeps the same session result from being handled again when
			// this observer is attached anew in shouldRegister.
			ReviewsPlatformMediator.getInstance().clearLastLogin()
			DataLoadingStatus.clearLoading()
		}
		else
		{
			isSmartLockLogin = false
			//is there a error handler in Fragment
			val fragment = registerLoginFragment
			// The login fragment gets the first chance to show the error; the dialog and the error
			// tracking run only when no fragment is open or it declines the error.
			if (null == fragment || !fragment.onLoginError(resultErrorPair.error)) {
				MOeTBClient.displayErrorDialog(this@MyFavActivityTablet, resultErrorPair.error)
				WipeHelper.handleRegisterLoginErrorTracking(resultErrorPair.error, "login")

			}
			ReviewsPlatformMediator.getInstance().clearLastLogin()
			DataLoadingStatus.clearLoading()
		}
	}

	@JvmField
	val moetbRegisterObserver =
	Observer { resultErrorPair: ResultErrorPair<MOeTBUserSession, MOeTBError> ->
		if (resultErrorPair!!.isEmpty)
		{
			DataLoadingStatus.clearLoading()
			return@Observer
		}
		// Same flow as login, except registration always saves the credentials and clears the last
		// registration result instead.
		if (resultErrorPair.hasResult() && resultErrorPair.result?.isAlive == true)
		{
			val credentialsUser =
			resultErrorPair.result?.credentials
			credentialsUser?.let { saveCredentials(it.userName(), it.password(), false) }
			closeTopFragment()
			registerLoginFragment = null
			// we merge the local registrations with the server
			// and after done, we update the data displayed in the fragments.
			val callback = LtCall.inAnyCaseNullable<Void?> { info ->
				if (info.exception != null)
				{
					"""
								failed to merge registrations after logoff:${info.exception}
								""".trimIndent()
				}
				myFavFragment?.refreshAllTabs()
			}
			LocalTopsClient.synchronizeLocalRegistrationWithServer(this@MyFavActivityTablet, callback)
			ReviewsPlatformMediator.getInstance().clearLastRegister()
			DataLoadingStatus.clearLoading()
		}
		else
		{
			val fragment = registerLoginFragment
			if (null == fragment || !fragment.onLoginError(resultErrorPair.error)) {
				MOeTBClient.displayErrorDialog(this@MyFavActivityTablet, resultErrorPair.error)
				WipeHelper.handleRegisterLoginErrorTracking(resultErrorPair.error, "register")
			}
			ReviewsPlatformMediator.getInstance().clearLastRegister()
			DataLoadingStatus.clearLoading()
		}
	}

	public override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		val window = window
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		// The status bar takes the app blue instead of the white used on the phone movie screen.
		window.statusBarColor = resources.getColor(R.color.oe_blue)
		val decorView = window.decorView
		// Clearing the light status bar flag keeps the status bar icons light on the blue
		// background set above.
		decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
		// With no intent, the fragment receives an empty Bundle rather than null arguments.
		val extras = if (intent != null) intent.extras else Bundle()
		//Analytics - hit tracking
		AgofTracking.onContentPageOpened()
		ZensusTracking.onContentPageOpened()
		val fragment = MyFavFragment()
		fragment.arguments = extras
		// This runs on every creation, with or without saved state.
		this.replaceFragment(fragment, MyFavFragment.TAG)
		myFavFragment = fragment
		//fetch platform mediator
		val mediator = ReviewsPlatformMediator.getInstance()
		// Observed for the activity's lifetime: true logs out of both social networks and reloads
		// the tabs, while false or null does nothing.
		mediator.lastLogoutLiveData().observe(this, { isLogout: Boolean? ->
			//oke we are logoff, also logout the social network.
			if (isLogout == true)
			{
				logoutSocial(ELoginProvider.FACEBOOK)
				logoutSocial(ELoginProvider.GOOGLE)
				myFavFragment?.refreshAllTabs()
			}
		})
		platformMediator = mediator
		//remove the UP teaser from the activity that started this screen
		if (oeContext != null)
		{
			// oeContext is a weak reference, so the starting activity may already be gone; then no
			// teaser is removed. commitAllowingStateLoss lets the removal go through even if that
			// activity has saved its state.
			val activityBase = ActivityBase.contextToActivityBaseOrNull(oeContext!!.get())
			// A null from the lookup fails the type check too, so a collected or unsuitable
			// context is skipped.
			if (activityBase is NorviZaActivity)
			{
				val teaser = (activityBase as NorviZaActivity).supportFragmentManager.findFragmentByTag(UPTeaserFragment.TAG) as UPTeaserFragment?
				if (teaser != null)
				{
					(activityBase as NorviZaActivity).supportFragmentManager.beginTransaction().remove(teaser).commitAllowingStateLoss()
				}
			}
		}
	}

	override fun initSocialLogins()
	{
		//initialize facebook client
		this.callbackManager = SocialSDKInitializer.createFacebookClient(this)
		//initialize google client
		this.mGoogleSignInClient = SocialSDKInitializer.createGoogleApiClient(this)
	}

	override fun backPressed()
	{
		val registerLoginFragment = this.registerLoginFragment
		if (null != registerLoginFragment)
		{
			// True means the login fragment handled the back press itself; otherwise it is closed
			// and the toolbar icon reset, and the press does not reach the favourites fragment.
			val result = registerLoginFragment.onBackPressed()
			if (result)
			{
				return
			}
			setToolbarNavIcon(-1, false)
			closeTopFragment()
			this.registerLoginFragment = null
			return
		}
		val myFavFragment = this.myFavFragment
		// The base back handling runs only when the favourites fragment is absent or returns
		// false.
		if (myFavFragment != null && myFavFragment.onBackPressed())
		{
			return
		}
		super.backPressed()
	}

	override fun shouldRegister()
	{
		val mediator = platformMediator
		if (mediator != null)
		{
			// Old results are cleared before observing, because LiveData delivers its current
			// value to a new observer at once and a stale login or registration would be processed
			// again.
			mediator.clearLastLogin()
			mediator.clearLastRegister()
			mediator.clearLastPasswordReset()
			mediator.lastLoginLiveData().observe(this, moetbLoginObserver)
			mediator.lastRegistrationLiveData().observe(this, moetbRegisterObserver)
		}
		//Check if there is a Open Fragment
		if (null == registerLoginFragment)
		{
			// A new fragment is made only when none is open, so calling shouldRegister again
			// reopens the same instance.
			val fragment = RegisterLoginFragment()
			fragment.userAction = RegisterLoginFragment.EUserAction.PROFILE_SCREEN
			registerLoginFragment = fragment
		}
		//do this check again and show Fragment.
		if (null != registerLoginFragment)
		{
			// registerLoginFragment is a mutable property that Kotlin cannot smart-cast, hence the
			// second check and the !!.
			openFragment(registerLoginFragment!!, RegisterLoginFragment.TAG)
		}
	}

	override fun shouldLogout()
	{
		// Without a mediator, logout is skipped silently.
		if (null != platformMediator)
		{
			val mediator = platformMediator
			mediator!!.logout(this)
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		return when (item.itemId)
		{
			// The toolbar home button is first offered to the favourites fragment, mirroring
			// backPressed.
			android.R.id.home -> if (myFavFragment != null && myFavFragment!!.onBackPressed())
			{
				true
			}
			else
			{
				super.onOptionsItemSelected(item)
			}
			else              -> super.onOptionsItemSelected(item)
		}
	}

	override fun onResumeFragments()
	{
		super.onResumeFragments()
		if (isRecreated)
		{
			// After recreation the fragment manager restored its own MyFavFragment, so the
			// reference made in onCreate is replaced by the one found by tag.
			myFavFragment = supportFragmentManager.findFragmentByTag(MyFavFragment.TAG) as MyFavFragment?
		}
	}

	override fun <L: HitListBase<L, I, C>, I: HitItemBase<L, I, C>, C>
			showDetailItem(hitlist: L, index: Int)
	{
		// Delegates to ActivityHelper with no search-term bundle.
		ActivityHelper.startDetailActivityForResult(this, hitlist, index, null)
	}

	public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)
	{
		when (requestCode)
		{
			// The Google sign-in intent is parsed into a sign-in task for
			// handleGoogleSignInResult.
			9002 -> //handle google sign in
			{
				val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
				handleGoogleSignInResult(task)
			}
			// 9004 is swallowed here but still passes to callerSupport and the base class below.
			9004 -> {}
			// A stored credential is taken only with RESULT_OK and an intent; a cancel or a
			// missing intent is ignored.
			9003 -> if (null != intent && resultCode == Activity.RESULT_OK)
			{
				val credential = intent.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
				// No listener is passed, so only the login fragment and the base class react.
				processCredential(credential, null)
			}
			else              ->
				if (callbackManager != null)
				{
					// Any other code goes to the Facebook callback manager once initSocialLogins
					// has created it.
					callbackManager!!.onActivityResult(requestCode, resultCode, intent)
				}
		}
		// callerSupport gets the result after the requestCode switch has run, so a code handled
		// above (such as 9002 or 9003) also reaches it; only when it reports the result as
		// consumed is the base class skipped.
		if (callerSupport.onActivityResult(requestCode, resultCode, intent))
		{
			return
		}
		super.onActivityResult(requestCode, resultCode, intent)
	}

	override fun onGoogleSignInCompleted(authCode: String?)
	{
		val registerLoginFragment = this.registerLoginFragment
		if (null != registerLoginFragment)
		{
			// The auth code is passed even when null; with no open login fragment the result is
			// dropped.
			registerLoginFragment.onSocialLoginResult(SocialLoginData(SocialLoginData.ESocialNetwork.GOOGLE_PLUS, authCode))
		}
	}

	override fun onFacebookLoginCompleted(accessToken: AccessToken?)
	{
		val registerLoginFragment = this.registerLoginFragment
		// A null token or no open login fragment both end in a null result, which reaches the
		// fragment only if one is open.
		if (null != accessToken && null != registerLoginFragment)
		{
			registerLoginFragment.onSocialLoginResult(SocialLoginData(SocialLoginData.ESocialNetwork.FACEBOOK, accessToken.token))
		} else
		{
			registerLoginFragment?.onSocialLoginResult(null)
		}
	}

	override fun onLoginOpen(isOpen: Boolean?)
	{
		// Null counts as false; credentials are requested only on an explicit true.
		if (!java.lang.Boolean.TRUE.equals(isOpen))
		{
			return
		}
		//shall we request credentials back
		requestCredentials()
	}

	override fun processCredential(credential: Credential?, credentialsListener: CredentialsListener?)
	{
		//show Progress
		DataLoadingStatus.setLoading()
		// The login fragment sees the credential before the base class handles it.
		registerLoginFragment?.processCredential(credential)
		super.processCredential(credential, credentialsListener)
	}

	// Lets activity results reach the favourites fragment: exposeModel returns the current
	// myFavFragment, which is null before onCreate sets it.
	@JvmField
	val callerSupport: ActivityResultChannel.CallerSupport<MyFavActivityTablet, MyFavFragment> = object : ActivityResultChannel.CallerSupport<MyFavActivityTablet, MyFavFragment>(this@MyFavActivityTablet)
	{
		override fun exposeModel(forActivity: MyFavActivityTablet): MyFavFragment?
		{
			return myFavFragment
		}
	}

	companion object
	{
		// Shared by all instances, and every start overwrites it, so a new screen sees the
		// activity that started it most recently.
		@JvmStatic
		private var oeContext: WeakReference<Context>? = null
		// Kept in the companion so onCreate can reach the starting activity; the weak reference
		// keeps that activity from being held alive.
		fun setOeContext(context: WeakReference<Context>?)
		{
			oeContext = context
		}

		@JvmOverloads
		fun start(
		context: Context,
		args: Bundle?)
		{
			val intent = Intent(context, MyFavActivityTablet::class.java)
			// Null args start the screen with no extras, and onCreate then hands the fragment
			// whatever intent.extras returns.
			if (args != null)
			{
				intent.putExtras(args)
			}
			context.startActivity(intent)
			// Set after startActivity; this is fine because onCreate of the new activity runs
			// later on the main thread.
			setOeContext(WeakReference(context))
		}
	}
}
