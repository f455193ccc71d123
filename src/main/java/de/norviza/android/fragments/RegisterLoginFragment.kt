/*
 * Runs a four-page sign-in flow inside a ViewFlipper: a start page, email registration, email
 * login and password reset, with Google or Facebook login handled through the hosting activity.
 * Clicks go through one shared listener into shouldRegister, shouldLogin or shouldResetPassword.
 * Each of these sets the shared loading flag and hands the request to the ReviewsPlatformMediator
 * singleton. Results come back through the LiveData observers registered in onCreateView, which
 * clear the loading flag and, for password resets, show dialogs or switch pages. Every page change
 * goes through showPage, which records idxCurrentPage, logs a tracking page, flips the view and
 * refreshes the buttons and toolbar. onLoginError turns known MOeTBError values into specific UI
 * reactions and returns false for the rest, so the reset observer falls back to a generic error
 * dialog.
 */
package de.norviza.android.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator

import de.norviza.android.R
import de.norviza.android.application.GlobalConstants
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.golocal.ReviewsPlatformMediator
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.userplatform.ELoginProvider
import de.norviza.android.libraries.userplatform.ISocialLoggedInStatusListener
import de.norviza.android.libraries.userplatform.ISocialNetworkMediator
import de.norviza.android.libraries.userplatform.MOeTBApiCallBack
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.userplatform.MOeTBError
import de.norviza.android.libraries.userplatform.ResultErrorPair
import de.norviza.android.libraries.userplatform.SocialLoginData
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.LinkMovementMethodWithListener
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.FunnelAnalysisHelper
import de.norviza.android.searchtools.ParsedSearch
import de.norviza.android.tools.IntentTool
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.client.model.FunnelStep
import de.mellalor.moetbclient.ApiException
import de.mellalor.moetbclient.model.ResetPasswordResult
import de.mellalor.moetbclient.model.UpdateDetailsResult

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements ISocialLoggedInStatusListener so that initView can register it with the activity's
 * mediator. The status callback itself is empty; social results arrive through onSocialLoginResult
 * instead.
 */
class RegisterLoginFragment : BaseFragment(), ISocialLoggedInStatusListener {

    // Interface notifying the hosting activity that the login page was opened
    interface onLoginOpenListener {
        /**
         * isOpen is nullable, but this fragment only ever passes true, and only once per visit to
         * the login page, as guarded by isLoginDisplayNotified.
         */
        fun onLoginOpen(isOpen: Boolean?)
    }

    /**
     * Holds the four pages. Its child order must match the IDX_* constants, because showPage,
     * updateToolbarTitle and onLoginError address pages by those numbers.
     */
    private var vfMain: ViewFlipper? = null

    // Progress indicator
    private var progressIndicator: LinearProgressIndicator? = null
    /**
     * Collector job started in initView. It is kept so that a later onStart can cancel the
     * previous collector before launching a new one.
     */
    private var loadingCollectorJob: Job? = null

    // Switching of the viewflippers
    private var idxCurrentPage = IDX_START

    // GoLocal registration related elements
    private var btnRegisterGL: MaterialButton? = null
    private var etRegMail: EditText? = null
    private var sepRegMail: View? = null
    /**
     * These three colors stay at -1 until initView reads the real values from resources. As an
     * ARGB int, -1 is opaque white.
     */
    private var colorRed = -1
    private var colorGreen = -1
    private var colorWhite = -1

    /**
     * Latest value passed to onSocialLoginResult, null included. shouldRegister(true) sends it for
     * social registration, and onLoginError reads its network type for the missing-email message.
     */
    private var lastSocialLoginData: SocialLoginData? = null

    //GoLocal Login related
    private var btnLoginGL: MaterialButton? = null
    private var btnResetPassword: Button? = null
    private var etUsername: EditText? = null
    private var sepUsername: View? = null
    private var etPassword: EditText? = null
    private var sepPassword: View? = null
    private var tvLoginErrorMsg: TextView? = null

    //GoLocal Reset password related
    private var tvUsernameForgot: TextView? = null
    private var sepUsernameForgot: View? = null
    private var tvForgotErrorMsg: TextView? = null

    // Social networks
    private var mediator: ISocialNetworkMediator? = null

    //Funnel
    private var funnelHelper: FunnelAnalysisHelper? = null
    /**
     * The social buttons set this before calling mediator.loginSocial. onSocialLoginResult reads
     * it later to choose between socialLogin and social registration.
     */
    private var isSocialLoginButtonClicked = false // true = log in, false = register
    /**
     * Chooses the greeting text in initView and the tracking page attribute in showPage. It is
     * public so the host can set it before the fragment starts.
     */
    var userAction = EUserAction.REVIEW_LOCATION
    /**
     * Guards onLoginOpen so it fires once per visit. It is reset in onCreateView and when back
     * navigation leaves the login or register page.
     */
    private var isLoginDisplayNotified = false
    private var loginOpenedListener: onLoginOpenListener? = null
    /**
     * String resource set to match the running request (register, logging in, new password) each
     * time a task starts.
     */
    private var currentProgressDialogTitle = R.string.registerlogin

    /**
     * Optional. When it is null, every funnel step is skipped, because each use is null-checked.
     */
    fun setFunnelHelper(funnelHelper: FunnelAnalysisHelper?) {
        this.funnelHelper = funnelHelper
    }

    // override the onCreateView method
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mainView is the BaseFragment field that all later view lookups go through. Those lookups
        // are null-safe in case it is unset.
        mainView = inflater.inflate(R.layout.fragment_review_register_login_view, null)
        vfMain = mainView?.findViewById(R.id.vf_gl_login)

        // set up the observers
        val lastLoginLiveData = ReviewsPlatformMediator.Companion.getInstance().lastLoginLiveData()
        // Login and registration results only clear the loading flag here. The emitted value
        // itself is not inspected in this fragment.
        lastLoginLiveData.observe(viewLifecycleOwner) { onTaskFinish() }

        val lastRegistrationLiveData = ReviewsPlatformMediator.Companion.getInstance().lastRegistrationLiveData()
        lastRegistrationLiveData.observe(viewLifecycleOwner) { onTaskFinish() }

        // add the observer for password resets
        val lastPasswordResetLiveData = ReviewsPlatformMediator.Companion.getInstance().lastPasswordResetLiveData()

        // moetbPasswordResetObserver is a property set during construction. It therefore already
        // exists when onCreateView runs, even though it is declared further down.
        lastPasswordResetLiveData.observe(viewLifecycleOwner, moetbPasswordResetObserver)

        // reset this when shown
        isLoginDisplayNotified = false

        // return the contructed view
        return mainView
    }

    /**
     * If the cached allowed-character list has no text, a fresh copy is requested. shouldRegister
     * later checks the email against that list.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // make sure the allowed character list is read.
        if (!StringFormatTool.hasText(UserplatformHelper.haveMOeTBClient(activity).allowedInputCharactersLiveData().value)) {
            MOeTBClient.getInstance().retrieveAllowedInputCharacters(true)
        }
    }

    // --- the moetbPasswordResetObserver ---
    private val moetbPasswordResetObserver =
        Observer<ResultErrorPair<ResetPasswordResult, MOeTBError>> { resultErrorPair ->
            onTaskFinish()
            // onTaskFinish runs before this check, so the indicator is hidden on every emission,
            // including an empty pair with neither a result nor an error.
            if (resultErrorPair.isEmpty) return@Observer

            if (resultErrorPair.hasResult()) {
                val result = resultErrorPair.result

                // Only an "OK" status, compared case-insensitively, counts as success. A result
                // with any other status and no error falls through both branches and shows
                // nothing.
                if ("OK".equals(result?.getSTATUS(), ignoreCase = true)) {
                    // password reset succeeded
                    SimpleDialogs.showSimpleDialog(
                        activityBase,
                        R.string.success,
                        R.string.reset_password_succeed
                    )

                    // After a successful reset the user is sent back to the login page to sign in
                    // again.
                    showPage(IDX_LOGIN_GL)

                    // we're done with this password reset and want to prevent a re-triggering
                    ReviewsPlatformMediator.Companion.getInstance().clearLastPasswordReset()
                    return@Observer
                }
            }

            if (resultErrorPair.hasError()) {
                // onLoginError reacts to the errors it knows and returns true for them. Only
                // unknown errors get the generic dialog and the error tracking call.
                if (!onLoginError(resultErrorPair.error)) {
                    MOeTBClient.displayErrorDialog(
                        context,
                        resultErrorPair.error
                    )
                    WipeHelper.handleRegisterLoginErrorTracking(resultErrorPair.error, "reset_moetb_password")
                }
                // clean it up on error, so we can retry without a non succeeding observer interference.
                ReviewsPlatformMediator.Companion.getInstance().clearLastPasswordReset()
            }
        }

    /**
     * Set up our toolbar for back navigation
     */
    override fun updateToolbarTitle() {
        // Titles follow the flipper's displayed child, not idxCurrentPage, which is why showPage
        // flips before calling this. The start page gets a different nav icon from the three
        // sub-pages. With no activityBase or an unknown index, the toolbar is left as it is.
        when (vfMain?.getDisplayedChild()) {
            IDX_START -> {
                val base = activityBase
                if (base != null) {
                    val strTitle = base.getString(R.string.register)
                    base.setToolbarTitle(strTitle)
                    base.setToolbarNavIcon(R.drawable.ic_input_delete_white)
                }
            }

            IDX_REGISTER_GL -> {
                val base = activityBase
                if (base != null) {
                    val strTitle = base.getString(R.string.register)
                    base.setToolbarTitle(strTitle)
                    base.setToolbarNavIcon(R.drawable.hd_icons_links)
                }
            }

            IDX_LOGIN_GL -> {
                val base = activityBase
                if (base != null) {
                    val strTitle = base.getString(R.string.login)
                    base.setToolbarTitle(strTitle)
                    base.setToolbarNavIcon(R.drawable.hd_icons_links)
                }
            }

            IDX_RESET_PASSWORD -> {
                val base = activityBase
                if (base != null) {
                    val strTitle = base.getString(R.string.forgot_password_pagetitle)
                    base.setToolbarTitle(strTitle)
                    base.setToolbarNavIcon(R.drawable.hd_icons_links)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // initView runs on every onStart, so views are looked up and wired each time the fragment
        // becomes visible. This is why the loading collector cancels its predecessor.
        initView()
    }

    // initialize the layout elements
    private fun initView() {
        // One listener instance handles all buttons, dispatching by view id.
        val listener = RegisterLoginClickListener()

        // depending on the Action the user wants to execute, the introduction text differs
        val greetingText = mainView?.findViewById<TextView>(R.id.tv_greeting)
        when (userAction) {
            EUserAction.UPLOAD -> greetingText?.setText(R.string.moetb_reg_upload_greeting)
            EUserAction.REVIEW_LOCATION -> greetingText?.setText(R.string.moetb_reg_review_greeting)
            EUserAction.PROFILE_SCREEN -> greetingText?.setText(R.string.moetb_reg_general_greeting)
        }

        // disclaimer
        val tvDisclaimer = mainView?.findViewById<TextView>(R.id.tv_disclaimer1)
        if (tvDisclaimer != null) {
            tvDisclaimer.setText(Html.fromHtml(getString(R.string.moetb_general_disclaimer)))
            // Returning false leaves the link unhandled. Links with the app's own "norviza:"
            // scheme go to the in-app search parser. All other links are tracked as either privacy
            // or terms, depending on whether the URL contains "privacy", and are then opened as a
            // website.
            tvDisclaimer.setMovementMethod(LinkMovementMethodWithListener { url: String ->
                val act = oeActivity
                if (act == null || !StringFormatTool.hasText(url)) {
                    return@LinkMovementMethodWithListener false
                }
                // The parser's boolean is returned as is, so it decides whether the link counts as
                // handled.
                if (url.startsWith("norviza:")) {
                    return@LinkMovementMethodWithListener ParsedSearch().parsedSearch(
                        url,
                        act
                    )
                }
                if (url.contains("privacy")) {
                    WipeBase.action("MeinOetb_Datenschutz")
                } else {
                    WipeBase.action("MeinOetb_Nutzungsbedingungen")
                }
                // open the website
                IntentTool.showWebsite(
                    act,
                    url,
                    Conspicuity.ContextEnum.ALLGEMEIN,
                    EDDatasource.of("", Conspicuity.InterfaceEnum.GOLOCAL)
                )
                return@LinkMovementMethodWithListener true
            })
        }

        // register related items
        mainView?.findViewById<View>(R.id.tv_already_gl_member)?.setOnClickListener(listener)
        mainView?.findViewById<View>(R.id.btn_reg_via_gl)?.setOnClickListener(listener)

        progressIndicator = mainView?.findViewById<LinearProgressIndicator>(R.id.main_progress)

        progressIndicator?.run {
            // The collector is tied to the view's lifecycleScope and replaces any earlier one. It
            // keeps the indicator in step with the shared DataLoadingStatus flow, so any screen
            // setting the loading state also shows it here.
            loadingCollectorJob?.cancel()
            loadingCollectorJob = viewLifecycleOwner.lifecycleScope.launch {
                DataLoadingStatus.flowLoading.collect { loading ->
                    if (loading) show() else hide()
                }
            }
        }


        // Go Local login and register
        btnLoginGL = mainView?.findViewById<MaterialButton>(R.id.btn_login)
        btnLoginGL?.setOnClickListener(listener)

        btnRegisterGL = mainView?.findViewById<MaterialButton>(R.id.btn_register_gl)
        // Starts disabled. The email watcher and tryEnableRegButton enable it once the address
        // passes the syntax check.
        btnRegisterGL?.setEnabled(false)
        btnRegisterGL?.setOnClickListener(listener)

        colorRed = resources.getColor(R.color.oe_red)
        colorGreen = resources.getColor(android.R.color.holo_green_light)
        colorWhite = resources.getColor(R.color.white)

        // register related view elements
        sepRegMail = mainView?.findViewById<View>(R.id.sep_reg_email)
        etRegMail = mainView?.findViewById<EditText>(R.id.reg_email)
        etRegMail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Each edit first clears any red error mark, then paints the separator green for a
            // syntactically valid address or white otherwise, and re-evaluates the register
            // button.
            override fun afterTextChanged(s: Editable) {
                clearErrorStatus(etRegMail, sepRegMail)
                if (StringFormatTool.validateEmailAddressSyntax(s.toString())) sepRegMail?.setBackgroundColor(
                    colorGreen
                )
                else sepRegMail?.setBackgroundColor(colorWhite)

                tryEnableRegButton()
            }
        })

        // hookup social login mediator
        mediator = activity as ISocialNetworkMediator?
        if (mediator != null) {
            mediator!!.addLoggedInStatusListener(this)
        }

        // Login and registration social buttons share the listener. Each pair differs only in the
        // isSocialLoginButtonClicked value it sets.
        mainView?.findViewById<Button>(R.id.btn_login_via_gp)?.setOnClickListener(listener)
        mainView?.findViewById<Button>(R.id.btn_login_via_fb)?.setOnClickListener(listener)
        mainView?.findViewById<Button>(R.id.btn_reg_via_gp)?.setOnClickListener(listener)
        mainView?.findViewById<Button>(R.id.btn_reg_via_fb)?.setOnClickListener(listener)
        mainView?.findViewById<View>(R.id.tv_password_forgot)?.setOnClickListener(listener)

        tvLoginErrorMsg = mainView?.findViewById<TextView>(R.id.tv_login_error)

        tvForgotErrorMsg = mainView?.findViewById<TextView>(R.id.tv_forgot_error_msg)

        etPassword = mainView?.findViewById<EditText>(R.id.et_passwort_gl)
        etPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Editing either login field clears the error marks on both, because an
            // invalid-credentials error marks both fields together.
            override fun afterTextChanged(s: Editable) {
                clearErrorStatus(etUsername, sepUsername)
                clearErrorStatus(etPassword, sepPassword)
                tvLoginErrorMsg?.setVisibility(View.INVISIBLE)
                tryEnableLoginButton()
            }
        })

        etUsername = mainView?.findViewById<EditText>(R.id.et_username_gl)
        etUsername?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                clearErrorStatus(etUsername, sepUsername)
                clearErrorStatus(etPassword, sepPassword)
                tvLoginErrorMsg?.setVisibility(View.INVISIBLE)
                tryEnableLoginButton()
            }
        })

        // Debug builds only. setText triggers the watchers above, so the login button state
        // follows the prefilled values.
        if (GlobalConstants.isDebug()) {
            if (GlobalConstants.LAUNCH_PREFILL_MOETB_USER != null) etUsername?.setText(GlobalConstants.LAUNCH_PREFILL_MOETB_USER)
            if (GlobalConstants.LAUNCH_PREFILL_MOETB_PASS != null) etPassword?.setText(GlobalConstants.LAUNCH_PREFILL_MOETB_PASS)
        }

        sepUsernameForgot = mainView?.findViewById<View>(R.id.sep_username_forgot)
        tvUsernameForgot = mainView?.findViewById<TextView>(R.id.et_username_forgot)
        // The reset button is enabled, and the field marked green, only for a syntactically valid
        // address. Otherwise the button is disabled and clearErrorStatus leaves neutral colors.
        tvUsernameForgot?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                clearErrorStatus(tvUsernameForgot, sepUsernameForgot)
                tvForgotErrorMsg?.setVisibility(View.INVISIBLE)
                if (StringFormatTool.validateEmailAddressSyntax(s.toString())) {
                    btnResetPassword?.setEnabled(true)
                    setOKStatus(tvUsernameForgot, sepUsernameForgot)
                } else {
                    btnResetPassword?.setEnabled(false)
                }
            }
        })
        btnResetPassword = mainView?.findViewById<Button>(R.id.btn_reset_password)
        btnResetPassword?.setOnClickListener(listener)
    }

    /**
     * Only the four IDX_* values update idxCurrentPage and log a tracking page. The flip, button
     * refresh and toolbar update run for any value passed in.
     */
    private fun showPage(idxPage: Int) {
        if (idxPage == IDX_START) {
            idxCurrentPage = idxPage
            // The start and login pages add a custom attribute naming the user action. For
            // example, REVIEW_LOCATION on the start page logs "Registrierung" with
            // "Registrierung_Bewertungsabgabe".
            WipeBase.page("Registrierung")
            when (userAction) {
                EUserAction.UPLOAD -> WipeBase.setCustomPageAttribute(
                    "Registrierung",
                    "Registrierung_FotoUpload"
                )

                EUserAction.REVIEW_LOCATION -> WipeBase.setCustomPageAttribute(
                    "Registrierung",
                    "Registrierung_Bewertungsabgabe"
                )

                EUserAction.PROFILE_SCREEN -> WipeBase.setCustomPageAttribute(
                    "Registrierung",
                    "Registrierung_Profil"
                )
            }
        } else if (idxPage == IDX_REGISTER_GL) {
            idxCurrentPage = idxPage
            WipeBase.page("Registrierung_email")
        } else if (idxPage == IDX_LOGIN_GL) {
            idxCurrentPage = idxPage
            WipeBase.page("Anmeldung")
            when (userAction) {
                EUserAction.UPLOAD -> WipeBase.setCustomPageAttribute(
                    "Anmeldung",
                    "Anmeldung_FotoUpload"
                )

                EUserAction.REVIEW_LOCATION -> WipeBase.setCustomPageAttribute(
                    "Anmeldung",
                    "Anmeldung_Bewertungsabgabe"
                )

                EUserAction.PROFILE_SCREEN -> WipeBase.setCustomPageAttribute(
                    "Anmeldung",
                    "Anmeldung_Profil"
                )
            }
        } else if (idxPage == IDX_RESET_PASSWORD) {
            idxCurrentPage = idxPage
            WipeBase.page("PW_vergessen")
        }

        // The flip must come first, because updateToolbarTitle reads the displayed child from
        // vfMain.
        vfMain?.setDisplayedChild(idxPage)
        updateUI(idxPage)
        updateToolbarTitle()
    }

    private fun tryEnableLoginButton() {
        // Login is enabled only when both fields have text. This is re-evaluated on every edit of
        // either field and whenever the login page is shown.
        val validateEtPass = StringFormatTool.hasText(etPassword?.getText().toString())
        val validateEtUser = StringFormatTool.hasText(etUsername?.getText().toString())
        btnLoginGL?.setEnabled(validateEtUser && validateEtPass)
    }

    private fun tryEnableRegButton() {
        val validateEmail: Boolean =
            StringFormatTool.validateEmailAddressSyntax(etRegMail?.getText().toString())
        btnRegisterGL?.setEnabled(validateEmail)
    }

    // handle the displayed page related things here
    private fun updateUI(idxPage: Int) {
        // Button states are recomputed from the current field contents each time a page is shown.
        // The start page has nothing to recompute.
        if (idxPage == IDX_REGISTER_GL) {
            tryEnableRegButton()
        } else if (idxPage == IDX_LOGIN_GL) {
            tryEnableLoginButton()
            // Notifies the host once per visit. The flag is cleared again when back navigation
            // returns to the start page.
            if (!isLoginDisplayNotified && loginOpenedListener != null) {
                isLoginDisplayNotified = true
                loginOpenedListener!!.onLoginOpen(true)
            }
        } else if (idxPage == IDX_RESET_PASSWORD) {
            btnResetPassword?.setEnabled(
                StringFormatTool.validateEmailAddressSyntax(
                    tvUsernameForgot?.getText().toString()
                )
            )
        }
    }

    /**
     * Records FunnelStep.LOGIN when a helper is set. The email login button calls this right after
     * shouldLogin, whether or not that call sent a request.
     */
    fun funnelSilentLogin() {
        if (funnelHelper != null) {
            funnelHelper!!.setStep(FunnelStep.LOGIN)
        }
    }

    /**
     * The social branch skips the email checks and sends the stored social login data. The email
     * branch checks syntax, then allowed characters, before sending the registration request.
     */
    private fun shouldRegister(isSocialLogin: Boolean) {
        if (isSocialLogin) {
            currentProgressDialogTitle = R.string.register
            onTaskStart()

            etRegMail?.let { hideSoftKey(it) }
            if (lastSocialLoginData != null) {
                ReviewsPlatformMediator.Companion.getInstance().socialRegistration(
                    context,
                    lastSocialLoginData!!
                )
            }
        } else {
            // Check if mail is valid
            if (!StringFormatTool.validateEmailAddressSyntax(etRegMail?.getText().toString())) {
                SimpleDialogs.showSimpleDialog(
                    activityBase, R.string.register,
                    R.string.email_invalid_error
                )
                return
            }

            // Check Characteres in emails
            val validChars =
                MOeTBClient.getInstance().allowedInputCharactersLiveData().getValue()
            if (!MOeTBClient.validateAllowedCharacters(
                    etRegMail?.getText().toString(),
                    validChars
                )
            ) {
                SimpleDialogs.showOneChoiceDialog(
                    activityBase,
                    getString(R.string.not_allowed_characters),
                    getString(R.string.msg_email_invalid_characters, validChars),
                    getString(R.string.ok),
                    null
                )

                // The field stays red until the email watcher clears it on the next edit.
                setErrorStatus(etRegMail, sepRegMail)
                return
            }

            // Now we can register
            etRegMail?.let { hideSoftKey(it) }
            // The keyboard is hidden and the loading flag set before the request. The registration
            // LiveData observer calls onTaskFinish when the result arrives.
            currentProgressDialogTitle = R.string.registerlogin
            onTaskStart()
            ReviewsPlatformMediator.Companion.getInstance().register(
                context,
                etRegMail?.getText().toString()
            )
        }
    }

    /**
     * Checks only for exactly empty strings, username first, so at most one dialog is shown. It is
     * also called from the terms-acceptance callback in onLoginError to retry with the current
     * field contents.
     */
    private fun shouldLogin() {
        val username = etUsername?.getText().toString()
        val password = etPassword?.getText().toString()

        // conditions for login
        if (username == "") {
            SimpleDialogs.showSimpleDialog(
                activityBase,
                R.string.error,
                R.string.ReviewUserNameEmptyError
            )
        } else if (password == "") {
            SimpleDialogs.showSimpleDialog(
                activityBase,
                R.string.error,
                R.string.ReviewPasswordEmptyError
            )
        } else {
            etUsername?.let { hideSoftKey(it) }
            etPassword?.let { hideSoftKey(it) }
            currentProgressDialogTitle = R.string.registerlogin
            onTaskStart()
            ReviewsPlatformMediator.Companion.getInstance().login(context, username, password)
        }
    }

    /**
     * Called from outside with the result of a social sign-in. Data that is null or has a blank
     * token leads to the failure dialog. Otherwise, isSocialLoginButtonClicked picks login or
     * registration. The button click already set the loading flag, so the login branch does not
     * set it again.
     */
    fun onSocialLoginResult(socialLoginData: SocialLoginData?) {
        lastSocialLoginData = socialLoginData
        val act = activityBase

        if (socialLoginData != null && StringFormatTool.hasText(socialLoginData.token())) {
            if (this.isSocialLoginButtonClicked) {
                // we want to log in
                this.currentProgressDialogTitle = R.string.loggingin
                ReviewsPlatformMediator.Companion.getInstance().socialLogin(act, socialLoginData)
            } else {
                this.currentProgressDialogTitle = R.string.register
                shouldRegister(true)
            }
        } else {
            // Only Facebook failures are also logged, using the message text as the tracking page
            // name.
            if (socialLoginData?.type() == SocialLoginData.ESocialNetwork.FACEBOOK) {
                val errmsg = "Login: Es liegt kein gültiges Facebook-Token vor (Login bei Facebook womöglich fehlgeschlagen)"
                WipeBase.page(errmsg)
            }
            onTaskFinish()
            // When socialLoginData is null, the network name inserted into the message is null as
            // well.
            SimpleDialogs.showOneChoiceDialog(
                act,
                resources.getString(
                    R.string.GLSocialLoginUnsuccessfulError,
                    socialLoginData?.type()?.typeAsString
                ),
                getString(R.string.ok),
                null
            )
        }
    }

    /**
     * Only blank input is rejected here. The syntax check happens through the watcher and
     * updateUI, which keep the reset button disabled until the address looks valid.
     */
    private fun shouldResetPassword() {
        val username = tvUsernameForgot?.getText().toString()

        if (!StringFormatTool.hasText(username)) {
            SimpleDialogs.showSimpleDialog(
                activityBase,
                R.string.forgot_password_pagetitle,
                R.string.GLEmailMissingError
            )
            return
        }

        tvUsernameForgot?.let { hideSoftKey(it) }
        currentProgressDialogTitle = R.string.request_new_password_ellipsis
        onTaskStart()
        ReviewsPlatformMediator.Companion.getInstance().resetPassword(context, username)
    }

    /**
     * Back moves within the flow: reset goes to login, login or register goes to start, and start
     * leaves the screen. A true return means the press was consumed.
     */
    override fun onBackPressed(): Boolean {
        if (mainView == null) return false

        if (idxCurrentPage == IDX_RESET_PASSWORD) {
            showPage(IDX_LOGIN_GL)
            return true
        } else if (idxCurrentPage == IDX_REGISTER_GL || idxCurrentPage == IDX_LOGIN_GL) {
            showPage(IDX_START)
            isLoginDisplayNotified = false
            return true
        } else if (idxCurrentPage == IDX_START) {
            WipeBase.action("Registrierung_Abbrechen")
            // Pops every entry but the last one immediately. For example, with a count of 3 there
            // are two immediate pops, then the last one is scheduled. A scheduled pop has not run
            // yet, so the tag lookup right after it still sees the state before that pop.
            while (true) {
                val mgr = getFragmentManager()
                if (mgr == null) break
                val count = mgr.getBackStackEntryCount()
                if (count <= 0) break

                if (count > 1) mgr.popBackStackImmediate()
                else { // last one on stack
                    mgr.popBackStack()
                    return mgr.findFragmentByTag(ReviewsMainFragment.TAG) != null
                }
            }
            // Reached when there is no fragment manager (the safe call yields null, so the result
            // is false) or when the back stack is already empty.
            return getFragmentManager()?.findFragmentByTag(ReviewsMainFragment.TAG) != null
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Re-shows the stored page, which repeats tracking, button states and the toolbar.
        // idxCurrentPage is a plain field and is not written to a Bundle here.
        showPage(idxCurrentPage)
    }

    private fun onTaskStart() {
        // Both helpers go through the shared DataLoadingStatus, which the collector in initView
        // mirrors onto the progress indicator.
        DataLoadingStatus.setLoading()
    }

    private fun onTaskFinish() {
        DataLoadingStatus.clearLoading()
    }

    // a JVM name of its own: the property's setter has the plain one
    @JvmName("changeUserAction")
    fun setUserAction(newAction: EUserAction) {
        userAction = newAction
    }

    /**
     * Public so that other result handlers can reuse it. It returns true when it showed its own
     * reaction, and false for null or unlisted errors so the caller can show a generic dialog.
     */
    fun onLoginError(error: MOeTBError?): Boolean {
        if (error == null) return false

        when (error) {
            MOeTBError.OETB_TOS_NOT_ACCEPTED -> {
                try {
                    // The error's payload is passed as a string to the terms-acceptance call. Any
                    // exception while doing so shows the same login failure dialog as a rejected
                    // acceptance.
                    val errorData = error.payload.toString()
                    MOeTBClient.getInstance().acceptUserToUAsync(
                        errorData,
                        object : MOeTBApiCallBack<UpdateDetailsResult?>() {
                            override fun onEither(
                                updateDetailsResult: UpdateDetailsResult?,
                                apiError: ApiException?
                            ) {
                                // A non-null result counts as accepted, and login reruns with the
                                // current field contents. apiError is not inspected.
                                if (updateDetailsResult != null) {
                                    // terms accepted, retry the login
                                    shouldLogin()
                                } else {
                                    SimpleDialogs.showSimpleDialog(
                                        activityBase,
                                        R.string.login,
                                        R.string.GLLoginFailed2Error
                                    )
                                }
                            }
                        })
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    SimpleDialogs.showSimpleDialog(
                        activityBase,
                        R.string.login,
                        R.string.GLLoginFailed2Error
                    )
                }
                return true
            }
            MOeTBError.EMAIL_NOT_YET_VALIDATED_ERROR -> {
                // The dialog depends on the displayed page: on the reset page a renew-password
                // warning, elsewhere the email-already-exists warning.
                if (vfMain != null && vfMain!!.displayedChild == IDX_RESET_PASSWORD) {
                    CustomDialogFragment.show(
                        getActivity(), DialogData()
                            .title(getString(R.string.forgot_password_pagetitle))
                            .message(
                                Html.fromHtml(
                                    getString(R.string.msg_renew_pass_warning)
                                )
                            )
                            .positiveButton(getString(R.string.ok))
                            .withCancelOnTouchOutside(true)
                    )
                } else {
                    CustomDialogFragment.show(
                        getActivity(), DialogData()
                            .title(getString(R.string.email_not_validated))
                            .message(
                                Html.fromHtml(
                                    getString(R.string.msg_register_email_already_exists_warning)
                                )
                            )
                            .positiveButton(getString(R.string.ok))
                            .withCancelOnTouchOutside(true)
                    )
                }
                return true
            }
            MOeTBError.EMAIL_ALREADY_EXISTS_ERROR -> {
                // Go back to the registration page
                if (vfMain == null || vfMain!!.getDisplayedChild() != IDX_REGISTER_GL) {
                    showPage(IDX_REGISTER_GL)
                }

                setErrorStatus(etRegMail, sepRegMail)
                SimpleDialogs.showOneChoiceDialog(
                    activityBase,
                    R.string.msg_email_already_registered_title,
                    R.string.msg_email_already_registered,
                    R.string.cd_sdk_btn_ok,
                    null
                )
                return true
            }
            MOeTBError.MISSING_EMAIL_ERROR -> {
                // Uses the social data's network type, or "" when the type is null, and a generic
                // network string when there is no social data at all. The name fills both
                // placeholders in the message.
                val networkName =
                    if (lastSocialLoginData != null) lastSocialLoginData!!
                        .type()?.typeAsString ?: ""
                    else getString(R.string.social_network)
                SimpleDialogs.showOneChoiceDialog(
                    activityBase,
                    getString(R.string.msg_missing_email, networkName, networkName),
                    "OK", null
                )
                return true
            }
            MOeTBError.EMPTY_CREDENTIALS_ERROR, MOeTBError.INVALID_CREDENTIALS_ERROR -> {
                // Go back to login site
                if (vfMain == null || vfMain!!.getDisplayedChild() != IDX_LOGIN_GL) {
                    showPage(IDX_LOGIN_GL)
                }

                setErrorStatus(etUsername, sepUsername)
                setErrorStatus(etPassword, sepPassword)
                tvLoginErrorMsg?.setVisibility(View.VISIBLE)
                return true
            }
            else -> return false
        }
    }

    /**
     * These three helpers pair a field's text color with its separator color. OK gives white text
     * with a green line, error makes both red, and clear makes both white.
     */
    private fun setOKStatus(tv: TextView?, sep: View?) {
        if (tv != null) tv.setTextColor(colorWhite)
        if (sep != null) sep.setBackgroundColor(colorGreen)
    }

    private fun setErrorStatus(tv: TextView?, sep: View?) {
        if (tv != null) tv.setTextColor(colorRed)
        if (sep != null) sep.setBackgroundColor(colorRed)
    }

    private fun clearErrorStatus(tv: TextView?, sep: View?) {
        if (tv != null) tv.setTextColor(colorWhite)
        if (sep != null) sep.setBackgroundColor(colorWhite)
    }

    /**
     * This overload takes an Activity. A host that does not implement onLoginOpenListener raises
     * ClassCastException, which is caught, leaving loginOpenedListener null so updateUI skips the
     * notification.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            this.loginOpenedListener = activity as onLoginOpenListener?
        } catch (ex: ClassCastException) {
            ex.printStackTrace()
        }
    }

    /**
     * Fills the login fields from a stored credential and skips an id or password without text.
     * setText triggers the watchers, which refresh the login button.
     */
    fun processCredential(cred: Credential?) {
        if (cred != null) {
            if (StringFormatTool.hasText(cred.getId())) {
                etUsername?.setText(cred.getId())
            }
            if (StringFormatTool.hasText(cred.getPassword())) {
                etPassword?.setText(cred.getPassword())
            }
        }
    }

    override fun onLoggedInStatusChange(eLoginProvider: ELoginProvider) {
    }

    /**
     * Every branch logs a tracking action first, then acts. Social buttons also set the loading
     * flag before starting the provider flow, and onSocialLoginResult clears it on failure.
     */
    private inner class RegisterLoginClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_register_gl -> {
                    WipeBase.action("Registrierung_email_registrieren")
                    shouldRegister(false)
                }

                R.id.tv_already_gl_member -> {
                    WipeBase.action("Registrierung_Anmelden")
                    showPage(IDX_LOGIN_GL)
                }

                R.id.btn_login -> {
                    WipeBase.action("Anmeldung_email")
                    shouldLogin()
                    // Runs even when shouldLogin stopped at an empty-field dialog.
                    funnelSilentLogin()
                }

                R.id.btn_login_via_gp -> {
                    WipeBase.action("Anmeldung_Google")
                    isSocialLoginButtonClicked = true
                    DataLoadingStatus.setLoading()
                    mediator?.loginSocial(ELoginProvider.GOOGLE)
                    funnelHelper?.setStep(FunnelStep.LOGINGOOGLE)
                }

                R.id.btn_login_via_fb -> {
                    WipeBase.action("Anmeldung_Facebook")
                    isSocialLoginButtonClicked = true
                    DataLoadingStatus.setLoading()
                    mediator?.loginSocial(ELoginProvider.FACEBOOK)
                    funnelHelper?.setStep(FunnelStep.LOGINFACEBOOK)
                }

                R.id.btn_reg_via_gp -> {
                    WipeBase.action("Registrierung_Google")
                    isSocialLoginButtonClicked = false
                    DataLoadingStatus.setLoading()
                    mediator?.loginSocial(ELoginProvider.GOOGLE)
                    // The registration buttons record the same LOGINGOOGLE and LOGINFACEBOOK
                    // funnel steps as the login buttons.
                    funnelHelper?.setStep(FunnelStep.LOGINGOOGLE)
                }

                R.id.btn_reg_via_fb -> {
                    WipeBase.action("Registrierung_Facebook")
                    isSocialLoginButtonClicked = false
                    DataLoadingStatus.setLoading()
                    mediator?.loginSocial(ELoginProvider.FACEBOOK)
                    funnelHelper?.setStep(FunnelStep.LOGINFACEBOOK)
                }

                R.id.tv_password_forgot -> {
                    WipeBase.action("Anmeldung_PWvergessen")
                    showPage(IDX_RESET_PASSWORD)
                }

                R.id.btn_reg_via_gl -> {
                    WipeBase.action("Registrierung_email")
                    showPage(IDX_REGISTER_GL)
                    funnelHelper?.setStep(FunnelStep.REGISTRATIONGOLOCAL)
                }

                R.id.btn_reset_password -> {
                    WipeBase.action("PW_vergessen_anfordern")
                    shouldResetPassword()
                }
                else -> {}
            }
        }
    }

    /**
     * Selects the greeting text and the tracking attributes. The default is REVIEW_LOCATION.
     */
    enum class EUserAction {
        PROFILE_SCREEN,  // the user wants to see his profile
        REVIEW_LOCATION,  // the user is about to review an existing location
        UPLOAD // the user is about to upload a photo
    }

    companion object {
        /**
         * Indexes of the flipper's children, in layout order. They are also stored in
         * idxCurrentPage and compared in onBackPressed.
         */
        const val IDX_START: Int = 0
        const val IDX_REGISTER_GL: Int = 1
        const val IDX_LOGIN_GL: Int = 2
        const val IDX_RESET_PASSWORD: Int = 3

        /**
         * Tag built from the class's simple name.
         */
        val TAG: String = RegisterLoginFragment::class.java.simpleName
    }
}
