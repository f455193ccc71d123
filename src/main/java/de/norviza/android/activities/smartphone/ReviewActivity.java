/*
 * Guides the user through writing a golocal review. The main review fragment may lead to a
 * register/login fragment and then to an after-publish fragment. For login, Facebook and Google
 * sign-in are wired up: interactive results come back through onActivityResult, and a successful
 * token is handed to the register/login fragment. The login buttons that fragments register are
 * kept in a map, so later login, logout and login-error callbacks can switch their labels between
 * login and logout. The bundle from the starting intent is shared: it is the main fragment's
 * arguments, is reused for the after-publish fragment, and supplies the tracked item when a review
 * is saved locally.
 */
package de.norviza.android.activities.smartphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;

import de.norviza.android.R;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.interfaces.IReviewNavigation;
import de.norviza.android.reviews.ELoginProvider;
import de.norviza.android.reviews.ISocialNetworkMediator;
import de.norviza.android.reviews.ReviewsAfterPublishFragment;
import de.norviza.android.reviews.ReviewsMainFragment;
import de.norviza.android.reviews.ReviewsRegisterLoginFragment;
import de.norviza.android.tools.RatingHelper;
import de.norviza.android.tracking.Wipe;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.cyrilin.app.golocalsdk.NewLocation;
import de.cyrilin.app.golocalsdk.NewLocationEditorialInfo;
import de.cyrilin.app.golocalsdk.ReviewDraft;
import de.norviza.android.libraries.userplatform.SocialLoginData;
import de.cyrilin.app.golocalsdk.exceptions.NotInitializedException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the review process
 *
 */
public class ReviewActivity extends NorviZaPhone implements IReviewNavigation, GoogleApiClient.OnConnectionFailedListener,
		ISocialNetworkMediator {

	/**
	 * Request code that lets onActivityResult tell the Google sign-in result apart from results
	 * meant for Facebook.
	 */
	public static final int CODE_GP_SIGN_IN = 9001;
	private static final String REVIEW_INFO = "review_info";
	/**
	 * Bundle key written before the after-publish fragment opens: true after login, false after
	 * registration.
	 */
	public static final String AFTER_LOGIN = "after_login";

	public static void start(@NonNull Context context, @NonNull Bundle reviewInformation) {
		Intent i = new Intent(context, ReviewActivity.class);
		i.putExtra(REVIEW_INFO, reviewInformation);
		context.startActivity(i);
	}

	private ReviewsMainFragment reviewFragment;
	/**
	 * Kept so social login results can be delivered to it. While it is null, a successful sign-in
	 * is dropped without a message.
	 */
	private ReviewsRegisterLoginFragment registerLoginFragment;
	/**
	 * The same instance is given to the main fragment and later to the after-publish fragment, so
	 * the AFTER_LOGIN flag is added to it in place.
	 */
	private Bundle bundle;
	private GoogleApiClient mGoogleApiClient;
	private CallbackManager callbackManager;
	private GoogleSignInOptions mGoogleSignInOptions;


	/**
	 * Filled by initLoginButton; a lookup returns null until the fragment has registered that
	 * provider's button, and callers check for this.
	 */
	private Map<ELoginProvider, Button> mapSocialLoginButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (canStart()) {
			mapSocialLoginButtons = new HashMap<>();

			// The Facebook SDK is initialized before the CallbackManager and LoginManager are used
			// below.
			FacebookSdk.sdkInitialize(getApplicationContext());

			callbackManager = CallbackManager.Factory.create();

			// Facebook results reach this callback only through callbackManager.onActivityResult;
			// cancelling does nothing and errors show a toast.
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					handleFacebookSignInResult(loginResult);
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException error) {
					error.printStackTrace();
					Toast.makeText(ReviewActivity.this, R.string.FacebookLoginError, Toast.LENGTH_LONG).show();
				}
			});
			String serverClientID = getString(R.string.golocal_server_client_id);
			// Requests the user's email and an ID token for the server client id; that token is
			// what handleGoogleSignInResult passes on.
			mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestEmail()
					.requestIdToken(serverClientID)
					.build();

			// Build a GoogleApiClient with access to the Google Sign-In API and the
			// sign-in options configured above.
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.enableAutoManage(this , this)
					.addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions)
					.build();

			bundle = getIntent().getBundleExtra(REVIEW_INFO);
			// The golocal SDK is initialized before the review fragment is created.
			ReviewsMainFragment.initGoLocal(getApplicationContext());
			reviewFragment = new ReviewsMainFragment();
			reviewFragment.setArguments(bundle);
			reviewFragment.setReviewNavigationListener(this);
			replaceFragment(reviewFragment, ReviewsMainFragment.TAG);
			findViewById(R.id.toolbar_shadow).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code other than the Google one is forwarded to Facebook's callback manager.
		if (requestCode == CODE_GP_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleGoogleSignInResult(result);
		} else {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void navigate2RegisterLogin(ReviewDraft review, boolean isVoteForNewLocation, HitItem detail, NewLocation newLocation, NewLocationEditorialInfo newlocation_editinfo, int ratingStars, String ratingComment) {
		registerLoginFragment = new ReviewsRegisterLoginFragment();
		registerLoginFragment.setParameter(review);
		registerLoginFragment.setIsVoteForNewLocation(isVoteForNewLocation);
		// detail must not be null, since its location id and id are read here.
		registerLoginFragment.setLocationID(detail.locationId());
		registerLoginFragment.setId(detail.id());
		registerLoginFragment.setNewlocation(newLocation);
		registerLoginFragment.setNewlocation_editinfo(newlocation_editinfo);
		registerLoginFragment.setRatingstars(ratingStars);
		registerLoginFragment.setRatingtext(ratingComment);
		registerLoginFragment.setReviewNavigationListener(this);
		openFragment(registerLoginFragment, ReviewsRegisterLoginFragment.TAG);
	}

	@Override
	public void navigate2AfterRegister(ReviewDraft review, boolean isVoteForNewLocation) {
		navigateToAfterPublish(false, review, isVoteForNewLocation);
	}

	@Override
	public void navigate2AfterLogin(ReviewDraft review, boolean isVoteForNewLocation) {
		navigateToAfterPublish(true, review, isVoteForNewLocation);
	}

	private void navigateToAfterPublish(boolean afterLogin, ReviewDraft review, boolean isVoteForNewLocation) {
		bundle.putBoolean(ReviewActivity.AFTER_LOGIN, afterLogin);
		ReviewsAfterPublishFragment afterPublishFragment = new ReviewsAfterPublishFragment();
		afterPublishFragment.setArguments(bundle);
		afterPublishFragment.setParameter(review);
		afterPublishFragment.setVoteForNewLocation(isVoteForNewLocation);
		openFragment(afterPublishFragment, ReviewsAfterPublishFragment.TAG);
	}

	@Override
	public void afterSavedReviewLocal(boolean isVoteForNewLocation) {
		// Rebuilds the tracked item and its index from the shared starting bundle.
		HitItem detail = BundleHelper.getHitItem(bundle);
		int index = BundleHelper.getSingleInteger(bundle);
		Wipe.DetailTrackItem trackItem = new Wipe.DetailTrackItem(detail, index);
		// Picks one of four tracking labels by login state and whether the vote was for a new
		// location.
		if (GolocalSdk.getInstance().isLoggedIn()) {
			if (isVoteForNewLocation) {
				Wipe.detailAction("golocal Bewertung abgebrochen Fallback-Wiederkehrender Nutzer", trackItem);
			} else {
				Wipe.detailAction("golocal Bewertung abgebrochen-Wiederkehrender Nutzer", trackItem);
			}
		} else {
			if (isVoteForNewLocation) {
				Wipe.detailAction("golocal Bewertung abgebrochen Fallback-Neuer Nutzer", trackItem);
			} else {
				Wipe.detailAction("golocal Bewertung abgebrochen-Neuer Nutzer", trackItem);
			}
		}
		// Calls the base back handling directly, skipping this class's override and so the
		// fragments handler.
		super.backPressed();
	}

	@Override
	public void backPressed() {
		// The fragments handler gets the back press first; default handling runs only if it did
		// not consume it.
		if (!fragmentsHandler.onBackPressed()) {
			super.backPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// A register/login fragment that handles the press ends the handling here.
				// Otherwise the review fragment gets it, and if it declines, the activity
				// finishes.
				if (registerLoginFragment != null && registerLoginFragment.onBackPressed()) {
					break;
				}
				if (!reviewFragment.onBackPressed()) {
					finish();
					break;
				}
				// a back press handled by the review fragment continues with the default handling
			default:
				success = super.onOptionsItemSelected(item);
				break;
		}
		return success;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If the SDK lost its state while the activity was paused, it is initialized again and
			// the whole resume runs again.
			GolocalSdk.getInstance(); // check if GolocalSDK is still initialized
		} catch (NotInitializedException e) {
			e.printStackTrace();
			ReviewsMainFragment.initGoLocal(getApplicationContext());
			this.onResume();
		}
	}

	private void handleFacebookSignInResult(LoginResult loginResult) {
		// A null result or null token ends in the failure toast. With a token but no
		// register/login fragment, nothing happens.
		if (loginResult != null) {
			final AccessToken accessToken = loginResult.getAccessToken();
			if (accessToken != null) {
				if (registerLoginFragment != null) {
					Button btnFB = mapSocialLoginButtons.get(ELoginProvider.FACEBOOK);
					if (btnFB != null) {
						btnFB.setText(R.string.logout);
					}
					// The button shows logout before the token is handed to golocal; if golocal
					// rejects it, golocalSocialLoginError signs out and resets the label.
					String token = accessToken.getToken();
					registerLoginFragment.onGolocalSocialLogin(new SocialLoginData(SocialLoginData.ESocialNetwork.FACEBOOK, token));
				}
				return;
			}
		}
		String msg = getString(R.string.GLSocialLoginUnsuccessfulError, "Facebook");
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void handleGoogleSignInResult(GoogleSignInResult result) {
		if (result.isSuccess()) {
			if (registerLoginFragment != null) {
				try {
					// A null account or token surfaces as a NullPointerException, which is
					// answered with the failure toast; the label changes only after the token was
					// passed on.
					GoogleSignInAccount acct = result.getSignInAccount();
					String token = acct.getIdToken();
					registerLoginFragment.onGolocalSocialLogin(new SocialLoginData(SocialLoginData.ESocialNetwork.GOOGLE_PLUS, token));
					Button btnG = mapSocialLoginButtons.get(ELoginProvider.GOOGLE);
					if (btnG != null) {
						btnG.setText(R.string.logout);
					}
				} catch (NullPointerException e) {
					String msg = getString(R.string.GLSocialLoginUnsuccessfulError, "Google");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			String msg = getString(R.string.GLSocialLoginUnsuccessfulError, "Google");
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Toast.makeText(this, R.string.GLConnectionError, Toast.LENGTH_LONG).show();
	}

	@Override
	public void golocalSocialLoginError(SocialLoginData socialLoginData, RatingHelper.RatingResult golocal_errorHandlingAction) {
		// When golocal rejects a social login, the provider session is signed out so the button
		// returns to its login label.
		switch (socialLoginData.type()) {
			case FACEBOOK:
				logoutSocial(ELoginProvider.FACEBOOK);
				break;
			case GOOGLE_PLUS:
				logoutSocial(ELoginProvider.GOOGLE);
				break;
			default:
				break;
		}
	}

	/**
	 * Find and keep buttons (if views got destroyed) and update their state upon request confirmation
	 * @param id of button
	 * @param btn button object relating to id
	 */
	@Override
	public void initLoginButton(ELoginProvider id, View btn) {
		// Unknown providers are ignored, so no button is kept for them.
		switch (id) {
			case FACEBOOK:
				initFacebookLoginButton(btn);
				break;
			case GOOGLE:
				initGoogleSignInButton(btn);
				break;
			default:
				break;
		}
	}

	@Override
	public void loginSocial(ELoginProvider id) {
		switch (id) {
			case FACEBOOK:
				// The outcome comes back through onActivityResult and the callback manager, ending
				// in handleFacebookSignInResult.
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
				break;
			case GOOGLE:
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
				// The result returns with CODE_GP_SIGN_IN and is handled in
				// handleGoogleSignInResult.
				startActivityForResult(signInIntent, CODE_GP_SIGN_IN);
				break;
			default:
				break;
		}
	}

	@Override
	public void logoutSocial(ELoginProvider id) {
		switch (id) {
			case FACEBOOK:
				LoginManager.getInstance().logOut();
				Button btnFB = mapSocialLoginButtons.get(ELoginProvider.FACEBOOK);
				if (btnFB != null) {
					btnFB.setText(R.string.login_fb);
				}
				break;
			case GOOGLE:
				// Google sign-out goes through the auto-managed client built in onCreate.
				Auth.GoogleSignInApi.signOut(mGoogleApiClient);
				Button btnG = mapSocialLoginButtons.get(ELoginProvider.GOOGLE);
				if (btnG != null) {
					btnG.setText(R.string.login_google);
				}
				break;
			default:
				break;
		}
	}

	private void initGoogleSignInButton(View btnUnchecked) {
		final Button btn = (Button) btnUnchecked;
		// Registered before the label is set so later login and logout callbacks can update this
		// button.
		mapSocialLoginButtons.put(ELoginProvider.GOOGLE, btn);
		OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
		// A silent sign-in result counts as signed in only when it succeeded. One still pending
		// shows signed out until it arrives.
		if (opr.isDone()) {
			btn.setText(opr.get().isSuccess() ? R.string.logout : R.string.login_google);
		} else {
			btn.setText(R.string.login_google);
			opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
				@Override
				public void onResult(@NonNull GoogleSignInResult result) {
					btn.setText(result.isSuccess() ? R.string.logout : R.string.login_google);
				}
			});
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is checked again on each click; a silent sign-in still pending counts
				// as signed out and starts an interactive login.
				OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
				if (opr.isDone() && opr.get().isSuccess()) {
					logoutSocial(ELoginProvider.GOOGLE);
				} else {
					loginSocial(ELoginProvider.GOOGLE);
				}
			}
		});
	}

	private void initFacebookLoginButton(View btnUnchecked) {
		final Button btn = (Button) btnUnchecked;
		mapSocialLoginButtons.put(ELoginProvider.FACEBOOK, btn);
		// A current Facebook profile is taken as signed in, both for the first label and on each
		// click.
		Profile fbP = Profile.getCurrentProfile();
		if (fbP != null) {
			btn.setText(R.string.logout);
		} else {
			btn.setText(R.string.login_fb);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Profile fbP = Profile.getCurrentProfile();
				if (fbP != null) {
					logoutSocial(ELoginProvider.FACEBOOK);
				} else {
					loginSocial(ELoginProvider.FACEBOOK);
				}
			}
		});
	}
}
