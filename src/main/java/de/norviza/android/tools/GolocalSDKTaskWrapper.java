/*
 * Wraps calls to the GolocalSdk singleton in AsyncTask subclasses so that login, social login and
 * linking, registration, password reset, photo upload and review publishing run off the main
 * thread and report back through listener callbacks. Most tasks share one shape: onPreExecute
 * notifies an optional lifecycle listener, doInBackground calls the SDK and turns any thrown
 * exception into a RatingHelper.RatingResult through exceptionToResult, and onPostExecute hands
 * that result on. The inner task classes are non-static, so they read the outer instance's context
 * and its doNotPublishOrUpload flag, and they are created through an outer instance, as in
 * getInstance(context).new PublishReviewTask(...). When a publish fails, the task stores the
 * ReviewData with JsonStorage and saves a local draft through SaveReviewLocalTask.
 * sendSavedGoLocalReview later reads that store and starts one publish task for each stored
 * review.
 */
package de.norviza.android.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import de.norviza.android.R;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.golocal.data.ReviewData;
import de.norviza.android.golocal.data.ReviewSaveData;
import de.norviza.android.golocal.data.UploadJob;
import de.norviza.android.interfaces.IReviewNavigation;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.interfaces.SimpleListener2;
import de.norviza.android.tracking.Wipe;
import de.norviza.android.libraries.userplatform.Credentials;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.cyrilin.app.golocalsdk.NewLocation;
import de.cyrilin.app.golocalsdk.NewLocationEditorialInfo;
import de.cyrilin.app.golocalsdk.ReviewDraft;
import de.norviza.android.libraries.userplatform.SocialLoginData;
import de.cyrilin.app.golocalsdk.User;
import de.cyrilin.app.golocalsdk.UserReview;
import de.cyrilin.app.golocalsdk.exceptions.ActionFailureException;
import de.cyrilin.app.golocalsdk.exceptions.ConnectionException;
import de.cyrilin.app.golocalsdk.exceptions.LocationNotAllowedException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedAlreadyLoggedInException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedMissingCredentialsException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedMissingParameterException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedNoSocialUserException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedSocialInputErrorException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedSocialUserNotLinkedException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedUserNotValidatedException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedWrongCredentialsException;
import de.cyrilin.app.golocalsdk.exceptions.NotLoggedInException;
import de.cyrilin.app.golocalsdk.exceptions.PreconditionException;
import de.cyrilin.app.golocalsdk.exceptions.PrivacyPolicyNotAcceptedException;
import de.cyrilin.app.golocalsdk.exceptions.PublishReviewForNewLocationException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedEmailAlreadyExistsException;
import de.cyrilin.app.golocalsdk.exceptions.RegisterFailedEmailInvalidException;
import de.cyrilin.app.golocalsdk.exceptions.ResetPasswordFailedInvalidUserException;
import de.cyrilin.app.golocalsdk.exceptions.ResetPasswordFailedMissingEmailException;
import de.cyrilin.app.golocalsdk.exceptions.ReviewAlreadySentException;
import de.cyrilin.app.golocalsdk.exceptions.ReviewNotFoundException;
import de.cyrilin.app.golocalsdk.exceptions.ReviewsNotAllowedForLocationException;
import de.cyrilin.app.golocalsdk.exceptions.ServerErrorException;
import de.cyrilin.app.golocalsdk.exceptions.TermsOfUseNotAcceptedException;
import de.cyrilin.app.golocalsdk.exceptions.UnknownErrorException;
import de.cyrilin.app.golocalsdk.exceptions.UserAlreadyValidatedException;
import de.cyrilin.app.golocalsdk.internals.GolocalService;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.requests.MissingLocationRequest;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.IResultWithDraftId;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.UploadPhotoResult;
import de.norviza.android.libraries.userplatform.internals.http_service.IProgressUpdateListener;
import de.mellalor.oetb_search.results.support.xml_objects.Phone;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds a lazily created shared instance, plus the context and publish flag that every inner task
 * reads through its implicit outer reference.
 */
public class GolocalSDKTaskWrapper {
	/**
	 * Created once by getInstance and kept in a static field from then on. Later calls ignore
	 * their context argument and return the instance built with the context of the first call.
	 */
	private static GolocalSDKTaskWrapper instance;
	/**
	 * Used for preferences, string resources, JsonStorage and review file storage. handleError and
	 * UpdatePublishReviewTask cast it to Activity before showing dialogs, so on every error path
	 * it must be an Activity or the cast throws ClassCastException.
	 */
	private Context mContext;
	/**
	 * When true, UploadPhotoTask uploads nothing, and every publish or update task reports success
	 * with a draft id of "0" without calling the SDK. The constructor always overwrites this
	 * initial value.
	 */
	private boolean doNotPublishOrUpload = true;

	/**
	 * Synchronized so that two threads making the first call at the same moment still create only
	 * one instance.
	 */
	public static synchronized GolocalSDKTaskWrapper getInstance(Context context) {
		if (instance == null) {
			instance = new GolocalSDKTaskWrapper(context);
		}
		return instance;
	}

	/**
	 * Public, so callers can also build their own instances with another context; such instances
	 * do not replace the shared one.
	 */
	public GolocalSDKTaskWrapper(Context context) {
		mContext = context;
		// Compares the fixed literal against the stored preference, so any other returned value,
		// null included, gives false and leaves uploading and publishing enabled. The flag is read
		// only here and never refreshed, so a later change to the preference has no effect on an
		// existing instance.
		doNotPublishOrUpload = ("00010987654321".equals(KeyValueStorage.getString(mContext.getString(R.string.pref_numberedit_key), mContext)));
	}

	/**
	 * Removes the stored draft that a fresh save would otherwise duplicate. For an existing
	 * location it deletes the first SDK draft whose location id equals locationID. For a new
	 * location, which has no server id yet, it looks up the draft id recorded for the hit id in
	 * GolocalReviewStorage, removes that pair from the file, and then deletes the SDK draft with
	 * that id. It returns without change when there are no drafts or no pairs.
	 */
	private void deleteSavedReview(boolean isVoteForNewLocation, String locationID, String id) {
		if (!isVoteForNewLocation) {
			List<ReviewDraft> mReviews = GolocalSdk.getInstance().getReviewDrafts();

			if (mReviews == null || mReviews.size() < 1) {
				return;
			}
			for (int i = 0; i < mReviews.size(); i++) {
				// Only the first match is deleted and the method returns; if several drafts share
				// the location id, the others stay.
				if (mReviews.get(i).getLocationId().equals(locationID)) {
					GolocalSdk.getInstance().deleteReviewDraft(mReviews.get(i));
					return;
				}
			}
		} else {
			// Stays empty when no pair matches the hit id, in which case the draft loop below
			// compares draft ids against an empty string.
			String reviewID = "";

			List<GolocalReviewStorage.ReviewIdPair> mLocations = GolocalReviewStorage.getLocationsFromFile(mContext);

			if (mLocations == null || mLocations.size() < 1) {
				return;
			}
			for (int i = 0; i < mLocations.size(); i++) {
				if (mLocations.get(i).getHitId().equals(id)) {
					reviewID = mLocations.get(i).getReviewId();
					// The pair is removed from the file before the draft is searched, so the
					// mapping is gone even when no SDK draft with that id exists any more.
					GolocalReviewStorage.removeLocation(mContext, mLocations.get(i));
					break;
				}
			}

			if (reviewID != null) {
				List<ReviewDraft> mReviews = GolocalSdk.getInstance().getReviewDrafts();

				if (mReviews == null || mReviews.size() < 1) {
					return;
				}
				for (int i = 0; i < mReviews.size(); i++) {
					// Matches by draft id rather than location id, because drafts for new
					// locations are tied to the app's hit id only through the stored pair.
					if (mReviews.get(i).id().equals(reviewID)) {
						GolocalSdk.getInstance().deleteReviewDraft(mReviews.get(i));
						return;
					}
				}
			}
		}
	}

	/**
	 * Records which SDK draft belongs to which hit id, so that deleteSavedReview can find and
	 * remove it on the next save of a new-location review. An empty draft id stores nothing;
	 * reviewId must not be null.
	 */
	private void saveReviewIdPair(String reviewId, String id) {
		if (reviewId.equals("")) {
			return;
		}
		GolocalReviewStorage.ReviewIdPair pair = new GolocalReviewStorage.ReviewIdPair();
		pair.setHitId(id);
		pair.setReviewId(reviewId);
		GolocalReviewStorage.addLocation2File(mContext, pair);
	}

	/**
	 * Overload for publish results that shows the dialog for the status part only and ignores the
	 * data part.
	 */
	private static void handleError(Context context, RatingHelper.RatingResultPair result) {
		handleError(context, result.status);
	}

	/**
	 * Maps a result status to a dialog shown on the given context, which must be an Activity
	 * because of the cast. Most cases use a fixed title and message resource. The two social cases
	 * show the custom message that exceptionToResult or SocialLoginTask attached. SUCCESS,
	 * USER_NOT_VALIDATED and any other status without a case reach the default branch and show
	 * nothing.
	 */
	public static void handleError(Context context, RatingHelper.RatingResult status) {
		switch (status) {
			case ERROR:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLUnknownError);
				break;
			case SERVER_ERROR:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLServerError);
				break;
			case CONNECT_ERROR:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLConnectionError);
				break;
			case CREDENTIAL_INVALID_ERROR:
			// Both credential statuses share one message; exceptionToResult turns both missing and
			// wrong credentials into CREDENTIAL_INVALID_ERROR.
			case LOGIN_MISSING_CREDENTIAL:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.login, R.string.GLCredentialsEmptyError);
				break;
			case USER_ALREADY_VALID_ERROR:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLUserAlreadyConfirmedError);
				break;
			case REVIEW_ALREADY_SENT_ERROR:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLReviewAlreadySent);
				break;
			case NOT_LOGGED_IN:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLNotLoggedInError);
				break;
			case NOT_ACCEPTED_ANB:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLTermsOfUseNotAcceptedError);
				break;
			case NOT_ACCEPTED_PRIVACY:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLPrivacyPolicyNotAcceptedError);
				break;
			case REGISTER_EMAIL_EXISTED:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.register, R.string.GLRegisterFailedEmailAlreadyExistsError);
				break;
			case REGISTER_EMAIL_INVALID:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.register, R.string.GLRegisterFailedEmailInvalidError);
				break;
			case FAILED_MISSING_EMAIL:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.register, R.string.GLRegisterFailedEmailInvalidError);
				break;
			case INVALID_USER:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.register, R.string.GLRegisterFailedEmailMissingError);
				break;
			case LOGIN_FAILED:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.login, R.string.GLLoginFailedError);
				break;
			case REVIEW_NOTALLOWED_FORLOCATION:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.ReviewNotAllowedForLocation);
				break;
			case REVIEW_NOT_FOUND:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLReviewForNewLocationPublishError);
				break;
			case NO_SOCIAL_USER:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.login, R.string.GLSocialUserUnknownError);
				break;
			case NO_INPUT:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.GLUnknownError);
				break;
			case ALREADY_LOGGED_IN:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.login, R.string.GLUserAlreadyLoggedInError);
				break;
			case SOCIAL_USER_NOT_LINKED:
				// Shows the text from status.getCustomMessage() with a single OK button and no
				// click handler, instead of resource ids.
				SimpleDialogs.showOneChoiceDialog((Activity) context, status.getCustomMessage(), context.getString(R.string.ok), null);
				break;
			case SOCIAL_INPUT_OTHER_ERROR:
				SimpleDialogs.showOneChoiceDialog((Activity) context, status.getCustomMessage(), context.getString(R.string.ok), null);
				break;
			case LOCATION_NOT_ALLOWED:
				SimpleDialogs.showSimpleDialog((Activity) context, R.string.error, R.string.msg_operation_not_allowed);
				break;
			// This status is only written to the debug log; the user sees no dialog.
			case UNSUPPORTED_FUNCTION:
				Log.d("GolocalSDKTaskWrapper", "UNSUPPORTED_FUNCTION");
				break;
			default:
				break;
		}
	}

	/**
	 * Wraps the mapped status in an error pair, for the publish tasks whose success result carries
	 * a draft id.
	 */
	private RatingHelper.RatingResultPair exceptionToResultPair(Exception e) {
		return RatingHelper.RatingResultPair.error(exceptionToResult(e));
	}

	/**
	 * Translates SDK exceptions into result codes by testing instanceof in order and returning the
	 * first match. Because the first matching test wins, a new case for a type that extends one
	 * already listed must go above that broader type, or it will never be reached. Anything that
	 * matches no test, runtime exceptions included, becomes ERROR.
	 */
	private RatingHelper.RatingResult exceptionToResult(Exception e) {
		if (e instanceof NotLoggedInException) {
			return RatingHelper.RatingResult.NOT_LOGGED_IN;
		} else if (e instanceof ConnectionException) {
			return RatingHelper.RatingResult.CONNECT_ERROR;
		} else if (e instanceof ServerErrorException) {
			return RatingHelper.RatingResult.SERVER_ERROR;
		} else if (e instanceof ReviewAlreadySentException) {
			return RatingHelper.RatingResult.REVIEW_ALREADY_SENT_ERROR;
		} else if (e instanceof UserAlreadyValidatedException) {
			return RatingHelper.RatingResult.USER_ALREADY_VALID_ERROR;
		} else if (e instanceof ResetPasswordFailedInvalidUserException) {
			return RatingHelper.RatingResult.INVALID_USER;
		} else if (e instanceof ResetPasswordFailedMissingEmailException) {
			return RatingHelper.RatingResult.FAILED_MISSING_EMAIL;
		} else if (e instanceof UnknownErrorException) {
			return RatingHelper.RatingResult.ERROR;
		} else if (e instanceof TermsOfUseNotAcceptedException) {
			return RatingHelper.RatingResult.NOT_ACCEPTED_ANB;
		} else if (e instanceof PrivacyPolicyNotAcceptedException) {
			return RatingHelper.RatingResult.NOT_ACCEPTED_PRIVACY;
		} else if (e instanceof RegisterFailedEmailAlreadyExistsException) {
			return RatingHelper.RatingResult.REGISTER_EMAIL_EXISTED;
		} else if (e instanceof RegisterFailedEmailInvalidException) {
			return RatingHelper.RatingResult.REGISTER_EMAIL_INVALID;
		} else if (e instanceof LoginFailedMissingCredentialsException) {
			// Missing and wrong credentials both end up as CREDENTIAL_INVALID_ERROR.
			return RatingHelper.RatingResult.CREDENTIAL_INVALID_ERROR;
		} else if (e instanceof LoginFailedWrongCredentialsException) {
			return RatingHelper.RatingResult.CREDENTIAL_INVALID_ERROR;
		} else if (e instanceof LoginFailedNoSocialUserException) {
			return RatingHelper.RatingResult.NO_SOCIAL_USER;
		} else if (e instanceof LoginFailedMissingParameterException) {
			return RatingHelper.RatingResult.NO_INPUT;
		} else if (e instanceof LoginFailedAlreadyLoggedInException) {
			return RatingHelper.RatingResult.ALREADY_LOGGED_IN;
		} else if (e instanceof LoginFailedSocialUserNotLinkedException) {
			// The two social cases attach the exception's message to the returned status, and
			// handleError shows that text as the dialog body.
			LoginFailedSocialUserNotLinkedException setException = (LoginFailedSocialUserNotLinkedException) e;
			return RatingHelper.RatingResult.SOCIAL_USER_NOT_LINKED.setCustomMessage(setException.getMessage());
		} else if (e instanceof LoginFailedSocialInputErrorException) {
			LoginFailedSocialInputErrorException setException = (LoginFailedSocialInputErrorException) e;
			return RatingHelper.RatingResult.SOCIAL_INPUT_OTHER_ERROR.setCustomMessage(setException.getMessage());
		} else if (e instanceof LoginFailedUserNotValidatedException) {
			return RatingHelper.RatingResult.USER_NOT_VALIDATED;
		} else if (e instanceof LoginFailedException) {
			return RatingHelper.RatingResult.LOGIN_FAILED;
		} else if (e instanceof ReviewsNotAllowedForLocationException) {
			return RatingHelper.RatingResult.REVIEW_NOTALLOWED_FORLOCATION;
		} else if (e instanceof ReviewNotFoundException) {
			return RatingHelper.RatingResult.REVIEW_NOT_FOUND;
		} else if (e instanceof PreconditionException) {
			// Precondition failures, action failures and new-location publish failures have no
			// status of their own and are reported as the generic ERROR.
			return RatingHelper.RatingResult.ERROR;
		} else if (e instanceof ActionFailureException) {
			return RatingHelper.RatingResult.ERROR;
		} else if (e instanceof LocationNotAllowedException) {
			return RatingHelper.RatingResult.LOCATION_NOT_ALLOWED;
		} else if (e instanceof PublishReviewForNewLocationException) {
			return RatingHelper.RatingResult.ERROR;
		}
		return RatingHelper.RatingResult.ERROR;
	}

	/**
	 * Callbacks for UploadPhotoTask. onTaskStarted and onTaskFinished run on the main thread, once
	 * around the whole task. onUploadStart, onProgressUpdate and onUploadEnd are called from
	 * doInBackground, so they run on the background thread.
	 */
	public interface IUploadProgressListener {
		/**
		 * progress is an integer percentage over all remaining items of the job, and jobId is that
		 * job's hashCode.
		 */
		void onProgressUpdate(int jobId, int progress);

		void onUploadStart(int jobId);

		/**
		 * thumbnailIds holds one id for each uploaded item that returned a thumbnail; it is null
		 * when the job ended with an exception.
		 */
		void onUploadEnd(UploadJob job, RatingHelper.RatingResult result, String[] thumbnailIds);

		void onTaskStarted();

		void onTaskFinished();
	}

	/**
	 * Uploads the photos of one or more UploadJob objects, one job after another. When a job needs
	 * a missing-location entry and has no id for it yet, the task creates that entry first. It
	 * reports each job's start, progress and outcome through the listener.
	 */
	public class UploadPhotoTask extends AsyncTask<UploadJob, Void, Void> {

		private final ContentResolver cr;
		private final IUploadProgressListener uploadProgressListener;
		private final String userId;
		/**
		 * Sum of 100 for each finished item of the current job; adding the running item's percent
		 * and dividing by the item count gives the job-wide percentage.
		 */
		private float progressUntilNow = 0;

		/**
		 * Item count of the current job and the divisor for progress; it is set for each job
		 * before the first progress callback of that job.
		 */
		private int countUploadItems;
		/**
		 * hashCode of the job being processed, passed as the job id to every progress callback; it
		 * is -1 until the first job starts.
		 */
		private int currentJobId = -1;
		/**
		 * Receives per-item percentages from the SDK upload calls and rescales them to the whole
		 * job.
		 */
		private final IProgressUpdateListener intermediateListener;

		public UploadPhotoTask(Context context, String userId, IUploadProgressListener uploadProgressListener) {
			this.userId = userId;
			this.cr = context.getContentResolver();
			// A null listener is replaced by one whose methods do nothing, so the rest of the task
			// can call it without null checks.
			this.uploadProgressListener = (uploadProgressListener != null) ? uploadProgressListener : new IUploadProgressListener() {
				@Override
				public void onProgressUpdate(int jobId, int progress) {
				}

				@Override
				public void onUploadStart(int jobId) {
				}

				@Override
				public void onUploadEnd(UploadJob job, RatingHelper.RatingResult result, String[] thumbnailIds) {
				}

				@Override
				public void onTaskStarted() {
				}

				@Override
				public void onTaskFinished() {
				}
			};
			intermediateListener = new IProgressUpdateListener() {
				@Override
				public void onProgressUpdate(int percent) {
					// Example: with 4 items, 2 of them finished (progressUntilNow 200) and the
					// third at 50 percent, the float sum 250 / 4 = 62.5, which the cast truncates
					// to 62.
					UploadPhotoTask.this.uploadProgressListener.onProgressUpdate(currentJobId, (int) ((progressUntilNow + percent) / countUploadItems));
				}
			};

			// The start broadcast is sent when the task object is constructed, before execute is
			// called, while onTaskStarted waits for onPreExecute.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.norviza.android.ACTION_UPLOAD_START"));
		}

		@Override
		protected void onPreExecute() {
			uploadProgressListener.onTaskStarted();
		}

		@Override
		protected Void doInBackground(UploadJob... jobs) {
			// With the flag set nothing is uploaded and no per-job callback fires, but
			// onPostExecute still calls onTaskFinished.
			if (doNotPublishOrUpload) return null;

			for (UploadJob job : jobs) {
				currentJobId = job.hashCode();
				// The count and paths come from the job's remaining items; each successful item is
				// then marked on the job through itemUploaded.
				countUploadItems = job.getRemainingItemCount();
				List<String> mItems = job.getRemainingItemPaths();
				HitItem mHititem = job.getHititem();
				try {
					uploadProgressListener.onUploadStart(currentJobId);
					intermediateListener.onProgressUpdate(0);
					// A job in mloc mode without an mloc id first registers the hit as a new
					// missing location, then stores the returned id on the job so that the upload
					// calls below can pass it along.
					if (job.ismlocMode() && !StringFormatTool.hasText(job.getmlocId())) {
						//Missing location and no mlocId yet
						String mStr = mHititem.getStr();

						// handy takes the first number that is neither FAX nor PHONEFAX, and
						// mobileHandy the first MOBILE number; both stay empty when nothing
						// matches, and one mobile number can fill both.
						String handy = "";
						String mobileHandy = "";
						for (Phone _phone : mHititem.phones()) {
							if ("".equals(handy) && !_phone.get_type().equals(Phone.Type.FAX) && !_phone.get_type().equals(Phone.Type.PHONEFAX)) {
								handy = _phone.get_number();
							}
							if ("".equals(mobileHandy) && _phone.get_type().equals(Phone.Type.MOBILE)) {
								mobileHandy = _phone.get_number();
							}
						}

						List<String> mFaxes = mHititem.faxes();
						List<String> mCat = mHititem.categories();
						// If this call throws, none of the job's photos are uploaded, and the
						// outer catch reports the job's failure through onUploadEnd.
						job.setmlocId(GolocalSdk.getInstance().updateMissingLocation(MissingLocationRequest.EMode.NEW,//edit, new or delete
								StringFormatTool.hasText(mStr), //hasAddress,
								null, //State
								"", //fon_UNKNOWN,
								"", //fon_HOME,
								"", //fon_PAGER,
								"", //fon_CELL,

								mHititem.name(),  //String name
								mHititem.getCity(),  //String city
								mHititem.getZip(),  //String zip
								mStr,  //String str
								mHititem.getHouseNr(),  //String hnr
								mHititem.getLongitude(),  //double xcoord
								mHititem.getLatitude(),  //double ycoord

								"",//String descr,
								handy,// String phone,
								"", //phone2
								mFaxes.size() > 0 ? mFaxes.get(0) : "",  //String fax,
								"", //Barrierefrei
								mobileHandy,  //String cell,
								mHititem.email(),  //String email,
								mHititem.firstWebSiteUrl(),//String homepage,
								mCat.size() > 0 ? mCat.get(0) : "",  // String category1,
								mCat.size() > 1 ? mCat.get(1) : "",  //String category2,
								"").getId());  //String category3
						Log.d("Upload", "Missing locationId:" + job.getmlocId());
					}

					// Reset for each job, so that finished items of the previous job do not count
					// toward this job's percentage.
					progressUntilNow = 0;
					List<String> mThumnailIds = new ArrayList<String>();
					for (String item : mItems) {
						InputStream inputStream = null;
						try {
							Uri mUri = Uri.parse(item);
							String mime = ImageHelper.getUriMimeType(cr, mUri);
							// The name is built from the current date and time, down to the
							// second, in the pattern IMG_yyyyMMdd_HHmmss.jpg; Locale.GERMANY fixes
							// how the digits are formatted.
							String filename = String.format(Locale.GERMANY, "IMG_%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS.jpg", Calendar.getInstance());
							// Falls back to JPEG when the content resolver reports no type or an
							// empty one.
							if (mime == null || "".equals(mime)) {
								mime = "image/jpeg";
							}
							inputStream = cr.openInputStream(mUri);
							inputStream.available();
							GolocalService.Result<UploadPhotoResult> mResult = null;
							// Without a userId the upload runs for the logged-in user; with one,
							// it uses the upload call for a not yet validated user and passes that
							// id.
							if (!StringFormatTool.hasText(userId)) {
								mResult = GolocalSdk.getInstance().uploadPhoto(job.getLocationId(),
										job.getTinyId(),
										job.getmlocId(),
										job.ismlocMode(),
										mime,
										filename,
										inputStream,
										job.getComment(), intermediateListener);
							} else {
								mResult = GolocalSdk.getInstance().uploadPhotoNotValidated(userId,
										job.getLocationId(),
										job.getTinyId(),
										job.getmlocId(),
										job.ismlocMode(),
										mime,
										filename,
										inputStream,
										job.getComment(), intermediateListener);
							}
							// Marks the item done on the job before the thumbnails are read, so
							// the item counts as uploaded even if reading the thumbnail path below
							// throws.
							job.itemUploaded(item);
							String[] thumbs = mResult.getRequestResult().getThumbnails();
							if (thumbs.length > 0) {
								String thumb = thumbs[0];
								// Takes the text between "thumb/" and ".jpg", where 6 is the
								// length of "thumb/"; for example, a path ending in
								// thumb/abc123.jpg gives abc123.
								String id = thumb.substring(thumb.indexOf("thumb/") + 6, thumb.indexOf(".jpg"));
								Log.i("Thumb: ", thumb);
								Log.i("id: ", "id:" + id);
								mThumnailIds.add(id);
							}
						} catch (FileNotFoundException fnfe) {
							fnfe.printStackTrace();
							intermediateListener.onProgressUpdate(100);
							continue;
						} catch (NullPointerException e) {
							e.printStackTrace();
							intermediateListener.onProgressUpdate(100);
							continue;
						}
						try {
							if (inputStream != null)
								inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Each completed item adds a full 100 to the base that the next item's
						// percentages are added to.
						progressUntilNow += 100;
					}
					// Copies the collected ids into the array the listener expects; items without
					// thumbnails add nothing, so the array can be shorter than the item count.
					String[] thumbnails = new String[mThumnailIds.size()];
					for (int i = 0; i < thumbnails.length; i++) {
						thumbnails[i] = mThumnailIds.get(i);
					}
					// SUCCESS is reported even when some items were skipped by the catches above.
					uploadProgressListener.onUploadEnd(job, RatingHelper.RatingResult.SUCCESS, thumbnails);
				} catch (Exception e) {
					// Any other exception ends only this job; the loop goes on with the next job.
					uploadProgressListener.onUploadEnd(job, exceptionToResult(e), null);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			uploadProgressListener.onTaskFinished();
		}
	}



	/**
	 * Optional hooks that the account and review tasks call from onPreExecute and onPostExecute,
	 * both on the main thread; UploadPhotoTask uses IUploadProgressListener instead.
	 */
	public interface IGolocalTaskLifecycleListener {
		void onTaskStart();

		void onTaskFinish();
	}

	//** SOCIAL **//

	public class SocialLoginTask extends AsyncTask<Void, Void, RatingHelper.RatingResult> {
		private final SocialLoginData socialLoginData;
		/**
		 * Receives the result together with the original social login data.
		 */
		private SimpleListener2<RatingHelper.RatingResult, SocialLoginData> followUpListener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public SocialLoginTask(SocialLoginData socialLoginData, SimpleListener2<RatingHelper.RatingResult, SocialLoginData> followUpListener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.socialLoginData = socialLoginData;
			this.followUpListener = followUpListener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}
		}

		@Override
		protected RatingHelper.RatingResult doInBackground(Void... voids) {
			try {
				GolocalSdk.getInstance().loginSocial(socialLoginData);
				GolocalSdk.getInstance().enableStayLoggedin();
				return RatingHelper.RatingResult.SUCCESS;
			} catch (LoginFailedWrongCredentialsException e) {
				Wipe.page("Login: Benutzername oder Kennwort nicht richtig");
				return exceptionToResult(e);
			} catch (ConnectionException e) {
				Wipe.page("Login: Keine Verbindung zum GoLocal-Server");
				return exceptionToResult(e);
			} catch (LoginFailedSocialUserNotLinkedException e) {
				Wipe.page("Login: F\u00fcr die E-Mail Adresse gibt es bereits GoLocal-Konto");
				// Replaces the SDK exception with a new one that carries a localized message from
				// resources, which exceptionToResult attaches to SOCIAL_USER_NOT_LINKED for
				// handleError to show.
				String customMessage = mContext.getString(R.string.GLSocialUserNotLinkedError);
				e = new LoginFailedSocialUserNotLinkedException(customMessage);
				return exceptionToResult(e);
			} catch (Exception e) {
				return exceptionToResult(e);
			}
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResult status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}
			if (followUpListener != null) {
				followUpListener.onReturnData(status, socialLoginData);
			}
		}
	}

	/**
	 * Links the social account to an existing account given by username and password, then enables
	 * stay-logged-in the same way as a login.
	 */
	public class SocialLinkTask extends AsyncTask<Void, Void, RatingHelper.RatingResult> {
		private final String username;
		private final String password;
		private final SocialLoginData socialLoginData;
		private SimpleListener2<RatingHelper.RatingResult, String[]> followUpListener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public SocialLinkTask(String username, String password, SocialLoginData socialLoginData, SimpleListener2<RatingHelper.RatingResult, String[]> followUpListener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.username = username;
			this.password = password;
			this.socialLoginData = socialLoginData;
			this.followUpListener = followUpListener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}
		}

		@Override
		protected RatingHelper.RatingResult doInBackground(Void... voids) {
			try {
				GolocalSdk.getInstance().linkSocial(socialLoginData, new Credentials(username, password));
				GolocalSdk.getInstance().enableStayLoggedin();
				return RatingHelper.RatingResult.SUCCESS;
			} catch (ConnectionException e) {
				Wipe.page("Login: Keine Verbindung zum GoLocal-Server");
				return exceptionToResult(e);
			} catch (Exception e) {
				return exceptionToResult(e);
			}
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResult status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}
			if (followUpListener != null) {
				// Hands the credentials back as {username, password}, whatever the outcome.
				followUpListener.onReturnData(status, new String[]{username, password});
			}
		}
	}

	/**
	 * Logs in with username and password; it follows the same flow and callbacks as the social
	 * login task.
	 */
	public class LoginTask extends AsyncTask<Void, Void, RatingHelper.RatingResult> {
		private final String username;
		private final String password;
		private SimpleListener2<RatingHelper.RatingResult, String[]> followUpListener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public LoginTask(String username, String password, SimpleListener2<RatingHelper.RatingResult, String[]> followUpListener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.username = username;
			this.password = password;
			this.followUpListener = followUpListener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}
		}

		@Override
		protected RatingHelper.RatingResult doInBackground(Void... voids) {
			try {
				GolocalSdk.getInstance().login(new Credentials(username, password));
				GolocalSdk.getInstance().enableStayLoggedin();
				return RatingHelper.RatingResult.SUCCESS;
			} catch (LoginFailedWrongCredentialsException e) {
				// An empty password and a wrong one are reported under different page names, but
				// both map to CREDENTIAL_INVALID_ERROR.
				if (!StringFormatTool.hasText(password))
					Wipe.page("Login: Passwort fehlt");
				else
					Wipe.page("Login: Benutzername oder Kennwort nicht richtig");
				return exceptionToResult(e);
			} catch (ConnectionException e) {
				Wipe.page("Login: Keine Verbindung zum GoLocal-Server");
				return exceptionToResult(e);
			} catch (Exception e) {
				return exceptionToResult(e);
			}
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResult status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}

			if (followUpListener != null) {
				followUpListener.onReturnData(status, new String[]{username, password});
			}
		}
	}

	/**
	 * Registers an account for the email and keeps the returned User, so onPostExecute can pass
	 * its id on.
	 */
	public class RegisterTask extends AsyncTask<Void, Void, RatingHelper.RatingResult> {
		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask makes the value
		 * written in doInBackground visible to onPostExecute.
		 */
		private User user;
		private String strEmail;

		private Credentials credentials;
		private SimpleListener2<RatingHelper.RatingResult, String[]> followUpListener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public RegisterTask(String strEmail, Credentials credentials, SimpleListener2<RatingHelper.RatingResult, String[]> followUpListener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.strEmail = strEmail;
			this.credentials = credentials;
			this.followUpListener = followUpListener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}
		}

		@Override
		protected RatingHelper.RatingResult doInBackground(Void... voids) {
			try {
				user = GolocalSdk.getInstance().register(strEmail, credentials);
			} catch (RegisterFailedEmailAlreadyExistsException e) {
				Wipe.page("Registrierung: Die E-Mail Adresse existiert bereits.");
				return exceptionToResult(e);
			} catch (ConnectionException e) {
				Wipe.page("Registrierung: Keine Verbindung zum GoLocal-Server");
				return exceptionToResult(e);
			} catch (Exception e) {
				return exceptionToResult(e);
			}

			// A response without a user, or with an empty user id, counts as ERROR even though no
			// exception was thrown.
			if (user == null || user.userId().equals("")) {
				return RatingHelper.RatingResult.ERROR;
			}
			return RatingHelper.RatingResult.SUCCESS;
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResult status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}

			if (followUpListener != null) {
				// The follow-up gets {userId, email, userName, password}. The last two are empty
				// strings when no credentials were set, and the whole array is null when
				// registration produced no user.
				if (credentials != null && credentials.isSet()) {
					followUpListener.onReturnData(status, ((user != null) ? new String[]{user.userId(), strEmail, credentials.userName(), credentials.password()} : null));
				} else {
					followUpListener.onReturnData(status, ((user != null) ? new String[]{user.userId(), strEmail, "", ""} : null));
				}
			}
		}
	}

	/**
	 * Asks the SDK to reset the password of the user with this email address and reports only the
	 * status.
	 */
	public class ResetPasswordTask extends AsyncTask<Void, Void, RatingHelper.RatingResult> {
		private final String email;
		private SimpleListener<RatingHelper.RatingResult> followUpListener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public ResetPasswordTask(String email, SimpleListener<RatingHelper.RatingResult> followUpListener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.email = email;
			this.followUpListener = followUpListener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}
		}

		@Override
		protected RatingHelper.RatingResult doInBackground(Void... voids) {
			try {
				GolocalSdk.getInstance().resetPasswordForUserWithEmail(email);
				return RatingHelper.RatingResult.SUCCESS;
			} catch (ResetPasswordFailedInvalidUserException e) {
				// The syntax check only chooses the page name, telling a malformed address from an
				// unknown one; the status is INVALID_USER either way.
				if (!StringFormatTool.validateEmailAddressSyntax(email)) {
					Wipe.page("Passwort vergessen: E-Mail Adresse ist ung\u00fcltig (ung\u00fcltiges Format)");
				} else {
					Wipe.page("Passwort vergessen: User-ID ist ung\u00fcltig (E-Mail Adresse unbekannt)");
				}
				return exceptionToResult(e);
			} catch (Exception e) {
				return exceptionToResult(e);
			}
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResult status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}

			if (followUpListener != null) {
				followUpListener.onReturnData(status);
			}
		}
	}

	//** REVIEWS **//


	public class SaveReviewLocalTask extends AsyncTask<Void, Void, RatingHelper.RatingResult> {

		/**
		 * The draft passed in is deleted in onPreExecute and replaced by a new draft built from
		 * the fields below.
		 */
		ReviewDraft mReview;
		/**
		 * True for both new-location review types; it selects how deleteSavedReview finds the
		 * older draft and whether a hit-id pair is stored.
		 */
		boolean isVoteForNewLocation;
		int ratingstars;
		String ratingtext;
		String locationID;
		/**
		 * The app's hit id, which keys drafts of new locations in GolocalReviewStorage.
		 */
		String id;
		IReviewNavigation listener;
		IGolocalTaskLifecycleListener listenerLifecycle;

		/**
		 * Copies the fields out of ReviewData, so later changes to data do not affect this task.
		 */
		public SaveReviewLocalTask(ReviewData data, IReviewNavigation listener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.mReview = data.getReview();
			this.isVoteForNewLocation = data.getReviewType() == ReviewData.ReviewType.reviewNewLocation || data.getReviewType() == ReviewData.ReviewType.reviewNotValidUserNewLocation;
			this.ratingtext = data.getRatingtext();
			this.ratingstars = data.getRatingstars();
			this.locationID = data.getLocationID();
			this.id = data.getId();
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		public SaveReviewLocalTask(ReviewDraft mReview, boolean isVoteForNewLocation, int ratingstars, String ratingtext, String locationID, String id, IReviewNavigation listener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.mReview = mReview;
			this.isVoteForNewLocation = isVoteForNewLocation;
			this.ratingtext = ratingtext;
			this.ratingstars = ratingstars;
			this.locationID = locationID;
			this.id = id;
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}

			if (mReview != null) {
				GolocalSdk.getInstance().deleteReviewDraft(mReview);
			}
			//new
			mReview = GolocalSdk.getInstance().createReviewDraft();

			if (!locationID.equals("")) {
				mReview.setLocationId(locationID);
			}
			mReview.setStarsCount(ratingstars);
			mReview.setText(ratingtext);


		}

		@Override
		protected RatingHelper.RatingResult doInBackground(Void... voids) {
			if (mReview != null) {
				// Deleting before saving keeps one draft per location; deleting afterwards could
				// remove the new draft, since for an existing location it carries the same
				// location id.
				deleteSavedReview(isVoteForNewLocation, locationID, id);
				GolocalSdk.getInstance().saveReviewDraft(mReview);
				if (isVoteForNewLocation) {
					saveReviewIdPair(mReview.id(), id);
				}
			}
			return RatingHelper.RatingResult.SUCCESS;

		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResult status) {
			if (listener != null) {
				listener.afterSavedReviewLocal(isVoteForNewLocation);
			}

			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}
		}
	}

	/**
	 * Publishes data's review on behalf of a user id that is not yet validated, and stores it for
	 * a later retry when that fails.
	 */
	public class PublishReviewForNotValidUserTask extends AsyncTask<Void, Void, RatingHelper.RatingResultPair> {

		private ReviewData data;
		private IReviewNavigation listener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public PublishReviewForNotValidUserTask(ReviewData data, IReviewNavigation listener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.data = data;
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}
		}

		@Override
		protected RatingHelper.RatingResultPair doInBackground(Void... voids) {
			// An empty user id fails at once with ERROR, and no request is sent.
			if (data.getUser().userId().equals("")) {
				return RatingHelper.RatingResultPair.error(RatingHelper.RatingResult.ERROR);
			}
			if (doNotPublishOrUpload)
				return RatingHelper.RatingResultPair.success(new IResultWithDraftId() {
					@Override
					public String getReviewDraftId() {
						return "0";
					}

					@Override
					public void init_from_string(String data) {

					}
				});
			try {
				// The SDK result carries a draft id, which is handed to navigateToAfterPublish on
				// success.
				IResultWithDraftId mResult = GolocalSdk.getInstance().publishReviewForNotValidatedUser(data.getUser().userId(), data.getReview());
				return RatingHelper.RatingResultPair.success(mResult);
			} catch (ReviewsNotAllowedForLocationException e) {
				Wipe.page("Bewertungsabgabe: F\u00fcr die Location ist keine Bewertungsabgabe erlaubt");
				return exceptionToResultPair(e);
			} catch (ConnectionException e) {
				Wipe.page("Bewertungsabgabe: Keine Verbindung zum GoLocal-Server");
				return exceptionToResultPair(e);
			} catch (Exception e) {
				return exceptionToResultPair(e);
			}
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResultPair status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}

			if (status.status == RatingHelper.RatingResult.SUCCESS) {
				if (listener != null) {
					// Across the publish tasks, the first argument is false only for the two
					// not-validated tasks, and the last argument is true only for the two
					// new-location tasks.
					listener.navigateToAfterPublish(false, data, status.data, false);
				}
				JsonStorage.removeReviewDataFromStorage(mContext, data.getId());

			} else {
				handleError(mContext, status);

				JsonStorage.addReviewDataToStorage(mContext, data, status.status);
				// Saving the draft locally as well keeps the text available as an SDK draft, in
				// addition to its copy in the JSON retry store.
				new SaveReviewLocalTask(data, null, null).execute();
			}
		}
	}

	/**
	 * Same flow as the previous task, but publishes for a new location along with its editorial
	 * info; every failure goes through the single catch, with no Wipe page.
	 */
	public class PublishReviewForNotValidUserForNewLocationTask extends AsyncTask<Void, Void, RatingHelper.RatingResultPair> {

		private ReviewData data;
		private IReviewNavigation listener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public PublishReviewForNotValidUserForNewLocationTask(ReviewData data, IReviewNavigation listener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.data = data;
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}
		}

		@Override
		protected RatingHelper.RatingResultPair doInBackground(Void... voids) {
			if (data.getUser().userId().equals("")) {
				return RatingHelper.RatingResultPair.error(RatingHelper.RatingResult.ERROR);
			}
			if (doNotPublishOrUpload)
				return RatingHelper.RatingResultPair.success(new IResultWithDraftId() {
					@Override
					public String getReviewDraftId() {
						return "0";
					}

					@Override
					public void init_from_string(String data) {

					}
				});
			try {
				// Sends the new-location details from data together with the review.
				IResultWithDraftId mResult = GolocalSdk.getInstance().publishReviewForNotValidatedUserForNewLocation(data.getUser().userId(), data.getReview(), data.getNewlocation(), data.getNewlocation_editinfo());
				return RatingHelper.RatingResultPair.success(mResult);
			} catch (Exception e) {
				return exceptionToResultPair(e);
			}
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResultPair status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}

			if (status.status == RatingHelper.RatingResult.SUCCESS) {
				if (listener != null) {
					listener.navigateToAfterPublish(false, data, status.data, true);
				}
				JsonStorage.removeReviewDataFromStorage(mContext, data.getId());

			} else {
				handleError(mContext, status);

				JsonStorage.addReviewDataToStorage(mContext, data, status.status);
				new SaveReviewLocalTask(data, null, null).execute();
			}
		}
	}

	/**
	 * Sends an edited version of a review that is already published, and stores it for a later
	 * retry when that fails.
	 */
	public class UpdatePublishReviewTask extends AsyncTask<Void, Void, RatingHelper.RatingResultPair> {
		private ReviewData data;
		private IReviewNavigation listener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public UpdatePublishReviewTask(ReviewData data, IReviewNavigation listener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.data = data;
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		/**
		 * Builds ReviewData of type updateReview from separate fields, so the stored retry entry
		 * is routed back to this task by sendSavedGoLocalReview.
		 */
		public UpdatePublishReviewTask(ReviewDraft draft, UserReview userReview, int Ratingstars, String Ratingtext, String locationID, String id, IReviewNavigation listener,
		                               IGolocalTaskLifecycleListener listenerLifecycle) {
			this.data = new ReviewData();
			this.data.setReview(draft);
			this.data.setUserReview(userReview);
			this.data.setReviewType(ReviewData.ReviewType.updateReview);
			this.data.setRatingstars(Ratingstars);
			this.data.setRatingtext(Ratingtext);
			this.data.setLocationID(locationID);
			this.data.setId(id);
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}

			ReviewDraft mReviews = GolocalSdk.getInstance().createReviewDraft();
			if (!data.getLocationID().equals("")) {
				mReviews.setLocationId(data.getLocationID());
			}
			mReviews.setStarsCount(data.getRatingstars());
			mReviews.setText(data.getRatingtext());
			data.setReview(mReviews);
		}

		@Override
		protected RatingHelper.RatingResultPair doInBackground(Void... voids) {
			if (doNotPublishOrUpload)
				return RatingHelper.RatingResultPair.success(new IResultWithDraftId() {
					@Override
					public String getReviewDraftId() {
						return "0";
					}

					@Override
					public void init_from_string(String data) {

					}
				});
			try {
				IResultWithDraftId mResult = GolocalSdk.getInstance().updatePublishedReview(data.getUserReview());
				return RatingHelper.RatingResultPair.success(mResult);
			} catch (ReviewsNotAllowedForLocationException e) {
				Wipe.page("Bewertungsabgabe: F\u00fcr die Location ist keine Bewertungsabgabe erlaubt");
				return exceptionToResultPair(e);
			} catch (ConnectionException e) {
				Wipe.page("Bewertungsabgabe: Keine Verbindung zum GoLocal-Server");
				return exceptionToResultPair(e);
			} catch (Exception e) {
				return exceptionToResultPair(e);
			}
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResultPair status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}

			if (status.status == RatingHelper.RatingResult.SUCCESS) {
				if (listener != null) {
					listener.navigateToAfterPublish(true, data, status.data, false);
				}
				JsonStorage.removeReviewDataFromStorage(mContext, data.getId());
				// Returning here keeps the success path out of the retry storage below.
				return;
			} else if (status.status == RatingHelper.RatingResult.ERROR) {
				// A generic ERROR saves the rebuilt draft in the SDK at once and shows a fixed
				// message instead of calling handleError.
				GolocalSdk.getInstance().saveReviewDraft(data.getReview());
				SimpleDialogs.showSimpleDialog((Activity) mContext, R.string.error, R.string.GLReviewForNewLocationPublishError);
			} else {
				handleError(mContext, status);
			}
			// Every status other than success reaches this point, so each failure is stored for
			// retry and saved again as a local draft.
			JsonStorage.addReviewDataToStorage(mContext, data, status.status);
			new SaveReviewLocalTask(data, null, null).execute();
		}
	}


	/**
	 * Publishes a review for an existing location as the logged-in user, and stores it for a later
	 * retry when that fails.
	 */
	public class PublishReviewTask extends AsyncTask<Void, Void, RatingHelper.RatingResultPair> {

		private ReviewData data;
		private IReviewNavigation listener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public PublishReviewTask(ReviewData data, IReviewNavigation listener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.data = data;
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		/**
		 * Builds ReviewData of type review from separate fields.
		 */
		public PublishReviewTask(ReviewDraft draft, int Ratingstars, String Ratingtext, String locationID, String id, IReviewNavigation listener,
		                         IGolocalTaskLifecycleListener listenerLifecycle) {
			this.data = new ReviewData();
			this.data.setReview(draft);
			this.data.setReviewType(ReviewData.ReviewType.review);
			this.data.setRatingstars(Ratingstars);
			this.data.setRatingtext(Ratingtext);
			this.data.setLocationID(locationID);
			this.data.setId(id);
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}

			ReviewDraft mReviews = GolocalSdk.getInstance().createReviewDraft();
			if (!data.getLocationID().equals("")) {
				mReviews.setLocationId(data.getLocationID());
			}
			mReviews.setStarsCount(data.getRatingstars());
			mReviews.setText(data.getRatingtext());

			data.setReview(mReviews);
		}

		@Override
		protected RatingHelper.RatingResultPair doInBackground(Void... voids) {
			if (doNotPublishOrUpload)
				return RatingHelper.RatingResultPair.success(new IResultWithDraftId() {
					@Override
					public String getReviewDraftId() {
						return "0";
					}

					@Override
					public void init_from_string(String data) {

					}
				});
			try {
				// Publishes the draft rebuilt in onPreExecute, not the one originally passed in.
				IResultWithDraftId mResult = GolocalSdk.getInstance().publishReview(data.getReview());
				return RatingHelper.RatingResultPair.success(mResult);
			} catch (ReviewsNotAllowedForLocationException e) {
				Wipe.page("Bewertungsabgabe: F\u00fcr die Location ist keine Bewertungsabgabe erlaubt");
				return exceptionToResultPair(e);
			} catch (ConnectionException e) {
				Wipe.page("Bewertungsabgabe: Keine Verbindung zum GoLocal-Server");
				return exceptionToResultPair(e);
			} catch (Exception e) {
				return exceptionToResultPair(e);
			}
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResultPair status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}

			if (status.status == RatingHelper.RatingResult.SUCCESS) {
				if (listener != null) {
					listener.navigateToAfterPublish(true, data, status.data, false);
				}
				JsonStorage.removeReviewDataFromStorage(mContext, data.getId());

			} else {
				handleError(mContext, status);

				JsonStorage.addReviewDataToStorage(mContext, data, status.status);
				new SaveReviewLocalTask(data, null, null).execute();
			}
		}
	}

	/**
	 * Publishes a review together with the details of a location the server does not know yet, and
	 * stores it for a later retry when that fails.
	 */
	public class PublishReview4NewLocation extends AsyncTask<Void, Void, RatingHelper.RatingResultPair> {
		private ReviewData data;
		private IReviewNavigation listener;
		private IGolocalTaskLifecycleListener listenerLifecycle;

		public PublishReview4NewLocation(ReviewData data, IReviewNavigation listener, IGolocalTaskLifecycleListener listenerLifecycle) {
			this.data = data;
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		/**
		 * Builds ReviewData of type reviewNewLocation, including the new location and its
		 * editorial info.
		 */
		public PublishReview4NewLocation(ReviewDraft draft, NewLocation newlocation, NewLocationEditorialInfo newlocationEditorialInfo, int Ratingstars, String Ratingtext, String locationID, String id, IReviewNavigation listener, IGolocalTaskLifecycleListener
				listenerLifecycle) {
			data = new ReviewData();
			data.setReview(draft);
			data.setReviewType(ReviewData.ReviewType.reviewNewLocation);
			data.setRatingstars(Ratingstars);
			data.setRatingtext(Ratingtext);
			data.setLocationID(locationID);
			data.setId(id);
			data.setNewlocation(newlocation);
			data.setNewlocation_editinfo(newlocationEditorialInfo);
			this.listener = listener;
			this.listenerLifecycle = listenerLifecycle;
		}

		@Override
		protected void onPreExecute() {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskStart();
			}

			ReviewDraft mReviews = GolocalSdk.getInstance().createReviewDraft();
			if (!data.getLocationID().equals("")) {
				mReviews.setLocationId(data.getLocationID());
			}
			mReviews.setStarsCount(data.getRatingstars());
			mReviews.setText(data.getRatingtext());

			data.setReview(mReviews);
		}

		@Override
		protected RatingHelper.RatingResultPair doInBackground(Void... voids) {
			if (doNotPublishOrUpload)
				return RatingHelper.RatingResultPair.success(new IResultWithDraftId() {
					@Override
					public String getReviewDraftId() {
						return "0";
					}

					@Override
					public void init_from_string(String data) {

					}
				});
			try {
				// Throws away the SDK result type in favour of the draft id interface, which is
				// all the navigation listener receives.
				IResultWithDraftId mResult = GolocalSdk.getInstance().publishReviewForNewLocation(data.getReview(), data.getNewlocation(), data.getNewlocation_editinfo());
				return RatingHelper.RatingResultPair.success(mResult);
			} catch (ConnectionException e) {
				Wipe.page("Bewertungsabgabe: Keine Verbindung zum GoLocal-Server");
				return exceptionToResultPair(e);
			} catch (Exception e) {
				return exceptionToResultPair(e);
			}
		}

		@Override
		protected void onPostExecute(RatingHelper.RatingResultPair status) {
			if (listenerLifecycle != null) {
				listenerLifecycle.onTaskFinish();
			}

			if (status.status == RatingHelper.RatingResult.SUCCESS) {
				if (listener != null) {
					listener.navigateToAfterPublish(true, data, status.data, true);
				}
				JsonStorage.removeReviewDataFromStorage(mContext, data.getId());

			} else {
				handleError(mContext, status);

				JsonStorage.addReviewDataToStorage(mContext, data, status.status);
				new SaveReviewLocalTask(data, null, null).execute();
			}
		}
	}

	/**
	 * Loads the reviews that failed to publish from the JSON key SAVED_REVIEWS and starts one
	 * publish task per entry, chosen by review type. The tasks have no listeners, so results show
	 * up only through handleError dialogs and the storage updates in each onPostExecute. Those use
	 * the shared instance's context, not the one passed here, and it must be an Activity.
	 */
	public static void sendSavedGoLocalReview(Context mContext) {
		// The cast expects loadFromJson to return a ReviewSaveData or null; nothing is sent when
		// the store is missing or empty.
		ReviewSaveData saveData = (ReviewSaveData) JsonStorage.loadFromJson(mContext, ReviewSaveData.class, "SAVED_REVIEWS");
		if (saveData != null && saveData.getSavedReviews().size() > 0) {
			Log.i("GoLocal", saveData.getSavedReviews().size() + " saved data for golocal is available. Trying to send it again");
			for (ReviewData data : saveData.getSavedReviews().values()) {
				// A review type with no case here is skipped.
				switch (data.getReviewType()) {
					case review:
						getInstance(mContext).new PublishReviewTask(data, null, null).execute();
						break;
					// Stored reviews of the not-validated types go through the same tasks as the
					// validated ones, so a retry uses publishReview or publishReviewForNewLocation
					// rather than the not-validated calls.
					case reviewNotValidUser:
						getInstance(mContext).new PublishReviewTask(data, null, null).execute();
						break;
					case reviewNewLocation:
						getInstance(mContext).new PublishReview4NewLocation(data, null, null).execute();
						break;
					case reviewNotValidUserNewLocation:
						getInstance(mContext).new PublishReview4NewLocation(data, null, null).execute();
						break;
					case updateReview:
						getInstance(mContext).new UpdatePublishReviewTask(data, null, null).execute();
						break;
				}
			}
		}
	}
}
