/*
 * Drives a sign-up and sign-in flow across five ViewFlipper pages: start, email registration,
 * login, password reset, and linking a social account to an existing account. onCreateView only
 * inflates the layout. onStart wires every view and watcher through initView, and onResume then
 * shows the page stored in idxCurrentPage, so showPage depends on initView having run. Clicks
 * start SDK tasks through GolocalSDKTaskWrapper with this fragment as the lifecycle listener, so a
 * progress dialog spans each task; the follow-up listeners set by the caller receive the results.
 * onGolocalError maps failure results to the page that fits them and turns the affected fields
 * red, while social sign-in is delegated to the activity as ISocialNetworkMediator.
 */
package de.norviza.android.golocal;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.interfaces.ISocialLoggedInStatusListener;
import de.norviza.android.interfaces.ISocialNetworkMediator;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.interfaces.SimpleListener2;
import de.norviza.android.tools.GolocalSDKTaskWrapper;
import de.norviza.android.tools.IntentTool;
import de.norviza.android.tools.RatingHelper;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.tracking.Wipe;
import de.norviza.android.views.PicassoImageView;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.norviza.android.libraries.userplatform.SocialLoginData;

public class RegisterLoginFragment extends BaseFragment implements View.OnClickListener, GolocalSDKTaskWrapper.IGolocalTaskLifecycleListener, ISocialLoggedInStatusListener {

    /**
     * Tag string for this fragment; nothing in this class reads it, so any use is by outside code.
     */
    public static final String TAG = "RegisterLoginFragment";

    /**
     * Chosen by the caller through setGolocalAction. It switches the greeting and disclaimer texts
     * in initView and the tracked action after a password reset.
     */
    public enum EGolocalAction {REVIEW, UPLOAD}

    /**
     * Child positions inside vfMain. They must match the order of the flipper's children in the
     * layout, because showPage passes them straight to setDisplayedChild.
     */
    private static final int IDX_START = 0;
    private static final int IDX_REGISTER_GL = 1;
    private static final int IDX_LOGIN_GL = 2;
    private static final int IDX_RESET_PASSWORD = 3;
    private static final int IDX_LINK_USERS = 4;

    /**
     * Follow-up listeners set by the owner and handed unchanged to the SDK tasks. The login
     * listener is also passed to the link task.
     */
    private SimpleListener2<RatingHelper.RatingResult, String[]> listenerGolocalLoginFollowUp;
    private SimpleListener2<RatingHelper.RatingResult, String[]> listenerGolocalRegisterFollowUp;
    private SimpleListener2<RatingHelper.RatingResult, SocialLoginData> listenerGolocalSocialLoginFollowUp;

    private View sepRegMail, sepRegUser, sepRegPass;
    private EditText etRegMail, etRegUser, etRegPass;
    private EditText etUsername, etPassword, etUsername2, etPassword2;
    private TextView tvRegMailErrorMsg, tvLoginErrorMsg, tvLoginErrorMsg2, tvForgotErrorMsg, tvAlreadyUser;
    private Button btnResetPassword, btnLoginGL, btnLink;
    private Button btnRegisterGL;
    private View sepPassword, sepUsername, sepPassword2, sepUsername2;
    private View sepUsernameForgot;
    private TextView tvUsernameForgot;
    /**
     * Page that showPage last recorded, and the page onResume returns to. showPage records
     * IDX_LINK_USERS here as well.
     */
    private int idxCurrentPage = IDX_START;
    private ViewFlipper vfMain;
    /**
     * Defaults to REVIEW. It must be set before onStart, because initView reads it once to choose
     * the greeting and disclaimer.
     */
    private EGolocalAction action = EGolocalAction.REVIEW;
    /**
     * At most one progress dialog at a time. onTaskStart dismisses any previous one before
     * creating a new one.
     */
    private ProgressDialog dialog;
    private String strWaiting;
    /**
     * Left at -1 until initView reads the real colours, so the status helpers are only meaningful
     * after onStart.
     */
    private int colorRed = -1, colorGreen = -1, colorWhite = -1;
    private ISocialNetworkMediator mediator;
    private PicassoImageView ivSocialAvatar;
    private ImageView ivSocialNetworkType, ivGolocalAvatar;
    /**
     * Last package passed to onGolocalSocialLogin. The link page uses it to choose the network
     * label and icon, and the link task receives it.
     */
    private SocialLoginData lastSocialLoginData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied; vfMain
        // is the only view looked up here, and the rest waits for initView.
        mainView = inflater.inflate(R.layout.fragment_review_register_login_view, null);
        vfMain = mainView.findViewById(R.id.vf_gl_login);
        return mainView;
    }

    @Override
    public void updateToolbarTitle() {
        ActivityBase activityBase = (ActivityBase) getActivity();
        switch (vfMain.getDisplayedChild()) {
            case IDX_START:
                activityBase.setToolbarTitle(getString(R.string.register));
                activityBase.setToolbarNavIcon(R.drawable.ic_input_delete_white);
                break;
            case IDX_REGISTER_GL:
                activityBase.setToolbarTitle(getString(R.string.register));
                activityBase.setToolbarNavIcon(R.drawable.hd_icons_links);
                break;
            case IDX_LOGIN_GL:
                activityBase.setToolbarTitle(getString(R.string.login));
                activityBase.setToolbarNavIcon(R.drawable.hd_icons_links);
                break;
            case IDX_RESET_PASSWORD:
                activityBase.setToolbarTitle(getString(R.string.forgot_password_pagetitle));
                activityBase.setToolbarNavIcon(R.drawable.hd_icons_links);
                break;
            case IDX_LINK_USERS:
                activityBase.setToolbarTitle(getString(R.string.link_users_title));
                activityBase.setToolbarNavIcon(R.drawable.hd_icons_links);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart, so every listener, colour and text is rebuilt each time the
        // fragment becomes visible again.
        initView();

    }

    /**
     * Looks up every view into fields and attaches watchers and click handlers. Watchers reference
     * views found further down, such as tvRegMailErrorMsg and btnResetPassword, which works
     * because they only fire on user edits after this method returns.
     */
    private void initView() {
        final GolocalSdk golocal = GolocalHelper.haveGolocal(getContext());
        // Both acceptance flags are set on the SDK instance before any task can start from this
        // screen.
        golocal.setUserAcceptedPrivacyPolicy(true);
        golocal.setUserAcceptedTermsOfUse(true);
        strWaiting = getString(R.string.waiting);

        TextView tvTop = mainView.findViewById(R.id.review_register_text1);

        // The HTML string's link spans are swapped for tracking ClickableSpans. LinkMovementMethod
        // is required, otherwise taps on the spans are not delivered.
        Spanned textContent = Html.fromHtml(getString(R.string.str_review_register_txt));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(textContent);
        URLSpan[] spans = strBuilder.getSpans(0, textContent.length(), URLSpan.class);
        for (URLSpan span : spans) {
            makeLinkClickable(strBuilder, span);
        }
        tvTop.setText(strBuilder);
        tvTop.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvGreeting = mainView.findViewById(R.id.tv_greeting);
        TextView tvDisclaimer1 = mainView.findViewById(R.id.tv_disclaimer1);


        String strUploadDisclaimer = getString(R.string.golocal_upload_disclaimer_no_star);
        String strReviewDisclaimer = getString(R.string.golocal_reviews_disclaimer_no_star);

        // UPLOAD picks the upload disclaimer and greeting; every other action, including the
        // default REVIEW, gets the review texts.
        if (action == EGolocalAction.UPLOAD) {
            tvDisclaimer1.setText(Html.fromHtml(strUploadDisclaimer));
            tvGreeting.setText(R.string.gl_reg_upload_greeting);
        } else {
            tvDisclaimer1.setText(Html.fromHtml(strReviewDisclaimer));
            tvGreeting.setText(R.string.gl_reg_review_greeting);
        }

        // A tap anywhere on the disclaimer view opens the privacy page, not only on a link inside
        // it.
        tvDisclaimer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Wipe.action("GoL_Datenschutz");
                IntentTool.showWebsite(getContext(), "https://www.golocal.de/privacy/");
            }
        });

        mainView.findViewById(R.id.tv_already_gl_member).setOnClickListener(this);
        mainView.findViewById(R.id.btn_reg_via_gl).setOnClickListener(this);

        btnLoginGL = mainView.findViewById(R.id.btn_login);
        btnLoginGL.setOnClickListener(this);

        btnLink = mainView.findViewById(R.id.btn_link);
        btnLink.setOnClickListener(this);

        btnRegisterGL = mainView.findViewById(R.id.btn_register_gl);
        // Starts disabled; the email watcher enables it via tryEnableRegButton once the address
        // passes the syntax check.
        btnRegisterGL.setEnabled(false);
        btnRegisterGL.setOnClickListener(this);

        final Resources res = getResources();

        colorRed = res.getColor(R.color.oe_red);
        colorGreen = res.getColor(android.R.color.holo_green_light);
        colorWhite = res.getColor(R.color.white);
        sepRegMail = mainView.findViewById(R.id.sep_reg_email);
        etRegMail = mainView.findViewById(R.id.reg_email);
        // Each edit clears any earlier error colour and message. A syntactically valid address
        // then turns the separator green, and anything else sets it back to white.
        etRegMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                clearErrorStatus(etRegMail, sepRegMail);
                tvRegMailErrorMsg.setVisibility(View.INVISIBLE);
                if (StringFormatTool.validateEmailAddressSyntax(editable.toString()))
                    sepRegMail.setBackgroundColor(colorGreen);
                else
                    sepRegMail.setBackgroundColor(colorWhite);
                tryEnableRegButton();
            }
        });
        sepRegUser = mainView.findViewById(R.id.sep_reg_user);
        etRegUser = mainView.findViewById(R.id.reg_user);
        sepRegPass = mainView.findViewById(R.id.sep_reg_pass);
        etRegPass = mainView.findViewById(R.id.reg_pass);


        // Registration asks only for the email address: the username and password fields are
        // hidden, and onGolocalRegister passes null instead of a password.
        etRegUser.setVisibility(View.GONE);
        etRegPass.setVisibility(View.GONE);
        sepRegUser.setVisibility(View.GONE);
        sepRegPass.setVisibility(View.GONE);

        mainView.findViewById(R.id.sep_reg_user).setVisibility(View.GONE);
        mainView.findViewById(R.id.sep_reg_pass).setVisibility(View.GONE);

        // The hosting activity must implement ISocialNetworkMediator, otherwise this cast throws a
        // ClassCastException. This fragment registers itself for status changes, though its
        // onLoggedInStatusChange handler is empty.
        mediator = (ISocialNetworkMediator) getActivity();
        mediator.addLoggedInStatusListener(this);
        mainView.findViewById(R.id.btn_login_via_gp).setOnClickListener(this);
        mainView.findViewById(R.id.btn_login_via_fb).setOnClickListener(this);

        mainView.findViewById(R.id.btn_reg_via_gp).setOnClickListener(this);
        mainView.findViewById(R.id.btn_reg_via_fb).setOnClickListener(this);



        sepPassword = mainView.findViewById(R.id.sep_passwort_gl);
        etPassword = mainView.findViewById(R.id.et_passwort_gl);
        // The fields are cleared before their watchers are attached, so the reset triggers none of
        // the error clearing or button checks.
        etPassword.setText("");
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An edit to either login field clears the red state on both fields and hides the
                // login error, so a failed login stays marked only until the user types.
                clearErrorStatus(etUsername, sepUsername);
                clearErrorStatus(etPassword, sepPassword);
                tvLoginErrorMsg.setVisibility(View.INVISIBLE);
                tryEnableLoginButton();
            }
        });


        sepPassword2 = mainView.findViewById(R.id.sep_passwort_gl2);
        etPassword2 = mainView.findViewById(R.id.et_passwort_gl2);
        etPassword2.setText("");
        etPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern as the login page, but for the pair of fields on the link page and
                // the link button.
                clearErrorStatus(etUsername2, sepUsername2);
                clearErrorStatus(etPassword2, sepPassword2);
                tvLoginErrorMsg2.setVisibility(View.INVISIBLE);
                tryEnableLinkButton();
            }
        });

        sepUsername = mainView.findViewById(R.id.sep_username_gl);
        etUsername = mainView.findViewById(R.id.et_username_gl);
        etUsername.setText("");
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                clearErrorStatus(etUsername, sepUsername);
                clearErrorStatus(etPassword, sepPassword);
                tvLoginErrorMsg.setVisibility(View.INVISIBLE);
                tryEnableLoginButton();
            }
        });


        sepUsername2 = mainView.findViewById(R.id.sep_username_gl2);
        etUsername2 = mainView.findViewById(R.id.et_username_gl2);
        etUsername2.setText("");
        etUsername2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                clearErrorStatus(etUsername2, sepUsername2);
                clearErrorStatus(etPassword2, sepPassword2);
                tvLoginErrorMsg2.setVisibility(View.INVISIBLE);
                tryEnableLinkButton();
            }
        });

        tvLoginErrorMsg = mainView.findViewById(R.id.tv_login_error);
        tvLoginErrorMsg2 = mainView.findViewById(R.id.tv_login_error2);

        tvRegMailErrorMsg = mainView.findViewById(R.id.tv_reg_mail_error_msg);

        tvForgotErrorMsg = mainView.findViewById(R.id.tv_forgot_error_msg);
        tvAlreadyUser = mainView.findViewById(R.id.tv_already_user2);

        mainView.findViewById(R.id.tv_password_forgot_link).setOnClickListener(this);
        mainView.findViewById(R.id.tv_password_forgot_link2).setOnClickListener(this);

        sepUsernameForgot = mainView.findViewById(R.id.sep_username_forgot);
        tvUsernameForgot = mainView.findViewById(R.id.et_username_forgot);
        tvUsernameForgot.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                clearErrorStatus(tvUsernameForgot, sepUsernameForgot);
                tvForgotErrorMsg.setVisibility(View.INVISIBLE);
                if (StringFormatTool.validateEmailAddressSyntax(editable.toString())) {
                    btnResetPassword.setEnabled(true);
                    setOKStatus(tvUsernameForgot, sepUsernameForgot);
                } else
                    btnResetPassword.setEnabled(false);
            }
        });
        btnResetPassword = mainView.findViewById(R.id.btn_reset_password);
        btnResetPassword.setOnClickListener(this);

        ivSocialAvatar = mainView.findViewById(R.id.iv_social_avatar);
        ivSocialNetworkType = mainView.findViewById(R.id.iv_social_network_logo);
        ivGolocalAvatar = mainView.findViewById(R.id.iv_golocal_avatar);
    }

    /**
     * IDX_LINK_USERS and any unknown index still switch the flipper and refresh the UI; every
     * known page also records itself in idxCurrentPage and reports its page name to Wipe.
     */
    private void showPage(int idx) {

        switch (idx) {
            case IDX_START:
                idxCurrentPage = idx;
                Wipe.page("Registrierung");
                break;
            case IDX_REGISTER_GL:
                idxCurrentPage = idx;
                Wipe.page("Registrierung Golocal");
                break;
            case IDX_LOGIN_GL:
                idxCurrentPage = idx;
                Wipe.page("Anmeldung");
                break;
            case IDX_RESET_PASSWORD:
                idxCurrentPage = idx;
                Wipe.page("Passwort vergessen");
                break;
        }

        // The order matters: the flipper must switch first, because updateToolbarTitle reads the
        // displayed child.
        vfMain.setDisplayedChild(idx);
        updateUI(idx);
        updateToolbarTitle();
    }

    private void tryEnableLoginButton() {
        // Both fields need text according to StringFormatTool.hasText; for example, a username
        // plus an empty password leaves the button disabled.
        boolean enabledPassword = StringFormatTool.hasText(etPassword.getText().toString());
        boolean enabledUserame = StringFormatTool.hasText(etUsername.getText().toString());
        boolean enabled = enabledPassword && enabledUserame;
        Log.d("BackPressed", "enable login:" + enabled);
        btnLoginGL.setEnabled(enabled);

    }

    private void tryEnableLinkButton() {
        boolean enabledPassword2 = StringFormatTool.hasText(etPassword2.getText().toString());
        boolean enabledUserame2 = StringFormatTool.hasText(etUsername2.getText().toString());
        boolean enabled = enabledPassword2 && enabledUserame2;
        Log.d("BackPressed", "enable link:" + enabled);
        btnLink.setEnabled(enabled);

    }

    /**
     * Only the email syntax decides; the hidden username and password fields play no part.
     */
    private void tryEnableRegButton() {
        boolean validateEmailAddressSyntax = StringFormatTool.validateEmailAddressSyntax(etRegMail.getText().toString());
        btnRegisterGL.setEnabled(validateEmailAddressSyntax);

    }

    // Replaces the URL span with a clickable span that tracks the link before opening it.
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are read before the URLSpan is removed, so the ClickableSpan covers
        // exactly the same range with the same span flags.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);

        int flags = strBuilder.getSpanFlags(span);
        final String url = span.getURL();
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Two fixed URLs each report their own action to Wipe before opening. Every other
                // URL opens without a tracked action.
                if ("http://www.golocal.de/anb/".equals(url)) {
                    Wipe.action("GoL_Nutzungsbedingungen");
                } else if ("http://www.golocal.de/privacy/".equals(url)) {
                    Wipe.action("GoL_Datenschutz");
                }

                IntentTool.showWebsite(getContext(), url);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Re-evaluates the enabled state of the shown page's button from the current field contents,
     * because text can be set or restored without the watchers having fired.
     */
    private void updateUI(int idx) {

        switch (idx) {
            case IDX_START:
                break;
            case IDX_REGISTER_GL:
                tryEnableRegButton();
                break;
            case IDX_LOGIN_GL:
                tryEnableLoginButton();
                break;
            case IDX_RESET_PASSWORD:
                // Uses the same email-syntax rule as the forgot-field watcher, so the button state
                // is right even when the page is entered with text already in the field.
                btnResetPassword.setEnabled(StringFormatTool.validateEmailAddressSyntax(tvUsernameForgot.getText().toString()));
                break;
            case IDX_LINK_USERS:
                SocialProfileData profileData;
                // Reads lastSocialLoginData without a null check, so this page depends on
                // onGolocalSocialLogin having stored a package. Any type other than GOOGLE_PLUS is
                // treated as Facebook for the label, icon and profile lookup.
                if (SocialLoginData.ESocialNetwork.GOOGLE_PLUS.equals(lastSocialLoginData.type())) {
                    Wipe.page("google Verknüpfung");
                    profileData = mediator.getProfileDataForLoggedInUser(ELoginProvider.GOOGLE);
                    tvAlreadyUser.setText(getString(R.string.user_already_exists2, "Google Plus"));
                    ivSocialNetworkType.setImageResource(R.drawable.ic_google);
                } else {
                    Wipe.page("facebook Verknüpfung");
                    profileData = mediator.getProfileDataForLoggedInUser(ELoginProvider.FACEBOOK);
                    tvAlreadyUser.setText(getString(R.string.user_already_exists2, "Facebook"));
                    ivSocialNetworkType.setImageResource(R.drawable.ic_facebook);
                }
                if (profileData != null) {
                    // Any exception while building or loading the avatar URI is caught and
                    // ignored, leaving the previous image in place.
                    try {
                        String uri = profileData.getPicture100x100().toString();
                        ivSocialAvatar.setImageURL(uri);
                    } catch (Exception ex) {
                    }

                    // Only the exact string "female" selects the female avatar; a null or any
                    // other gender shows the male one.
                    if ("female".equals(profileData.getGender()))
                        ivGolocalAvatar.setImageResource(R.drawable.icn_golocal_avatar_female);
                    else
                        ivGolocalAvatar.setImageResource(R.drawable.icn_golocal_avatar_male);
                }
                tryEnableLinkButton();
                break;
        }
    }

    /**
     * Stored for the next login or link task; replacing it later does not affect a task that is
     * already running.
     */
    public void setOnGolocalLoginFollowupListener(SimpleListener2<RatingHelper.RatingResult, String[]> listener) {
        this.listenerGolocalLoginFollowUp = listener;
    }

    public void setOnGolocalSocialLoginFollowupListener(SimpleListener2<RatingHelper.RatingResult, SocialLoginData> listener) {
        this.listenerGolocalSocialLoginFollowUp = listener;
    }

    public void setOnGolocalRegisterFollowupListener(SimpleListener2<RatingHelper.RatingResult, String[]> listener) {
        this.listenerGolocalRegisterFollowUp = listener;
    }

    private void onGolocalLogin() {

        // The button already requires text in both fields, but this method still checks for empty
        // strings because it can be reached through any call to onClick.
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        if (username.equals("")) {
            SimpleDialogs.showSimpleDialog(getActivityBase(), R.string.error, R.string.ReviewUserNameEmptyError);
        } else if (password.equals("")) {
            SimpleDialogs.showSimpleDialog(getActivityBase(), R.string.error, R.string.ReviewPasswordEmptyError);
        } else {
            hideSoftKey(etUsername);
            hideSoftKey(etPassword);
            // Passes this fragment as lifecycle listener, so onTaskStart and onTaskFinish show and
            // dismiss the progress dialog around the task.
            GolocalSDKTaskWrapper.getInstance(getActivityBase()).new LoginTask(username, password, listenerGolocalLoginFollowUp, this).execute();
        }
    }

    /**
     * Mirrors onGolocalLogin but reads the link-page fields and sends the social login package
     * along, so the task can tie the social account to the entered credentials.
     */
    private void onGolocalLink(SocialLoginData data) {
        String username = etUsername2.getText().toString();
        String password = etPassword2.getText().toString();
        if (username.equals("")) {
            SimpleDialogs.showSimpleDialog(getActivityBase(), R.string.error, R.string.ReviewUserNameEmptyError);
        } else if (password.equals("")) {
            SimpleDialogs.showSimpleDialog(getActivityBase(), R.string.error, R.string.ReviewPasswordEmptyError);
        } else {
            hideSoftKey(etUsername2);
            hideSoftKey(etPassword2);
            GolocalSDKTaskWrapper.getInstance(getActivityBase()).new SocialLinkTask(username, password, data, listenerGolocalLoginFollowUp, this).execute();
        }
    }

    public void onGolocalSocialLogin(SocialLoginData package4Login) {
        // Stored before validation, even when it is null or has no token, so a later link page
        // sees the latest attempt.
        this.lastSocialLoginData = package4Login;
        ActivityBase activityBase = getActivityBase();

        // A social login is attempted only with a token that has text. Otherwise an error dialog
        // appears, which names the social network only when package4Login is non-null.
        if (package4Login != null && StringFormatTool.hasText(package4Login.token())) {
            GolocalSDKTaskWrapper.getInstance(activityBase).new SocialLoginTask(package4Login, listenerGolocalSocialLoginFollowUp, this).execute();
        } else {
            if (package4Login != null && package4Login.type() == SocialLoginData.ESocialNetwork.FACEBOOK) {
                Wipe.page("Login: Es liegt kein gültiges Facebook-Token vor (Login bei Facebook womöglich fehlgeschlagen)");
            }
            SimpleDialogs.showOneChoiceDialog(
                    activityBase,
                    getResources().getString(R.string.GLSocialLoginUnsuccessfulError, package4Login != null ? package4Login.type().getTypeAsString() : ""),
                    getString(R.string.ok), null);

        }
    }

    /**
     * Checks the address again with the same syntax rule the register button uses, then sends the
     * email with null in the second argument, since no password is collected.
     */
    private void onGolocalRegister() {
        String eMail = etRegMail.getText().toString();
        if (!StringFormatTool.validateEmailAddressSyntax(eMail))
            SimpleDialogs.showSimpleDialog(getActivityBase(), R.string.register, R.string.GLRegisterFailedEmailInvalidError);
        else {
            hideSoftKey(etRegMail);
            GolocalSDKTaskWrapper.getInstance(getActivityBase()).new RegisterTask(eMail, null, listenerGolocalRegisterFollowUp, this).execute();
        }
    }

    @Override
    public void onClick(View view) {
        // The social login and social registration buttons both call mediator.loginSocial with the
        // same provider; they differ only in the action name reported to Wipe.
        switch (view.getId()) {
            case R.id.btn_reg_via_gl:
                Wipe.action("GoL_Email registrieren");
                showPage(IDX_REGISTER_GL);
                break;
            case R.id.btn_login:
                Wipe.action("GoL_Golocal anmelden");
                onGolocalLogin();
                break;
            case R.id.btn_link:
                Wipe.action("Konten verknüpfen");
                onGolocalLink(lastSocialLoginData);
                break;
            case R.id.btn_register_gl:
                Wipe.action("GoL_Golocal registrieren");
                onGolocalRegister();
                break;
            case R.id.btn_login_via_gp:
                Wipe.action("GoL_Google anmelden");
                mediator.loginSocial(ELoginProvider.GOOGLE);
                break;
            case R.id.btn_login_via_fb:
                Wipe.action("GoL_Facebook anmelden");
                mediator.loginSocial(ELoginProvider.FACEBOOK);
                break;
            case R.id.btn_reg_via_gp:
                Wipe.action("GoL_Google registrieren");
                mediator.loginSocial(ELoginProvider.GOOGLE);
                break;
            case R.id.btn_reg_via_fb:
                Wipe.action("GoL_Facebook registrieren");
                mediator.loginSocial(ELoginProvider.FACEBOOK);
                break;
            case R.id.tv_already_gl_member:
                Wipe.action("GoL_Anmelden");
                showPage(IDX_LOGIN_GL);
                break;
            case R.id.tv_password_forgot_link:
                Wipe.action("GoL_Passwort vergessen");
                showPage(IDX_RESET_PASSWORD);
                break;
            case R.id.tv_password_forgot_link2:
                Wipe.action("GoL_Passwort vergessen");
                showPage(IDX_RESET_PASSWORD);
                break;

            case R.id.btn_reset_password:
                Wipe.action("GoL_Neues Passwort anfordern");
                onResetPassword();
                break;
        }
    }

    private void onResetPassword() {
        // Reads the same view as tvUsernameForgot through a fresh lookup. Only an empty string is
        // rejected here, while the button itself requires a valid address.
        final TextView tvUser = (TextView) mainView.findViewById(R.id.et_username_forgot);
        String eMail = tvUser.getText().toString();

        if (eMail.equals("")) {
            SimpleDialogs.showSimpleDialog(getActivityBase(), R.string.register, R.string.GLRegisterFailedEmailMissingError);
        } else {
            hideSoftKey(tvUser);
            GolocalSDKTaskWrapper.getInstance(getActivityBase()).new ResetPasswordTask(eMail,
                    new SimpleListener<RatingHelper.RatingResult>() {
                        @Override
                        public void onReturnData(RatingHelper.RatingResult result) {
                            // SUCCESS confirms, reports an action that depends on the action
                            // field, and returns to the login page; every other result goes to
                            // GolocalSDKTaskWrapper.handleError.
                            switch (result) {
                                case SUCCESS:
                                    SimpleDialogs.showSimpleDialog(getActivityBase(), R.string.info, R.string.reset_password_succeed);
                                    if (action == EGolocalAction.UPLOAD) {
                                        Wipe.action("GoL_Abschicken");
                                    } else {
                                        Wipe.action("golocal password reset");
                                    }
                                    showPage(IDX_LOGIN_GL);
                                    break;
                                default:
                                    GolocalSDKTaskWrapper.handleError(getContext(), result);
                            }
                        }
                    },
                    this)
                    .execute();
        }

    }

    @Override
    public boolean onBackPressed() {
        if (mainView == null) return false;


        // The link page is checked through the flipper first. Back there signs out of both social
        // providers before returning to the login page.
        if (vfMain.getDisplayedChild() == IDX_LINK_USERS) {
            Wipe.action("GoL_Zurück");
            mediator.logoutSocial(ELoginProvider.FACEBOOK);
            mediator.logoutSocial(ELoginProvider.GOOGLE);
            showPage(IDX_LOGIN_GL);
            return true;
        }
        // Back moves one level up: registration and login go to the start page, password reset
        // goes to login, and the start page pops this fragment off the back stack.
        switch (idxCurrentPage) {
            case IDX_START:
                Wipe.action("GoL_Abbrechen");
                getFragmentManager().popBackStack();
                return true;
            case IDX_REGISTER_GL:
                Wipe.action("GoL_Zurück");
                showPage(IDX_START);
                return true;
            case IDX_LOGIN_GL:
                Wipe.action("GoL_Zurück");
                showPage(IDX_START);
                return true;
            case IDX_RESET_PASSWORD:
                Wipe.action("GoL_Zurück");
                showPage(IDX_LOGIN_GL);
                return true;
            case IDX_LINK_USERS:
                Wipe.action("GoL_Zurück");
                showPage(IDX_LOGIN_GL);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the recorded page, which also refreshes button states and the toolbar; this
        // depends on initView having run in onStart first.
        showPage(idxCurrentPage);
    }

    @Override
    public void onTaskStart() {
        // Any earlier dialog is closed first, so overlapping tasks never leave an orphaned dialog.
        // With no context, no dialog is shown.
        dismissWaitDialog();
        if (getContext() != null) {
            try {
                dialog = new ProgressDialog(getContext());
                dialog.setMessage(strWaiting);
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                dialog.show();

            } catch (WindowManager.BadTokenException e) {
                dialog = null;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskFinish() {
        dismissWaitDialog();
    }

    /**
     * Dismisses only a showing dialog and ignores an IllegalArgumentException from dismiss; the
     * field is cleared either way, so calling this twice does nothing.
     */
    private void dismissWaitDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }

    @Override
    public void onLoggedInStatusChange(ELoginProvider provider) {

    }

    public void setGolocalAction(EGolocalAction action) {
        this.action = action;
    }

    /**
     * Returns true when the result was shown in this UI and false for any result not listed,
     * leaving that case to the caller. Each handled case first switches to the page that fits it,
     * unless that page is already displayed.
     */
    public boolean onGolocalError(RatingHelper.RatingResult ratingResult, String[] credentials) {
        switch (ratingResult) {
            case REGISTER_EMAIL_EXISTED:
                if (vfMain.getDisplayedChild() != IDX_REGISTER_GL)
                    showPage(IDX_REGISTER_GL);
                // All three registration fields are marked red, including the username and
                // password fields that initView hid.
                setErrorStatus(etRegMail, sepRegMail);
                setErrorStatus(etRegUser, sepRegUser);
                setErrorStatus(etRegPass, sepRegPass);
                tvRegMailErrorMsg.setVisibility(View.VISIBLE);
                return true;
            case LOGIN_MISSING_CREDENTIAL:
            case CREDENTIAL_INVALID_ERROR:
            case LOGIN_FAILED:
                if (vfMain.getDisplayedChild() != IDX_LOGIN_GL)
                    showPage(IDX_LOGIN_GL);
                // Restores the credentials that failed so the user can correct them. Each entry is
                // copied only if it has text: for {"user1", ""} the username is filled and the
                // password field keeps its current text.
                if (credentials != null && credentials.length >= 2) {
                    if (StringFormatTool.hasText(credentials[0]))
                        etUsername.setText(credentials[0]);
                    if (StringFormatTool.hasText(credentials[1]))
                        etPassword.setText(credentials[1]);
                }

                // Marked after any refill. Since setText fires the watchers, which clear the error
                // state, setting the red colour earlier would be wiped out straight away.
                setErrorStatus(etUsername, sepUsername);
                setErrorStatus(etPassword, sepPassword);
                tvLoginErrorMsg.setVisibility(View.VISIBLE);
                return true;
            case INVALID_USER:
            case FAILED_MISSING_EMAIL:
                if (vfMain.getDisplayedChild() != IDX_RESET_PASSWORD)
                    showPage(IDX_RESET_PASSWORD);
                setErrorStatus(tvUsernameForgot, sepUsernameForgot);
                tvForgotErrorMsg.setVisibility(View.VISIBLE);
                return true;
            case SOCIAL_USER_NOT_LINKED:
                // Switches straight to the link page without the displayed-child check used above;
                // updateUI then fills in the network label and avatars from lastSocialLoginData.
                showPage(IDX_LINK_USERS);
                return true;
        }

        return false;
    }

    /**
     * Green separator with white text marks a field as valid; used for the forgot-password email.
     */
    private void setOKStatus(TextView tv, View sep) {
        tv.setTextColor(colorWhite);
        sep.setBackgroundColor(colorGreen);
    }

    /**
     * Text and separator both turn red. Any later edit resets them through the watchers' calls to
     * clearErrorStatus.
     */
    private void setErrorStatus(TextView tv, View sep) {
        tv.setTextColor(colorRed);
        sep.setBackgroundColor(colorRed);
    }

    /**
     * White text and separator form the neutral state; the email watchers may then recolour the
     * separator green.
     */
    private void clearErrorStatus(TextView tv, View sep) {
        tv.setTextColor(colorWhite);
        sep.setBackgroundColor(colorWhite);
    }
}
