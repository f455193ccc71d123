/*
 * Screen where a user writes, edits or drops a golocal rating for one hit item. onCreateView reads
 * the item from the arguments and calls initReviewData, which starts a background lookup of the
 * user's existing review. The result comes back as message 0 or 1 to the handler, which fills the
 * stars and text from the server review or from a stored local draft. Submit builds a fresh
 * ReviewDraft and hands it to a GolocalSDKTaskWrapper task, or to the login navigation. Back press
 * asks for confirmation and saves or discards the draft. The task callbacks show and hide one
 * shared progress dialog.
 */
package de.norviza.android.reviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.interfaces.IReviewNavigation;
import de.norviza.android.tools.GolocalReviewStorage;
import de.norviza.android.tools.GolocalSDKTaskWrapper;
import de.norviza.android.tracking.Wipe;
import de.norviza.android.libraries.userplatform.AppIdentification;
import de.norviza.android.libraries.userplatform.ConfigurationBuilder;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.cyrilin.app.golocalsdk.NewLocation;
import de.cyrilin.app.golocalsdk.NewLocationEditorialInfo;
import de.cyrilin.app.golocalsdk.ReviewDraft;
import de.cyrilin.app.golocalsdk.UserReview;
import de.cyrilin.app.golocalsdk.exceptions.ConfigurationException;
import de.cyrilin.app.golocalsdk.exceptions.GolocalSdkException;
import de.cyrilin.app.golocalsdk.exceptions.NotInitializedException;
import de.cyrilin.app.guihelper.dialog.CustomDialogFragment;
import de.mellalor.oetb_search.results.support.xml_objects.Phone;

import java.util.List;

public class ReviewsMainFragment extends BaseFragment implements GolocalSDKTaskWrapper.IGolocalTaskLifecycleListener {

	public static final String TAG = ReviewsMainFragment.class.getSimpleName();

	private NewLocation newlocation;

	/**
	 * Built by initReviewForNewLocation only when the item has no golocal location id; otherwise
	 * it stays null and is passed along as null.
	 */
	private NewLocationEditorialInfo newlocation_editinfo;
	/**
	 * Written by the lookup thread in checkReviewOnline and read by the handler and by the update
	 * task on submit.
	 */
	private UserReview mUserReview;
	/**
	 * Replaced by buildReview on each submit and by cancelCurrentReview when a changed rating is
	 * saved on back press; stays null until one of these runs.
	 */
	private ReviewDraft mReview;
	private TextView tvLoggedIn;
	private Button btnSubmit;
	private EditText etReviewText;
	private RatingBar ratingBar;
	private HitItem item;

	/**
	 * True when the item's locationId is empty, so the rating must go out together with a
	 * NewLocation instead of against an existing location.
	 */
	boolean isVoteForNewLocation = false;
	/**
	 * Chooses between the update path and the publish paths in submitReview, and between
	 * discarding and saving in cancelCurrentReview.
	 */
	private boolean isReviewFromServer = false;

	/**
	 * Stars and text the form was filled with; cancelCurrentReview compares the current input
	 * against them to decide whether anything changed.
	 */
	private int initedStars = 0;
	private String initedText = "";
	
	private IReviewNavigation reviewNaviListener;

	private ProgressDialog dialog;
	private String strWaiting;
	
	/**
	 * Messages are queued on the looper this handler was created on, so they are handled after
	 * onCreateView has returned and btnSubmit exists.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:
				if (mUserReview != null) {
					initWithUserReview(mUserReview);
					break;
				}
				// no server review: fall through and look for a local draft
			case 1:
				// Case 1 is sent when the server has no review or the SDK call failed. A draft
				// found here is removed from local storage by checkReviewLocal.
				ReviewDraft exitedReview = checkReviewLocal();
				if (exitedReview != null) {
					initWithReview(exitedReview);
				}
				break;
			}
		};
	};

	/**
	 * Configures the SDK with the app identification and a server URL from ConfigurationsModel,
	 * passing the public golocal API URL as the second argument. It returns false only when
	 * GolocalSdk.init throws ConfigurationException, so callers can skip the review screen.
	 */
	public static boolean initGoLocal(Context context) {
		AppIdentification appIdentification = new AppIdentification("norviza");
		/* GoLocal Anmeldung */
		ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		configurationBuilder.setApplicationContext(context).setAppIdentification(appIdentification);
		configurationBuilder.setServerUrl(ConfigurationsModel.serverUrl("golocal/", "https://www.golocal.de/api/v2.0/"));
		boolean ret = false;
		try {
			GolocalSdk.init(configurationBuilder.getConfiguration());
			ret = true;
		} catch (ConfigurationException e1) {
			e1.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public void setReviewNavigationListener(IReviewNavigation listener) {
		this.reviewNaviListener = listener;
	}
	
	/**
	 * List position of the hit taken from the arguments; it is only used to build the tracking
	 * items.
	 */
	private int index = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		item = BundleHelper.getHitItem(bundle);
		index = BundleHelper.getSingleInteger(bundle);
		Wipe.DetailTrackItem trackItem = new Wipe.DetailTrackItem(item, index);
		// Tracking uses different action names for a hit without a golocal location and for one
		// that has a location.
		if (item.locationId().equals("")) { // NewLocation
			Wipe.detailAction("golocal Fallback Bewertung abgeben", trackItem);
		} else {
			Wipe.detailAction("golocal Bewertung abgeben", trackItem);
		}
		mainView = inflater.inflate(R.layout.fragment_review_main, null);
		ratingBar = (RatingBar) mainView.findViewById(R.id.ratingBar);
		etReviewText = (EditText) mainView.findViewById(R.id.reviewText);
		strWaiting = getString(R.string.waiting);
		initReviewData();

		initViews();

		return mainView;
	}

	/**
	 * Closes the fragment when the arguments hold no item, but still goes on to checkReviewOnline
	 * afterwards. The new-location data must be built before any submit can use it.
	 */
	private void initReviewData() {
		if (item == null) {
			getActivityBase().closeTopFragment();
		} else {
			if (item.locationId().equals("")) {
				isVoteForNewLocation = true;
				initReviewForNewLocation();

			} else {
				isVoteForNewLocation = false;
			}
		}

		isReviewFromServer = false;
		checkReviewOnline();

	}

	@Override
	public void updateToolbarTitle() {
		ActivityBase act = (ActivityBase) getActivity();
		act.setToolbarTitle(getString(R.string.my_rating));
		act.setToolbarNavIcon(R.drawable.ic_input_delete_white);
	}

	/**
	 * Sets isReviewFromServer so that submit updates the existing review instead of publishing a
	 * new one. It also selects the text so typing replaces it, and relabels the button.
	 */
	private void initWithUserReview(UserReview userReview) {
		isReviewFromServer = true;

		ratingBar.setRating(userReview.getStarsCount());
		etReviewText.setText(userReview.getText());
		etReviewText.requestFocus();
		etReviewText.selectAll();
		btnSubmit.setText(R.string.rating_now_update);

		initedStars = userReview.getStarsCount();
		initedText = userReview.getText();
	}

	/**
	 * Same filling as for a server review but keeps isReviewFromServer false, so a restored draft
	 * is published as a new review.
	 */
	private void initWithReview(ReviewDraft review) {
		isReviewFromServer = false;

		ratingBar.setRating(review.getStarsCount());
		etReviewText.setText(review.getText());
		etReviewText.requestFocus();
		etReviewText.selectAll();

		initedStars = review.getStarsCount();
		initedText = review.getText();

	}

	/**
	 * For a known location, the first SDK draft with the same location id is deleted from the SDK
	 * and returned, so it is restored only once. For a new location, the stored pair for this hit
	 * id is removed first. Its review id then selects the SDK draft.
	 */
	private ReviewDraft checkReviewLocal() {
		ReviewDraft review = null;
		List<ReviewDraft> reviewdrafts;
		String reviewId = "";
		int i = 0;
		if (!isVoteForNewLocation) {
			reviewdrafts = GolocalSdk.getInstance().getReviewDrafts();
			if ((reviewdrafts == null) || (reviewdrafts.size() < 1)) {
				return null;
			}
			for (i = 0; i < reviewdrafts.size(); i++) {
				if (reviewdrafts.get(i).getLocationId().equals(item.locationId())) {
					review = reviewdrafts.get(i);
					GolocalSdk.getInstance().deleteReviewDraft(reviewdrafts.get(i));
					return review;
				}
			}
		} else {
			String id = item.id();
			List<GolocalReviewStorage.ReviewIdPair> reviewIdPairs;
			reviewIdPairs = GolocalReviewStorage.getLocationsFromFile(getActivity());
			if ((reviewIdPairs == null) || (reviewIdPairs.size() < 1)) {
				return null;
			}
			for (i = 0; i < reviewIdPairs.size(); i++) {
				if (reviewIdPairs.get(i).getHitId().equals(id)) {
					reviewId = reviewIdPairs.get(i).getReviewId();
					GolocalReviewStorage.removeLocation(getActivity(), reviewIdPairs.get(i));
					break;
				}
			}

			if (reviewId == null) {
				return null;
			}

			reviewdrafts = GolocalSdk.getInstance().getReviewDrafts();
			if ((reviewdrafts == null) || (reviewdrafts.size() < 1)) {
				return null;
			}
			// In this branch the matching draft is returned but not deleted from the SDK.
			for (i = 0; i < reviewdrafts.size(); i++) {
				if (reviewdrafts.get(i).id().equals(reviewId)) {
					review = reviewdrafts.get(i);
					break;
				}
			}
		}

		return review;
	}

	/**
	 * Runs the possibly blocking getUserReview off the UI thread and reports only through the
	 * handler: 0 when a review exists, 1 when none exists or the SDK throws.
	 * NotInitializedException sends no message, so the form stays empty.
	 */
	private void checkReviewOnline() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					mUserReview = GolocalSdk.getInstance().getUserReview(item.locationId());
					if (mUserReview == null) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (NotInitializedException e) {
					e.printStackTrace();
				} catch (GolocalSdkException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		});

		t.start();
	}

	/**
	 * Copies address and contact fields of the hit into a NewLocation. Fax, mobile and landline
	 * each take the first phone of that type, or an empty string.
	 */
	private void initReviewForNewLocation() {
		newlocation = new NewLocation();
		newlocation.setCity(item.getCity());
		newlocation.setEmail(item.email());
		newlocation.setFaxNumber(getHitItemAnyNumber(item, Phone.Type.FAX));
		newlocation.setHouseNumber(item.getHouseNr());
		newlocation.setMobilePhoneNumber(getHitItemAnyNumber(item, Phone.Type.MOBILE));
		newlocation.setName(item.name());
		newlocation.setPhoneNumber(getHitItemAnyNumber(item, Phone.Type.LANDLINE));
		newlocation.setStreet(item.getStr());
		newlocation.setWebSite(item.webSiteUrl());
		newlocation.setZipCode(item.getZip());
		newlocation_editinfo = new NewLocationEditorialInfo(item.getPublisher(), item.getEditorId(), item.getBookPartNumber(),
				item.getProductLineId());
	}

	private void initViews() {

		// Resets the back-press state each time the view is built, so the next back press shows
		// the confirmation dialog again.
		isBackAlreadyPressed = false;

		TextView tvTitle = (TextView) mainView.findViewById(R.id.reviewedit_subtitle);
		tvTitle.setText(item.name());

		tvLoggedIn = (TextView) mainView.findViewById(R.id.review_loggin_txt);
		// When logged in, the label shows the user name underlined and acts as the logout link;
		// otherwise it is hidden but keeps its space.
		if (GolocalSdk.getInstance().isLoggedIn()) {

			tvLoggedIn.setText(Html.fromHtml(getResources().getString(R.string.review_loggin_info) + " <u>" + GolocalSdk.getInstance().getUserName() + "</u>"));
			tvLoggedIn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					logout();
				}
			});
		} else {

			tvLoggedIn.setVisibility(View.INVISIBLE);
		}

		// Both acceptances are set on every view creation, before any submit reaches the SDK.
		GolocalSdk.getInstance().setUserAcceptedPrivacyPolicy(true);
		GolocalSdk.getInstance().setUserAcceptedTermsOfUse(true);

		btnSubmit = (Button) mainView.findViewById(R.id.submitreview_button);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// buildReview must run before submitReview because the tasks and the login
				// navigation receive mReview.
				hideSoftKey(etReviewText);
				buildReview();

				submitReview();

			}
		});
	}

	/**
	 * Returns the number of the first phone whose type matches, for example the second entry if
	 * only that one is FAX. It gives an empty string when the list is null, empty or has no such
	 * type.
	 */
	private String getHitItemAnyNumber(HitItem item, Phone.Type type) {
		String number = "";
		if ((item.phones() != null) && (item.phones().size() > 0)) {
			for (int i = 0; i < item.phones().size(); i++) {
				if (((Phone) item.phones().get(i)).get_type() == type) {
					number = ((Phone) item.phones().get(i)).get_number();
					break;
				}
			}
		}
		return number;
	}

	private boolean isBackAlreadyPressed = false;

	/**
	 * The first press shows the confirmation dialog and returns true to consume it. A second press
	 * while the flag is still set returns false and lets the host handle back. Choosing negative
	 * clears the flag.
	 */
	@Override
	public boolean onBackPressed() {

		if (isBackAlreadyPressed) {

			isBackAlreadyPressed = false;
			return false;
		}

		isBackAlreadyPressed = true;
		SimpleDialogs.showQuestionDialog(getActivityBase(), R.string.rating_local_saved_message, R.string.cancel_confirm,
				new CustomDialogFragment.DialogEventListener() {

					@Override
					public void onPositiveClicked() {

						cancelCurrentReview();
					}

					@Override
					public void onNegativeClicked() {
						isBackAlreadyPressed = false;

					}

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						
					}
				}, R.style.DarkGreyTextColorBold, R.style.OEBlueTextColorBold, R.style.DarkGreyTextColorBold);
		return true;
	}

	/**
	 * For a server review the draft is deleted and the screen closes without saving. Otherwise a
	 * new draft is saved only when both stars and text differ from the initial values. Example:
	 * initial 3 stars and "ok" changed to 4 stars and "good" goes to the first task. Only stars
	 * changed to 4 goes to SaveReviewLocalTask with the current mReview.
	 */
	private void cancelCurrentReview() {
		if (isReviewFromServer) {
			if (mReview != null) {
				GolocalSdk.getInstance().deleteReviewDraft(mReview);
			}
			getActivityBase().backPressed();
		} else {
			final String currentText = getRatingText();
			final int currentStars = getRatingStars();

			if ((currentStars != initedStars) && (!currentText.equals(initedText))) { // Save review and finish

				mReview = GolocalSdk.getInstance().createReviewDraft();
				mReview.setLocationId(item.locationId());
				mReview.setStarsCount(currentStars);
				mReview.setText(currentText);
				GolocalSDKTaskWrapper.SaveReviewLocalTaskByBackPressed task = GolocalSDKTaskWrapper.getInstance(getActivity()).
						new SaveReviewLocalTaskByBackPressed(mReview, isVoteForNewLocation, currentStars, currentText,
								item.locationId(), item.id(), reviewNaviListener, this);
				task.execute();

			} else {

				// Nothing entered means zero stars and empty text; then the screen simply closes.
				if ((currentStars <= 0) && (currentText.equals(""))) {

					// nothing entered: finish
					getActivityBase().backPressed();
				} else {

					GolocalSDKTaskWrapper.SaveReviewLocalTask task = GolocalSDKTaskWrapper.getInstance(getActivity()).
							new SaveReviewLocalTask(mReview, isVoteForNewLocation, currentStars, currentText,
									item.locationId(), item.id(), reviewNaviListener, this);
					task.execute();
				}
			}
		}
	}

	/**
	 * The rating bar value is truncated, so 3.5 becomes 3 and 0.5 becomes 0, which submitReview
	 * rejects.
	 */
	private int getRatingStars() {
		return (int) ratingBar.getRating();
	}

	private String getRatingText() {
		return etReviewText.getText().toString();
	}

	/**
	 * The text is checked before the stars, so an empty form shows only the missing-text toast. A
	 * valid rating goes to one of three tasks, chosen by whether a server review exists and
	 * whether the location is new. A user who is not logged in is sent to register or log in with
	 * the draft and input.
	 */
	private void submitReview() {

		final String currentText = getRatingText();
		if (currentText.equals("")) {
			// Please insert rating text.
			Toast.makeText(getActivityBase(), getActivityBase().getResources().getString(R.string.GLReviewMissingError), Toast.LENGTH_SHORT)
					.show();
		} else {
			final int currentStars = getRatingStars();
			if (currentStars <= 0) {
				// Please choose at least one star to add your rating.
				Toast.makeText(getActivityBase(), getActivityBase().getResources().getString(R.string.GLReviewForLocationStarsValueMissingError),
						Toast.LENGTH_SHORT).show();
			} else {

				// Check if user is logged in or not
				if (GolocalSdk.getInstance().isLoggedIn()) {

					if (isReviewFromServer) {

						GolocalSDKTaskWrapper.UpdatePublishReviewTask upTask = GolocalSDKTaskWrapper.getInstance(getActivity()).
								new UpdatePublishReviewTask(mReview, mUserReview,currentStars, currentText,
										item.locationId(), item.id(), reviewNaviListener, this);
						 upTask.execute();
						 
						Wipe.detailAction("golocal Bewertung bearbeiten-Wiederkehrender Nutzer", new Wipe.DetailTrackItem(item, index));

					} else {

						 if (!isVoteForNewLocation) {
							 
							 GolocalSDKTaskWrapper.PublishReviewTask task = GolocalSDKTaskWrapper.getInstance(getActivity()).
										new PublishReviewTask(mReview, currentStars, currentText,
												item.locationId(), item.id(), reviewNaviListener, this);
							 task.execute();
							 
							Wipe.detailAction("golocal Bewertung abgeben-Wiederkehrender Nutzer", new Wipe.DetailTrackItem(item, index));

						 } else {
							 
							 GolocalSDKTaskWrapper.PublishReview4NewLocation task4Location = GolocalSDKTaskWrapper.getInstance(getActivity()).
										new PublishReview4NewLocation(mReview, newlocation, newlocation_editinfo, currentStars, currentText,
												item.locationId(), item.id(), reviewNaviListener, this);
							 task4Location.execute();
							 
							Wipe.detailAction("golocal Bewertung abgeben Fallback-Wiederkehrender Nutzer", new Wipe.DetailTrackItem(item, index));

						 }

					}

				} else { // User not logged in, goto 'Create Account' screen

					navigate2RegisterLogin();

					if (!isVoteForNewLocation)
					{
						Wipe.detailAction("golocal Bewertung abgeben-Neuer Nutzer", new Wipe.DetailTrackItem(item, index));

					} else // new fallback bewertung
					{
						Wipe.detailAction("golocal Bewertung abgeben Fallback-Neuer Nutzer", new Wipe.DetailTrackItem(item, index));

					}

				}
			}
		}
	}

	/**
	 * Creates a fresh draft from the current input each time. The location id is left unset for a
	 * new location, because that one is sent with the NewLocation data.
	 */
	private void buildReview() {
		mReview = GolocalSdk.getInstance().createReviewDraft();
		if (!item.locationId().equals("")) {
			mReview.setLocationId(item.locationId());
		}
		mReview.setStarsCount((int) ratingBar.getRating());
		mReview.setText(getRatingText());
	}

	/**
	 * Without a registered listener nothing happens, and the user stays on this screen.
	 */
	private void navigate2RegisterLogin() {
		
		if (reviewNaviListener != null) {
			reviewNaviListener.navigate2RegisterLogin(mReview, isVoteForNewLocation, item,
					newlocation, newlocation_editinfo,getRatingStars(), getRatingText());
		}
	}

	/**
	 * On confirmation it logs out of the SDK and of both social providers. This requires the
	 * hosting activity to implement ISocialNetworkMediator, otherwise the cast throws. The label
	 * is then removed from the layout.
	 */
	private void logout() {
		
		SimpleDialogs.showQuestionDialog(getActivityBase(), R.string.logout_identify, -1, new CustomDialogFragment.DialogEventListener() {
			@Override
			public void onPositiveClicked() {

				Wipe.action("golocal Profil ausloggen");

				GolocalSdk.getInstance().logout();
				final ISocialNetworkMediator act = (ISocialNetworkMediator) getActivity();
				act.logoutSocial(ELoginProvider.FACEBOOK);
				act.logoutSocial(ELoginProvider.GOOGLE);
				tvLoggedIn.setVisibility(View.GONE);
			}

			@Override
			public void onNegativeClicked() {

			}

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				
			}
		}, R.style.DarkGreyTextColorBold, R.style.OEBlueTextColorBold, R.style.DarkGreyTextColorBold);

	}

	/**
	 * Tracks one of four page names, chosen by whether the hit is a new location and whether the
	 * user is already logged in.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		updateToolbarTitle();
		
		if (item.locationId().equals("")) {// NewLocation

			if (GolocalSdk.getInstance().isLoggedIn()) // Wiederkehrer
			{
				Wipe.page("golocal Bewertung Start Fallback-Wiederkehrender Nutzer");
			} else {
				Wipe.page("golocal Bewertung Start Fallback-Neuer Nutzer");
			}

		} else {

			if (GolocalSdk.getInstance().isLoggedIn()) // Wiederkehrer
			{
				Wipe.page("golocal Bewertung Start-Wiederkehrender Nutzer");
			} else {

				Wipe.page("golocal Bewertung Start-Neuer Nutzer");
			}
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so at most one is held in the field. If the window is
	 * no longer attached, show throws BadTokenException and the field is cleared.
	 */
	@Override
	public void onTaskStart() {
		dismissWaitDialog();
		try {
			dialog = new ProgressDialog(getContext());
			dialog.setMessage(strWaiting);
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
		}
		catch (WindowManager.BadTokenException e) {
			dialog = null;
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTaskFinish() {
		dismissWaitDialog();
	}
	
	/**
	 * Always clears the field, even when the dialog was already hidden or dismiss threw because
	 * its window was detached.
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
