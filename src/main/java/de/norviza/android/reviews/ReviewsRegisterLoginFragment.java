/*
 * Collects a user's sign-in for a review through one of four routes: username and password,
 * registration by email, a social provider token, or a password-reset request. One inflated view
 * holds two panels, register/login and forgot-password, and visibility switching keeps exactly one
 * of them shown. Each submit builds a task on the shared GolocalSDKTaskWrapper instance from the
 * values the setters stored, passing the fragment as the lifecycle listener. That listener shows a
 * progress dialog while the task runs. The isVoteForNewLocation flag picks which Wipe tracking
 * labels every action and page view reports.
 */
package de.norviza.android.reviews;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.interfaces.IReviewNavigation;
import de.norviza.android.tools.GolocalSDKTaskWrapper;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.tracking.Wipe;
import de.cyrilin.app.golocalsdk.NewLocation;
import de.cyrilin.app.golocalsdk.NewLocationEditorialInfo;
import de.cyrilin.app.golocalsdk.ReviewDraft;
import de.norviza.android.libraries.userplatform.SocialLoginData;

/**
 * Acts as the click handler for the four form buttons and as the task lifecycle listener. Each
 * task gets this object, so onTaskStart and onTaskFinish drive the progress dialog.
 */
public class ReviewsRegisterLoginFragment extends BaseFragment implements View.OnClickListener, GolocalSDKTaskWrapper.IGolocalTaskLifecycleListener {
    public static final String TAG = ReviewsRegisterLoginFragment.class.getSimpleName();

    /**
     * Review context and location data are not used by the fragment itself. They are only
     * forwarded into every login, social-login and register task when that task is constructed.
     */
    private ReviewDraft mReview;
    private View rrRegisterLogin;
    private View rrForgotPassword;
    private IReviewNavigation reviewnavigationListener;
    private NewLocation newlocation;
    private NewLocationEditorialInfo newlocation_editinfo;
    /**
     * Passed to every task. It also switches the tracking labels between the "Fallback" and plain
     * variants.
     */
    boolean isVoteForNewLocation = false;

    private TextView tvUsernameForgot;

    private EditText etUsername;
    private EditText etPassword;
    private EditText etRegMail;
    private Button btnLoginGL;
    private Button btnRegisterGL;
    private Button btnResetPassword;

    private String strWaiting;
    /**
     * Null whenever no wait dialog is showing. dismissWaitDialog resets it after each task and
     * after each failed show.
     */
    private ProgressDialog dialog;
    private String locationID;
    private String id;
    /**
     * These defaults reach the tasks unchanged if setRatingstars or setRatingtext is never called
     * before a submit.
     */
    private int ratingstars = 0;
    private String ratingtext = "";

    public void setReviewNavigationListener(IReviewNavigation listener) {
        this.reviewnavigationListener = listener;
    }

    public void setIsVoteForNewLocation(boolean vote4newlocation) {
        this.isVoteForNewLocation = vote4newlocation;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNewlocation(NewLocation newlocation) {
        this.newlocation = newlocation;
    }

    public void setNewlocation_editinfo(NewLocationEditorialInfo newlocation_editinfo) {
        this.newlocation_editinfo = newlocation_editinfo;
    }

    public void setRatingstars(int ratingstars) {
        this.ratingstars = ratingstars;
    }

    public void setRatingtext(String ratingtext) {
        this.ratingtext = ratingtext;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the root in the inherited mainView, which initView and the later handlers query
        // by id.
        mainView = inflater.inflate(R.layout.fragment_review_register_login_view, null);
        initView();
        return mainView;
    }

    /**
     * Intentionally empty; this fragment sets no toolbar title.
     */
    @Override
    public void updateToolbarTitle() {
        
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void initView() {

        // Cached once so onTaskStart can set the dialog message without looking the string up
        // again.
        strWaiting = getString(R.string.waiting);

        rrRegisterLogin = mainView.findViewById(R.id.rr_register_login);
        // The login panel starts visible and the forgot panel hidden. onResume, onBackPressed and
        // updateUI all branch on these two visibilities.
        rrRegisterLogin.setVisibility(View.VISIBLE);

        rrForgotPassword = mainView.findViewById(R.id.rr_forgot_password);
        rrForgotPassword.setVisibility(View.GONE);

        TextView license_txt = (TextView) mainView.findViewById(R.id.review_register_text1);
        // The text is rendered from HTML, and LinkMovementMethod makes its links tappable.
        license_txt.setText(Html.fromHtml(getString(R.string.str_review_register_txt)));
        license_txt.setMovementMethod(LinkMovementMethod.getInstance());

        btnLoginGL = (Button) mainView.findViewById(R.id.btn_login_gl);
        // Both buttons start disabled, and only the text watchers below or updateUI enable them.
        btnLoginGL.setEnabled(false);
        btnLoginGL.setOnClickListener(this);
        btnRegisterGL = (Button) mainView.findViewById(R.id.btn_register_gl);
        btnRegisterGL.setEnabled(false);
        btnRegisterGL.setOnClickListener(this);

        etRegMail = (EditText) mainView.findViewById(R.id.reg_email);
        etRegMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Registration is allowed only while the email field has text according to
                // StringFormatTool.hasText. The address syntax is checked later, in
                // onGolocalRegister.
                btnRegisterGL.setEnabled(StringFormatTool.hasText(s.toString()));
            }
        });

        // The hosting activity must implement ISocialNetworkMediator, or this cast throws
        // ClassCastException. The activity wires the Google and Facebook buttons, so their clicks
        // never reach onClick here.
        ISocialNetworkMediator act = (ISocialNetworkMediator) getActivity();
        Button btnGoogleSignIn = (Button) mainView.findViewById(R.id.btn_login_gp);
        act.initLoginButton(ELoginProvider.GOOGLE, btnGoogleSignIn);

        Button btnFBLogin = (Button) mainView.findViewById(R.id.btn_login_fb);
        act.initLoginButton(ELoginProvider.FACEBOOK, btnFBLogin);

        etPassword = (EditText) mainView.findViewById(R.id.et_passwort_gl);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher only looks at the password text. The username watcher below is what
                // disables the password field while the username is empty.
                btnLoginGL.setEnabled(StringFormatTool.hasText(s.toString()));
            }
        });

        etUsername = (EditText) mainView.findViewById(R.id.et_username_gl);
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The username gates the password field. Example: clearing the username disables
                // both the password field and login. Typing "a" re-enables the password field, and
                // login comes back only if the password already has text.
                if (StringFormatTool.hasText(s.toString())) {
                    etPassword.setEnabled(true);
                    btnLoginGL.setEnabled(StringFormatTool.hasText(etPassword.getText().toString()));
                } else {
                    etPassword.setEnabled(false);
                    btnLoginGL.setEnabled(false);
                }
            }
        });

        mainView.findViewById(R.id.review_password_forgot).setOnClickListener(this);

        tvUsernameForgot = (TextView) mainView.findViewById(R.id.et_username_forgot);
        // btnResetPassword is assigned just below. The watcher reads the field only when the text
        // changes, after initView has finished.
        tvUsernameForgot.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnResetPassword.setEnabled(StringFormatTool.hasText(s.toString()));
            }
        });
        btnResetPassword = (Button) mainView.findViewById(R.id.btn_reset_password);
        btnResetPassword.setOnClickListener(this);
    }

    /**
     * Recomputes the enabled states from the current text of the visible panel. The watchers react
     * only to edits, so a panel switch would otherwise leave stale button states.
     */
    private void updateUI() {
        if (rrRegisterLogin.getVisibility() == View.VISIBLE) {
            btnRegisterGL.setEnabled(StringFormatTool.hasText(etRegMail.getText().toString()));
            if (StringFormatTool.hasText(etUsername.getText().toString())) {
                etPassword.setEnabled(true);
                btnLoginGL.setEnabled(StringFormatTool.hasText(etPassword.getText().toString()));
            } else {
                etPassword.setEnabled(false);
                btnLoginGL.setEnabled(false);
            }
        } else {
            btnResetPassword.setEnabled(StringFormatTool.hasText(tvUsernameForgot.getText().toString()));
        }
    }



    /**
     * Reads both fields and reports the first empty one in a toast. Only when both are non-empty
     * does it start the login task.
     */
    private void onGolocalLogin() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        // Only the exact empty string is rejected, so a username made of spaces passes this check.
        if (username.equals("")) {
            Toast.makeText(getActivityBase(), getResources().getString(R.string.ReviewUserNameEmptyError), Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(getActivityBase(), getResources().getString(R.string.ReviewPasswordEmptyError), Toast.LENGTH_SHORT).show();
        } else {
            hideSoftKey(etUsername);
            hideSoftKey(etPassword);
            // Creates an inner LoginTask on the wrapper singleton. The current draft, location
            // data, rating and ids are copied into it at this moment.
            GolocalSDKTaskWrapper.LoginTask loginTask = GolocalSDKTaskWrapper.getInstance(getActivityBase()).new LoginTask(username, password,
                    mReview,newlocation,newlocation_editinfo,isVoteForNewLocation,ratingstars,ratingtext,locationID,id,reviewnavigationListener,this);
            loginTask.execute();

            // Tracking fires as soon as the task is started, whatever its outcome.
            if (isVoteForNewLocation) {
                Wipe.action("golocal Bewertung Login Fallback-Neuer Nutzer");
            } else {
                Wipe.action("golocal Bewertung Login-Neuer Nutzer");
            }
        }
    }
    /**
     * Public entry point for a social login result delivered from outside. A null result or a
     * token without text shows a toast and starts no task.
     */
    public void onGolocalSocialLogin(SocialLoginData socialLoginData) {
        ActivityBase act = getActivityBase();
        if (socialLoginData == null || !StringFormatTool.hasText(socialLoginData.token())) {
            // Falls back to an empty provider name when there is no result object to name the
            // provider.
            String provider = socialLoginData != null ? socialLoginData.type().getTypeAsString() : "";
            Toast.makeText(act, getResources().getString(R.string.GLSocialLoginUnsuccessfulError, provider), Toast.LENGTH_SHORT).show();
            return;
        }
        GolocalSDKTaskWrapper.SocialLoginTask loginTask = GolocalSDKTaskWrapper.getInstance(act).new SocialLoginTask(socialLoginData,
                mReview, newlocation,newlocation_editinfo,isVoteForNewLocation,ratingstars,ratingtext,locationID,id,reviewnavigationListener,this);
        loginTask.execute();

        if (isVoteForNewLocation) {
            Wipe.action("golocal Bewertung Login Fallback-Neuer Nutzer");
        } else {
            Wipe.action("golocal Bewertung Login-Neuer Nutzer");
        }
    }
    /**
     * An email failing StringFormatTool.validateEmailAddressSyntax shows a toast and starts no
     * registration task.
     */
    private void onGolocalRegister() {
        String email = etRegMail.getText().toString();
        if (!StringFormatTool.validateEmailAddressSyntax(email)) {
            Toast.makeText(getActivityBase(), getResources().getString(R.string.GLRegisterFailedEmailInvalidError), Toast.LENGTH_SHORT).show();
            return;
        }

        hideSoftKey(etRegMail);
        GolocalSDKTaskWrapper.RegisterTask registerTask = GolocalSDKTaskWrapper.getInstance(getActivityBase()).new RegisterTask(email,
                mReview, newlocation,newlocation_editinfo,isVoteForNewLocation,ratingstars,ratingtext,locationID,id,reviewnavigationListener,this);
        registerTask.execute();


        if (isVoteForNewLocation) {
            Wipe.action("golocal Bewertung registrieren Fallback-Neuer Nutzer");
        } else {
            Wipe.action("golocal Bewertung registrieren-Neuer Nutzer");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.review_password_forgot:
                navigate2ForgotPasswordPage();
                break;
            case R.id.btn_register_gl:
                onGolocalRegister();
                break;
            case R.id.btn_login_gl:
                onGolocalLogin();
                break;
            case R.id.btn_reset_password:
                onResetPassword();
                break;
        }
    }

    /**
     * Reached from the back press on the forgot panel and from a successful password reset. It
     * restores the login panel and re-tracks its page view.
     */
    private void navigate2Login() {
        rrRegisterLogin.setVisibility(View.VISIBLE);
        rrForgotPassword.setVisibility(View.GONE);
        updateUI();
        if (isVoteForNewLocation) {
            Wipe.page("golocal Bewertung Login Fallback");
        } else {
            Wipe.page("golocal Bewertung Login");
        }
    }

    /**
     * Switches panels and calls updateUI so the reset button matches any username already typed.
     */
    private void navigate2ForgotPasswordPage() {
        rrRegisterLogin.setVisibility(View.GONE);
        rrForgotPassword.setVisibility(View.VISIBLE);
        updateUI();
        Wipe.page("golocal password");
    }

    private void onResetPassword() {
        // Looks up the same view that initView stored in tvUsernameForgot.
        TextView tv = (TextView) mainView.findViewById(R.id.et_username_forgot);
        String username = tv.getText().toString();

        // Only an empty field is rejected here. No email syntax check is done before the reset
        // request.
        if (username.equals("")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.GLRegisterFailedEmailMissingError), Toast.LENGTH_SHORT).show();
            return;
        }
        hideSoftKey(tv);
        // On success the form returns to the login panel. No failure callback is defined here, so
        // the task itself handles failure.
        GolocalSDKTaskWrapper.IPasswordChangeCallBack listener = new GolocalSDKTaskWrapper.IPasswordChangeCallBack() {
            @Override
            public void onPasswordResetSucceed() {
                navigate2Login();
            }
        };
        GolocalSDKTaskWrapper.ResetPasswordTask resetPasswordTask
                = GolocalSDKTaskWrapper.getInstance(getActivityBase()).new ResetPasswordTask(username, listener, this);
        resetPasswordTask.execute();
    }



    @Override
    public boolean onBackPressed() {
        // Returns false when the view does not exist yet, leaving the back press to the caller.
        if (mainView != null) {
            // The forgot panel consumes back by returning to login instead of closing the
            // fragment.
            if (rrForgotPassword.getVisibility() == View.VISIBLE) {
                navigate2Login();
                return true;
            } else {
                // Cancellation of both registration and login is tracked, because both forms share
                // this panel.
                if (rrRegisterLogin.getVisibility() == View.VISIBLE) {
                    if (isVoteForNewLocation) {
                        Wipe.action("golocal Registrierung abgebrochen Fallback-Neuer Nutzer");
                        Wipe.action("golocal Login abgebrochen Fallback-Neuer Nutzer");
                    } else {
                        Wipe.action("golocal Registrierung abgebrochen-Neuer Nutzer");
                        Wipe.action("golocal Login abgebrochen-Neuer Nutzer");
                    }
                }
                ActivityBase act = getActivityBase();
                // Without an attached activity nothing is closed and false is returned.
                if (act != null) {
                    act.closeTopFragment();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the review draft forwarded to every login and register task.
     */
    public void setParameter(ReviewDraft review) {
        mReview = review;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reports page views for whichever panel is visible on each resume. The login panel
        // counts as both the registration and the login page.
        if (rrRegisterLogin.getVisibility() == View.VISIBLE) {

            if (isVoteForNewLocation) {
                Wipe.page("golocal Bewertung Registrierung Fallback");
                Wipe.page("golocal Bewertung Login Fallback");
            } else {
                Wipe.page("golocal Bewertung Registrierung");
                Wipe.page("golocal Bewertung Login");
            }

        } else if (rrForgotPassword.getVisibility() == View.VISIBLE) {
            Wipe.page("golocal password");
        }
    }

    @Override
    public void onTaskStart() {
        // Any earlier dialog is dismissed first, so a second onTaskStart never stacks two dialogs.
        dismissWaitDialog();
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

    @Override
    public void onTaskFinish() {
        dismissWaitDialog();
    }

    /**
     * Dismisses only a showing dialog and clears the reference in every case. The next show always
     * starts from null.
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
}
