/*
 * Shows a form where the user rates a location with stars and text, prefills it from the user's
 * existing server review or a locally stored draft, and submits or saves it through task objects
 * from GolocalSDKTaskWrapper. onCreateView reads the hit item and index from the arguments, builds
 * new-location data when the item's location id is empty, and starts a background lookup of the
 * server review whose outcome reaches the main-thread handler as message 0 or 1. On submit,
 * buildReview fills mReview from the widgets, then submitReview validates the input and picks a
 * task: update a server review, plain publish, or publish for a new location. If the user is not
 * logged in, three callbacks go to the navigation listener instead, and they publish or save once
 * login ends. Back press asks for confirmation and may keep the input as a local draft, while this
 * fragment, as task lifecycle listener, shows a progress dialog between onTaskStart and
 * onTaskFinish.
 */
package de.norviza.android.golocal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.dialogs.CustomDialogFragment;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.golocal.data.ReviewData;
import de.norviza.android.golocal.data.ReviewData.ReviewType;
import de.norviza.android.interfaces.IReviewNavigation;
import de.norviza.android.interfaces.ISocialNetworkMediator;
import de.norviza.android.interfaces.SimpleListener2;
import de.norviza.android.localtops.LocalTopsHelper;
import de.norviza.android.tools.GolocalReviewStorage;
import de.norviza.android.tools.GolocalSDKTaskWrapper;
import de.norviza.android.tools.GolocalSDKTaskWrapper.PublishReview4NewLocation;
import de.norviza.android.tools.GolocalSDKTaskWrapper.PublishReviewForNotValidUserForNewLocationTask;
import de.norviza.android.tools.GolocalSDKTaskWrapper.PublishReviewForNotValidUserTask;
import de.norviza.android.tools.GolocalSDKTaskWrapper.PublishReviewTask;
import de.norviza.android.tools.GolocalSDKTaskWrapper.SaveReviewLocalTask;
import de.norviza.android.tools.GolocalSDKTaskWrapper.UpdatePublishReviewTask;
import de.norviza.android.tools.JsonStorage;
import de.norviza.android.tools.RatingHelper;
import de.norviza.android.tools.RatingHelper.RatingResult;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.tracking.Wipe;
import de.norviza.android.tracking.Wipe.DetailTrackItem;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.cyrilin.app.golocalsdk.NewLocation;
import de.cyrilin.app.golocalsdk.NewLocationEditorialInfo;
import de.cyrilin.app.golocalsdk.ReviewDraft;
import de.norviza.android.libraries.userplatform.SocialLoginData;
import de.cyrilin.app.golocalsdk.User;
import de.cyrilin.app.golocalsdk.UserReview;
import de.cyrilin.app.golocalsdk.exceptions.GolocalSdkException;
import de.cyrilin.app.golocalsdk.exceptions.NotInitializedException;
import de.cyrilin.app.localtops.parser.EagleAction;
import de.mellalor.oetb_search.results.support.xml_objects.Phone.Type;

import java.util.List;

/**
 * Passes itself as the lifecycle listener to every task it creates, so each task drives the
 * progress dialog through onTaskStart and onTaskFinish.
 */
public class ReviewsMainFragment extends BaseFragment implements GolocalSDKTaskWrapper.IGolocalTaskLifecycleListener {

	public static final String TAG = "ReviewsMainFragment";

	private RatingBar ratingBar;
	private EditText etReviewText;
	private Button btnSubmit;
	private TextView tvLoggedIn;

	/**
	 * True when the hit item has an empty location id; it selects the new-location publish tasks
	 * and makes checkReviewLocal match stored drafts by hit id instead of by location id.
	 */
	boolean isVoteForNewLocation = false;

	/**
	 * Set true only by initWithUserReview; while true, submit runs the update task and cancelling
	 * discards the edits instead of saving a draft.
	 */
	private boolean isReviewFromServer = false;

	/**
	 * Values that were loaded into the form from a server review or a draft; they stay 0 and ""
	 * when nothing was loaded.
	 */
	private int initedStars = 0;
	private String initedText = "";

	/**
	 * Null until the first submit click or a cancel that saves; buildReview and
	 * cancelCurrentReview each replace it with a fresh draft.
	 */
	private ReviewDraft mReview;

	/**
	 * Written on the lookup thread in checkReviewOnline and read on the main thread by the handler
	 * and by the update task in submitReview.
	 */
	private UserReview mUserReview;

	/**
	 * Set only for new locations; otherwise both stay null and are copied into ReviewData as null
	 * by the login callbacks.
	 */
	private NewLocation newlocation;
	private NewLocationEditorialInfo newlocation_editinfo;

	/**
	 * The current progress dialog, or null when none is showing.
	 */
	private ProgressDialog dialog;

	private String strWaiting;

	private HitItem item;

	/**
	 * May be null; then submitting while logged out does nothing beyond tracking, because
	 * navigate2RegisterLogin checks it first.
	 */
	private IReviewNavigation reviewNaviListener;

	public void setReviewNavigationListener(IReviewNavigation reviewNaviListener) {
		this.reviewNaviListener = reviewNaviListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must hold the hit item; its empty location id picks the fallback tracking
		// label, and the index is reused for every later tracking item.
		Bundle initParams = getArguments();
		item = BundleHelper.getHitItem(initParams);
		index = BundleHelper.getSingleInteger(initParams);
		DetailTrackItem product = new DetailTrackItem(item, index);
		if (item.locationId().equals("")) {
			Wipe.detailAction("golocal Fallback Bewertung abgeben", product);
		} else {
			Wipe.detailAction("golocal Bewertung abgeben", product);
		}

		mainView = inflater.inflate(R.layout.fragment_review_main, null);

		// These two views must be found before initReviewData, because the lookup it starts writes
		// into them once its message arrives.
		ratingBar = mainView.findViewById(R.id.ratingBar);
		etReviewText = mainView.findViewById(R.id.reviewText);

		strWaiting = getString(R.string.waiting);

		// The lookup's message is handled on the main thread only after this method returns, so
		// btnSubmit, assigned in initViews, exists by the time initWithUserReview relabels it.
		initReviewData();
		initViews();

		LocalTopsHelper.setInterest(EagleAction.RatingStart, item);

		return mainView;
	}

	/**
	 * Decides between the new-location path and a normal review, then resets isReviewFromServer
	 * before the lookup so only a found server review can set it.
	 */
	private void initReviewData() {
		if (item == null)

		{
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
		final ActivityBase activity = (ActivityBase) getActivity();
		activity.setToolbarTitle(getString(R.string.my_rating));
		activity.setToolbarNavIcon(R.drawable.ic_input_delete_white);
	}

	/**
	 * Puts the form into update mode: the user's published stars and text are shown, the text is
	 * selected so typing replaces it, and the submit button reads as an update.
	 */
	private void initWithUserReview(UserReview userReview) {
		isReviewFromServer = true;

		ratingBar.setRating(userReview.getStarsCount());
		etReviewText.setText(userReview.getText());
		etReviewText.requestFocus();
		etReviewText.selectAll();

		btnSubmit.setText(de.norviza.android.R.string.rating_now_update);

		initedStars = userReview.getStarsCount();
		initedText = userReview.getText();
	}

	/**
	 * Loads a local draft without leaving create mode, so submitting it publishes a new review
	 * rather than updating one.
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
	 * Created with the no-argument constructor on the thread that builds the fragment, so messages
	 * from the lookup thread are handled on the UI thread where widgets may be changed. Message 0
	 * means a server review was found; message 1 means none was found or the lookup failed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					if (mUserReview != null) {
						initWithUserReview(mUserReview);
						break;
					}
					// no server review: fall back to a locally stored draft
				case 1:
					ReviewDraft review = checkReviewLocal();
					if (review != null) {
						initWithReview(review);
					}
			}
		}
	};

	/**
	 * Consumes a stored draft for this item. For a known location it scans the SDK drafts for the
	 * same location id, deletes the first match from the SDK and returns it. For a new location it
	 * looks up the hit id in GolocalReviewStorage, removes that pair, and returns the SDK draft
	 * whose id equals the stored review id, without deleting that draft. It returns null when a
	 * list is null or empty or nothing matches.
	 */
	private ReviewDraft checkReviewLocal() {
		String reviewid = "";
		ReviewDraft reviewDraft = null;
		if (!isVoteForNewLocation) {
			List<ReviewDraft> localReviews = GolocalSdk.getInstance().getReviewDrafts();
			if (localReviews != null && localReviews.size() >= 1) {
				for (int i = 0; i < localReviews.size(); i++) {
					if (localReviews.get(i).getLocationId().equals(item.locationId())) {
						reviewDraft = localReviews.get(i);
						GolocalSdk.getInstance().deleteReviewDraft(localReviews.get(i));
						return reviewDraft;
					}
				}
				return reviewDraft;
			} else {
				return null;
			}
		} else {
			String hitid = item.id();

			// New locations have no location id to match, so the stored pairs map the hit id to
			// the id of the draft saved for it.
			List<GolocalReviewStorage.ReviewIdPair> localVotings = GolocalReviewStorage.getLocationsFromFile(getActivity());
			if (localVotings != null && localVotings.size() >= 1) {
				for (int i = 0; i < localVotings.size(); i++) {
					if (localVotings.get(i).getHitId().equals(hitid)) {
						reviewid = localVotings.get(i).getReviewId();
						// The pair is removed as soon as it is found, so a draft is prefilled once
						// per opening; break keeps only the first match.
						GolocalReviewStorage.removeLocation(getActivity(), localVotings.get(i));
						break;
					}
				}
				if (reviewid != null) {
					List<ReviewDraft> localReviews = GolocalSdk.getInstance().getReviewDrafts();
					if (localReviews != null && localReviews.size() >= 1) {
						for (int i = 0; i < localReviews.size(); i++) {
							if (localReviews.get(i).id().equals(reviewid)) {
								reviewDraft = localReviews.get(i);
								return reviewDraft;
							}
						}
						return reviewDraft;
					} else {
						return null;
					}
				} else {
					return reviewDraft;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Runs the SDK call on a new thread and reports back through the handler. A
	 * GolocalSdkException falls back to the local draft via message 1, while
	 * NotInitializedException and JsonSyntaxException send no message, so the form then stays
	 * empty.
	 */
	private void checkReviewOnline() {
		Runnable runn = new Runnable() {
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
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (GolocalSdkException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		};
		Thread thread = new Thread(runn);
		thread.start();

	}

	/**
	 * Copies the hit's name, address, contact numbers per phone type and web site into a
	 * NewLocation, plus its editorial data, for the new-location publish tasks and the ReviewData
	 * built in the login callbacks.
	 */
	private void initReviewForNewLocation() {

		newlocation = new NewLocation();

		newlocation.setCity(item.getCity());
		newlocation.setEmail(item.email());
		newlocation.setFaxNumber(item.getHitItemAnyNumber(Type.FAX));
		newlocation.setHouseNumber(item.getHouseNr());
		newlocation.setMobilePhoneNumber(item.getHitItemAnyNumber(Type.MOBILE));
		newlocation.setName(item.name());
		newlocation.setPhoneNumber(item.getHitItemAnyNumber(Type.LANDLINE));
		newlocation.setStreet(item.getStr());
		newlocation.setWebSite(item.firstWebSiteUrl());
		newlocation.setZipCode(item.getZip());

		newlocation_editinfo = new NewLocationEditorialInfo(item.getPublisher(), item.getEditorId(), item
				.getBookPartNumber(), item.getProductLineId());

	}

	/**
	 * Resets the back-press flag, so a fresh form always asks before leaving.
	 */
	private void initViews() {

		isBackAlreadyPressed = false;

		TextView subtitle = mainView.findViewById(de.norviza.android.R.id.reviewedit_subtitle);
		subtitle.setText(item.name());

		/** login info + click */
		tvLoggedIn = mainView.findViewById(de.norviza.android.R.id.review_loggin_txt);
		// When logged in, the line shows the user name and tapping it starts logout; otherwise it
		// is INVISIBLE, which keeps its space in the layout.
		if (GolocalSdk.getInstance().isLoggedIn()) {

			tvLoggedIn.setText(Html.fromHtml(getResources().getString(de.norviza.android.R.string.logged_in_as_info,
					GolocalSdk.getInstance().getUserName())));
			tvLoggedIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logout();

				}
			});

		} else {
			tvLoggedIn.setVisibility(View.INVISIBLE);
		}

		// Both acceptance flags are set on the SDK each time the form is set up, before any submit
		// can happen.
		GolocalSdk.getInstance().setUserAcceptedPrivacyPolicy(true);
		GolocalSdk.getInstance().setUserAcceptedTermsOfUse(true);

		setupKeyboardHide(mainView);

		btnSubmit = mainView.findViewById(R.id.submitreview_button);
		// buildReview must run before submitReview, because every task started there is given the
		// mReview it builds.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKey(etReviewText);
				buildReview();
				submitReview();
			}
		});

	}

	/**
	 * Walks the view tree recursively and gives every non-EditText view a touch listener that
	 * hides the keyboard; returning false lets the touch still reach the view.
	 */
	protected void setupKeyboardHide(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKey(etReviewText);
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupKeyboardHide(innerView);
			}
		}
	}

	/**
	 * Toggles between two back presses: the first shows the confirm dialog and consumes the event;
	 * a second press before any answer clears the flag and returns false so the host handles back
	 * normally. Answering No also clears it.
	 */
	private boolean isBackAlreadyPressed = false;

	@Override
	public boolean onBackPressed() {

		// Example: back sets the flag, shows the dialog and returns true; back again without
		// answering resets the flag and returns false.
		if (isBackAlreadyPressed) {
			isBackAlreadyPressed = false;
		} else {
			isBackAlreadyPressed = true;
			CustomDialogFragment.DialogEventListener listener = new CustomDialogFragment.DialogEventListener() {
				@Override
				public void onPositiveClicked() {
					cancelCurrentReview();
				}

				@Override
				public void onNegativeClicked() {
					isBackAlreadyPressed = false;
				}

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			};
			SimpleDialogs.showQuestionDialog(getActivityBase(), R.string.rating_local_saved_message,
					de.norviza.android.R.string.cancel_confirm, listener, R.style.DarkGreyTextColorBold,
					R.style.OEBlueTextColorBold, R.style.DarkGreyTextColorBold);
			if (etReviewText != null) {
				hideSoftKey(etReviewText);
			}
			return true;
		}
		return false;
	}

	/**
	 * With a server review loaded it deletes the draft built by an earlier submit click, if any,
	 * and leaves without saving the edits. Otherwise the input is saved as a local draft only when
	 * it has stars or text: 0 stars and empty text leave at once, while 2 stars and no text are
	 * saved.
	 */
	private void cancelCurrentReview() {
		String text = getRatingText();
		int stars = getRatingStars();
		boolean changed;
		if (isReviewFromServer) {
			if (mReview != null) {
				GolocalSdk.getInstance().deleteReviewDraft(mReview);
			}
			getActivityBase().backPressed();
		} else {

			changed = false;
			if (stars > 0 || StringFormatTool.hasText(text)) {
				changed = true;
			}

			if (changed) {
				mReview = GolocalSdk.getInstance().createReviewDraft();
				mReview.setLocationId(item.locationId());
				mReview.setStarsCount(stars);
				mReview.setText(text);
				GolocalSDKTaskWrapper wrapper = GolocalSDKTaskWrapper.getInstance(getActivity());
				SaveReviewLocalTask saveReviewLocalTask = wrapper.new SaveReviewLocalTask(mReview,
						isVoteForNewLocation, stars, text, item.locationId(),
						item.id(), reviewNaviListener, this);
				saveReviewLocalTask.execute();
				LocalTopsHelper.setInterest(EagleAction.RatingSaved, item);
			} else {
				getActivityBase().backPressed();
			}
		}
	}

	private int getRatingStars() {
		// The rating is truncated to a whole star count, so 3.5 becomes 3.
		return (int) ratingBar.getRating();
	}

	private String getRatingText() {
		return etReviewText.getText().toString();
	}

	// ---------------------------------
	// Submit review via GolocalSDK

	private int index = 0;

	/**
	 * Checks the text first and then the stars, each failure showing an info dialog and stopping
	 * the submit; a text of only spaces counts as missing. Valid input then goes to a publish task
	 * when logged in, or to the login flow otherwise, each path with its own tracking label.
	 */
	private void submitReview() {

		String text = getRatingText();
		if (text.equals("") || text.trim().length() == 0) {
			SimpleDialogs.showSimpleDialog(getActivityBase(), R.string.info,
					de.norviza.android.R.string.GLReviewMissingError);
		} else {
			int stars = getRatingStars();

			if (stars <= 0) {
				SimpleDialogs
						.showSimpleDialog(getActivityBase(), R.string.info, de.norviza.android.R.string
								.GLReviewForLocationStarsValueMissingError);
			} else {

				if (GolocalSdk.getInstance().isLoggedIn()) {

					// Updates need both the fresh draft and the server review loaded by the
					// lookup.
					if (isReviewFromServer) {

						GolocalSDKTaskWrapper wrapper = GolocalSDKTaskWrapper.getInstance(getActivity());
						UpdatePublishReviewTask updatepublishReviewTask = wrapper.new UpdatePublishReviewTask(
								mReview, mUserReview, stars, text, item.locationId(), item.id(), reviewNaviListener, this);
						updatepublishReviewTask.execute();
						DetailTrackItem product = new DetailTrackItem(item, index);
						Wipe.detailAction("golocal Bewertung bearbeiten-Wiederkehrender Nutzer", product);

					} else {

						if (!isVoteForNewLocation) {
							GolocalSDKTaskWrapper wrapper = GolocalSDKTaskWrapper.getInstance(getActivity());
							PublishReviewTask publishReviewTask = wrapper.new PublishReviewTask(mReview, stars, text,
									item.locationId(), item.id(), reviewNaviListener, this);
							publishReviewTask.execute();
							DetailTrackItem product = new DetailTrackItem(item, index);
							Wipe.detailAction("golocal Bewertung abgeben-Wiederkehrender Nutzer", product);
						} else {

							GolocalSDKTaskWrapper wrapper = GolocalSDKTaskWrapper.getInstance(getActivity());
							PublishReview4NewLocation publishReview4NewLocationTask = wrapper.new PublishReview4NewLocation(
									mReview, newlocation, newlocation_editinfo, stars, text, item.locationId(), item
									.id(), reviewNaviListener, this);
							publishReview4NewLocationTask.execute();
							DetailTrackItem product = new DetailTrackItem(item, index);
							Wipe.detailAction("golocal Bewertung abgeben Fallback-Wiederkehrender Nutzer", product);
						}
					}
				} else {

					// Reviews anmelden
					navigate2RegisterLogin();

					if (!isVoteForNewLocation) {
						DetailTrackItem product = new DetailTrackItem(item, index);
						Wipe.detailAction("golocal Bewertung abgeben-Neuer Nutzer", product);
					} else {
						DetailTrackItem product = new DetailTrackItem(item, index);
						Wipe.detailAction("golocal Bewertung abgeben Fallback-Neuer Nutzer", product);
					}
				}
			}
		}
	}

	/**
	 * Builds a new draft on every call, reading the widgets; the location id is set only when
	 * non-empty, so new-location drafts carry none.
	 */
	private void buildReview() {

		mReview = GolocalSdk.getInstance().createReviewDraft();
		if (!item.locationId().equals("")) {
			mReview.setLocationId(item.locationId());
		}
		mReview.setStarsCount((int) ratingBar.getRating());
		mReview.setText(getRatingText());

	}

	// Ratting steps by new user

	// Review mechanism
	private void navigate2RegisterLogin() {

		if (reviewNaviListener != null) {
			SimpleListener2<RatingHelper.RatingResult, String[]> reviewAnonymousListener;
			SimpleListener2<RatingHelper.RatingResult, SocialLoginData> reviewListener;
			SimpleListener2<RatingResult, String[]> reviewLoggedInListener;

			reviewAnonymousListener = new SimpleListener2<RatingHelper.RatingResult, String[]>() {

				@Override
				public void onReturnData(RatingResult result, String[] dataField) {

					// The ReviewData is built when the callback fires, so it reads the stars and
					// text the form holds after login, not at submit time.
					ReviewData mReviewData = new ReviewData();
					mReviewData.setReview(mReview);
					if (isVoteForNewLocation) {
						mReviewData.setReviewType(ReviewData.ReviewType.reviewNewLocation);
					} else {
						mReviewData.setReviewType(ReviewData.ReviewType.review);
					}

					mReviewData.setRatingstars(getRatingStars());
					mReviewData.setRatingtext(getRatingText());
					mReviewData.setLocationID(item.locationId());
					mReviewData.setId(item.id());
					mReviewData.setNewlocation(newlocation);
					mReviewData.setNewlocation_editinfo(newlocation_editinfo);

					Context context = etReviewText.getContext();
					if (result == RatingHelper.RatingResult.SUCCESS) {

						if (mReviewData.getReviewType() == ReviewType.review) {
							PublishReviewTask publishReviewTask = GolocalSDKTaskWrapper.getInstance(context).new PublishReviewTask(
									mReviewData, reviewNaviListener, ReviewsMainFragment.this);
							publishReviewTask.execute();
						} else if (mReviewData.getReviewType() == ReviewType.reviewNewLocation) {
							PublishReview4NewLocation publishReviewNewLocTask = GolocalSDKTaskWrapper.getInstance(context).new PublishReview4NewLocation(
									mReviewData, reviewNaviListener, ReviewsMainFragment.this);
							publishReviewNewLocTask.execute();
						}

						GolocalSDKTaskWrapper.sendSavedGoLocalReview(context);
					} else {
						GolocalSDKTaskWrapper.handleError(context, result);
						JsonStorage.addReviewDataToStorage(context, mReviewData, result);
						SaveReviewLocalTask saveReviewLocalTask = GolocalSDKTaskWrapper.getInstance(context).new SaveReviewLocalTask(
								mReviewData, null, null);
						saveReviewLocalTask.execute();
					}
				}
			};

			reviewListener = new SimpleListener2<RatingHelper.RatingResult, SocialLoginData>() {

				@Override
				public void onReturnData(RatingResult result, SocialLoginData loginData) {

					ReviewData mReviewData = new ReviewData();
					mReviewData.setReview(mReview);
					if (isVoteForNewLocation) {
						mReviewData.setReviewType(ReviewData.ReviewType.reviewNewLocation);
					} else {
						mReviewData.setReviewType(ReviewData.ReviewType.review);
					}

					mReviewData.setRatingstars(getRatingStars());
					mReviewData.setRatingtext(getRatingText());
					mReviewData.setLocationID(item.locationId());
					mReviewData.setId(item.id());
					mReviewData.setNewlocation(newlocation);
					mReviewData.setNewlocation_editinfo(newlocation_editinfo);

					Context context = getContext();

					if (result == RatingHelper.RatingResult.SUCCESS) {

						if (mReviewData.getReviewType() == ReviewType.review) {
							PublishReviewTask publishReviewTask = GolocalSDKTaskWrapper.getInstance(context).new PublishReviewTask(
									mReviewData, reviewNaviListener, ReviewsMainFragment.this);
							publishReviewTask.execute();
						} else if (mReviewData.getReviewType() == ReviewType.reviewNewLocation) {
							PublishReview4NewLocation publishReviewNewLocTask = GolocalSDKTaskWrapper.getInstance(context).new PublishReview4NewLocation(
									mReviewData, reviewNaviListener, ReviewsMainFragment.this);
							publishReviewNewLocTask.execute();
						}

						GolocalSDKTaskWrapper.sendSavedGoLocalReview(context);
					} else {

						// The listener gets the first chance to handle a social login failure; the
						// generic error is shown only when it returns false, while the data is
						// stored and saved in both cases.
						if (!reviewNaviListener.golocalSocialLoginError(loginData, result)) {
							GolocalSDKTaskWrapper.handleError(context, result);
						}
						JsonStorage.addReviewDataToStorage(context, mReviewData, result);
						SaveReviewLocalTask saveReviewLocalTask = GolocalSDKTaskWrapper.getInstance(context).new SaveReviewLocalTask(
								mReviewData, null, null);
						saveReviewLocalTask.execute();
					}
				}
			};

			reviewLoggedInListener = new SimpleListener2<RatingHelper.RatingResult, String[]>() {

				@Override
				public void onReturnData(RatingHelper.RatingResult result, String[] userinfo) {

					ReviewData mReviewData = new ReviewData();
					// Unlike the other two callbacks, a failed result here saves nothing and only
					// reports the error.
					if (result == RatingHelper.RatingResult.SUCCESS) {

						// The user info array holds the user id at index 0 and the email at index
						// 1, so it must have at least two entries on SUCCESS.
						mReviewData.setUser(User.getInstanceWithUserId(userinfo[0]));
						mReviewData.setEmail(userinfo[1]);
						mReviewData.setReview(mReview);
						if (isVoteForNewLocation) {
							mReviewData.setReviewType(ReviewData.ReviewType.reviewNotValidUserNewLocation);
						} else {
							mReviewData.setReviewType(ReviewData.ReviewType.reviewNotValidUser);
						}

						mReviewData.setRatingstars(getRatingStars());
						mReviewData.setRatingtext(getRatingText());
						mReviewData.setLocationID(item.locationId());
						mReviewData.setId(item.id());
						mReviewData.setNewlocation(newlocation);
						mReviewData.setNewlocation_editinfo(newlocation_editinfo);

						Context context = etReviewText.getContext();
						if (result == RatingHelper.RatingResult.SUCCESS) {

							if (userinfo != null) {
								mReviewData.setUser(User.getInstanceWithUserId(userinfo[0]));
								mReviewData.setEmail(userinfo[1]);
							}

							if (mReviewData.getReviewType() == ReviewType.reviewNotValidUser) {
								PublishReviewForNotValidUserTask publishReviewForNotValidUserTask = GolocalSDKTaskWrapper.getInstance(
										context).new PublishReviewForNotValidUserTask(mReviewData, reviewNaviListener,
												ReviewsMainFragment.this);
								publishReviewForNotValidUserTask.execute();

							} else if (mReviewData.getReviewType() == ReviewType.reviewNotValidUserNewLocation) {
								PublishReviewForNotValidUserForNewLocationTask publishReviewForNotValidNewLocationTask = GolocalSDKTaskWrapper.getInstance(
										context).new PublishReviewForNotValidUserForNewLocationTask(mReviewData,
												reviewNaviListener,
												ReviewsMainFragment.this);
								publishReviewForNotValidNewLocationTask.execute();
							}

						} else {
							GolocalSDKTaskWrapper.handleError(context, result);
							JsonStorage.addReviewDataToStorage(context, mReviewData, result);
							SaveReviewLocalTask saveReviewLocalTask = GolocalSDKTaskWrapper.getInstance(context).new SaveReviewLocalTask(
									mReviewData, null, null);
							saveReviewLocalTask.execute();
						}

					} else {
						GolocalSDKTaskWrapper.handleError(getContext(), result);
					}

				}
			};

			// All three callbacks are passed together; this fragment does not choose which one
			// runs.
			reviewNaviListener.navigate2RegisterLogin(reviewAnonymousListener, reviewListener, reviewLoggedInListener);
		}
	}

	// Logout of user
	private void logout() {
		CustomDialogFragment.DialogEventListener callback = new CustomDialogFragment.DialogEventListener() {
			@Override
			public void onNegativeClicked() {
			}

			@Override
			public void onPositiveClicked() {

				reviewNaviListener.shouldLogout();
				Wipe.action("golocal Profil ausloggen");

				ISocialNetworkMediator mediator = ((ISocialNetworkMediator) getActivity());
				mediator.logoutSocial(ELoginProvider.FACEBOOK);
				mediator.logoutSocial(ELoginProvider.GOOGLE);
				tvLoggedIn.setVisibility(View.GONE);
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		};

		SimpleDialogs.showQuestionDialog(getActivityBase(), R.string.logout_identify, -1, callback,
				R.style.DarkGreyTextColorBold, R.style.OEBlueTextColorBold, R.style.DarkGreyTextColorBold);

	}

	/**
	 * Resets the toolbar on every resume and tracks a page view chosen by two flags: empty
	 * location id for the fallback label and the current login state for new or returning user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateToolbarTitle();

		if (item.locationId().equals("")) {
			if (GolocalSdk.getInstance().isLoggedIn()) {
				Wipe.page("golocal Bewertung Start Fallback-Wiederkehrender Nutzer");
			} else {
				Wipe.page("golocal Bewertung Start Fallback-Neuer Nutzer");
			}
		} else {
			if (GolocalSdk.getInstance().isLoggedIn()) {
				Wipe.page("golocal Bewertung Start-Wiederkehrender Nutzer");
			} else {
				Wipe.page("golocal Bewertung Start-Neuer Nutzer");
			}
		}
	}

	/**
	 * Dismisses any earlier dialog first, so at most one is shown. If the window is no longer
	 * valid, show throws BadTokenException and dialog stays null, so the task runs without a
	 * progress indicator; the dialog is cancelable by back press.
	 */
	@Override
	public void onTaskStart() {
		dismissWaitDialog();
		try {
			dialog = new ProgressDialog(etReviewText.getContext());
			dialog.setMessage(strWaiting);
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
		} catch (BadTokenException e) {
			dialog = null;
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskFinish() {
		dismissWaitDialog();
	}

	/**
	 * Dismiss can throw IllegalArgumentException when the dialog's window is already detached; the
	 * field is cleared in every case, so a later call never reuses a dead dialog.
	 */
	private void dismissWaitDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// View not attached to window manager
				e.printStackTrace();
			}
		}
		dialog = null;
	}

}
