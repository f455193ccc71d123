/*
 * Shows the photos chosen for upload with an optional comment and an upload button, then follows
 * the upload through local broadcasts. onCreateView reads the job and hit item from the bundle
 * given to setBundle, finds views and sets the click listener only while mainView is unset, and
 * registers receivers for the progress, start and end actions. Each receiver reacts only when the
 * broadcast's job_id equals the current job's hashCode. The receivers and the public update
 * methods move the fragment's status between INIT, RUNNING and PENDING, and applyStatusState maps
 * that status to control states, progress bar and status text.
 */
package de.norviza.android.golocal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.dialogs.CustomDialogFragment;
import de.norviza.android.dialogs.DialogData;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.golocal.data.UploadJob;
import de.norviza.android.interfaces.IPhotoSelector;
import de.norviza.android.interfaces.IPhotosUploadNavigation;
import de.norviza.android.tools.Log;
import de.norviza.android.tools.RatingHelper;
import de.norviza.android.tracking.Wipe;
import de.norviza.android.views.GridGallery;
import de.cyrilin.app.golocalsdk.GolocalSdk;

public class PhotosUploadProgressFragment extends BaseFragment {
	public static final String TAG = PhotosUploadProgressFragment.class.getSimpleName();
	private ImageView ivUpload;
	private TextView tvUpload;
	private TextView tvUploadStatus;
	private IPhotoSelector photoSelector;
	public Bundle bundle;
	private EditText etPhotoComment;
	private View sep2;
	/**
	 * Set by the first back press and cleared by a second press or by any dialog close, so a
	 * second press returns false and leaves back handling to the host.
	 */
	private boolean isBackAlreadyPressed = false;
	private ViewFlipper vfItems;
	private ImageView ivSingle;
	private UploadJob currentJob;
	private IPhotosUploadNavigation naviListener;
	private WebView wv;
	private ProgressBar pb;
	private HitItem item;

	/**
	 * Screen-side state, kept apart from the job's own UploadJob.EStatus.
	 */
	public enum EUploadStatus {INIT, RUNNING, PENDING}

	private EUploadStatus status = EUploadStatus.INIT;
	/**
	 * Last progress value, written to the bar in the RUNNING state; uploadStarted resets it to 0.
	 */
	int statusPercent = 0;
	/**
	 * Chooses between the waiting-for-wifi and the generic pending message in the PENDING state.
	 */
	boolean statusWaitingWifi = false;

	public void setPhotoSelector(IPhotoSelector photoSelector) {
		this.photoSelector = photoSelector;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// bundle must be set before the view is created; job and item are read again on every
		// onCreateView.
		currentJob = (UploadJob) BundleHelper.getSingleObject(bundle);
		item = BundleHelper.getHitItem(bundle);

		// When mainView is already set, the earlier views and click listener are kept and only the
		// code after this block runs again.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.fragment_photos_upload_data, null);


			etPhotoComment = (EditText) mainView.findViewById(R.id.pu_data_comment);
			ivUpload = (ImageView) mainView.findViewById(R.id.iv_upload);
			tvUpload = (TextView) mainView.findViewById(R.id.tv_upload);
			tvUploadStatus = (TextView) mainView.findViewById(R.id.tv_upload_status);
			vfItems = (ViewFlipper) mainView.findViewById(R.id.vf_items);
			TextView tvSubtitle = (TextView) mainView.findViewById(R.id.pu_data_subtitle);
			tvSubtitle.setText(item.name());
			sep2 = mainView.findViewById(R.id.sep2);
			wv = (WebView) mainView.findViewById(R.id.wv_upload_disclaimer);
			pb = (ProgressBar) mainView.findViewById(R.id.progress);

			mainView.findViewById(R.id.ll_upload_photo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps during a running or pending upload are ignored, so the job is not
					// handed to startUpload twice.
					if (status.equals(EUploadStatus.RUNNING) || status.equals(EUploadStatus.PENDING)) {
						return;
					}

					if (currentJob.getTotalItemCount() > 1) {
						Wipe.action("GoL_Fotos hochladen");
					} else {
						Wipe.action("GoL_Foto hochladen");
					}
					hideSoftKey(etPhotoComment);
					// prepareUpload stores the comment and resets the job status before the
					// listener receives the job.
					prepareUpload();
					naviListener.startUpload(currentJob);
				}
			});
		}

		wv.setVerticalScrollBarEnabled(false);
		// The disclaimer HTML comes from a string resource and is loaded with no base URL.
		wv.loadDataWithBaseURL(null, getString(R.string.upload_register_txt),
				"text/html", "utf-8", null);


		pb.setProgress(0);

		hideProgressBar();

		// set instance values
		GolocalSdk.getInstance().setUserAcceptedPrivacyPolicy(true);
		GolocalSdk.getInstance().setUserAcceptedTermsOfUse(true);

		// On the first call the manager is still null, so there is nothing to unregister.
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(receiverProgress);
			localBroadcastManager.unregisterReceiver(receiverUploadStarted);
			localBroadcastManager.unregisterReceiver(receiverUploadEnd);
		}

		receiverProgress = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					// A missing job_id reads as -1; only ids equal to the current job's hashCode
					// count, and a missing progress value reads as 0.
					int currentHash = intent.getIntExtra("job_id", -1);
					if (currentHash == currentJob.hashCode()) {
						int progress = intent.getIntExtra("int_progress_value", 0);
						Log.d("Upload", "LocalBroadcastReceived: progress = " + progress);
						onProgressUpdate(progress);
					}
				} else {
					Log.d("Upload", "LocalBroadcastReceived: progress null");
				}
			}
		};

		receiverUploadStarted = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					int currentHash = intent.getIntExtra("job_id", -1);
					if (currentHash == currentJob.hashCode()) {
						Log.d("Upload", "LocalBroadcastReceived: upload start current 3 "+PhotosUploadProgressFragment.this);
						uploadStarted();
					} else {
						Log.d("Upload", "LocalBroadcastReceived: upload start other 3");
					}
				}
			}
		};

		receiverUploadEnd = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					int currentHash = intent.getIntExtra("job_id", -1);
					if (currentHash == currentJob.hashCode()) {
						Log.d("Upload", "LocalBroadcastReceived: upload end current 3");
						// Any result other than SUCCESS, a missing one included, puts the screen
						// back to INIT so the button works again; on SUCCESS only the job's status
						// is reset and the screen status is left as it was.
						RatingHelper.RatingResult result = (RatingHelper.RatingResult) intent.getExtras().get("upload_result");
						if (result != RatingHelper.RatingResult.SUCCESS) {
							status = EUploadStatus.INIT;
							updateViews();
						} else {
							currentJob.setStatus(UploadJob.EStatus.INIT);
						}
					} else {
						Log.d("Upload", "LocalBroadcastReceived: upload end other");
					}
				}
			}
		};

		// Each onCreateView replaces the earlier receivers with new ones; the latest ones are
		// unregistered in onDestroy.
		localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
		localBroadcastManager.registerReceiver((receiverProgress),
				new IntentFilter("de.norviza.android.ACTION_PROGRESS_UPDATE"));
		localBroadcastManager.registerReceiver((receiverUploadStarted),
				new IntentFilter("de.norviza.android.ACTION_UPLOAD_START"));
		localBroadcastManager.registerReceiver((receiverUploadEnd),
				new IntentFilter("de.norviza.android.ACTION_UPLOAD_END"));

		return mainView;
	}

	public void resetStatus(){
		// Changes only the field; the views follow at the next applyStatusState, for example
		// through onStart.
		status = EUploadStatus.INIT;
	}

	private LocalBroadcastManager localBroadcastManager;

	private BroadcastReceiver receiverProgress;
	private BroadcastReceiver receiverUploadStarted;
	private BroadcastReceiver receiverUploadEnd;

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void onSaveFragmentInstanceState() {
		super.onSaveFragmentInstanceState();
		// for a single item, release the displayed image
		if (currentJob.getTotalItemCount() == 1) {
			// ivSingle is assigned only in the single-item branch of updateViews.
			ivSingle.setImageURI(null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		updateViews();
		updateToolbarTitle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		localBroadcastManager.unregisterReceiver(receiverProgress);
		localBroadcastManager.unregisterReceiver(receiverUploadStarted);
		localBroadcastManager.unregisterReceiver(receiverUploadEnd);
	}

	private DialogData dd;


	@Override
	public boolean onBackPressed() {
		// Second press: clear the flag and return false so the caller handles back.
		if (isBackAlreadyPressed) {
			isBackAlreadyPressed = false;
			return false;
		}

		isBackAlreadyPressed = true;

		// A confirm dialog appears only while the job itself is RUNNING.
		if (currentJob.getStatus() == UploadJob.EStatus.RUNNING) {

			// Built once and reused; positive goes back, negative waits, and every way of closing
			// clears the flag so a later press shows the dialog again.
			if (dd == null) {
				dd = new DialogData();
				((DialogData) ((DialogData) ((DialogData) dd.positiveButton(getString(R.string.back)).
						positiveButtonStyle(R.style.OEBlueTextColorBold).
						negativeButton(getString(R.string.wait)).
						negativeButtonStyle(R.style.DarkGreyTextColorBold).
						message(getString(R.string.info_upload))).
						title(getString(R.string.add_photos))).
						titleStyle(R.style.DarkGreyTextColorBold)).
						listener(new CustomDialogFragment.DialogEventListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								isBackAlreadyPressed = false;
							}

							@Override
							public void onPositiveClicked() {
								// A NullPointerException from getActivityBase or backPressed is
								// swallowed, and the flag is cleared anyway.
								try {
									getActivityBase().backPressed();
								} catch (NullPointerException npe) {
								}
								isBackAlreadyPressed = false;
							}

							@Override
							public void onNegativeClicked() {
								isBackAlreadyPressed = false;
							}
						});
			}
			SimpleDialogs.showQuestionDialog(getActivityBase(), dd);
			return true;
		} else if (photoSelector != null) {
			// leave
			photoSelector.shouldCancel();
			return true;
		}
		// Neither case applies, so the host handles the press.
		return false;
	}

	@Override
	public void updateToolbarTitle() {
		ActivityBase activity = (ActivityBase) getActivity();
		activity.setToolbarTitle(getString(R.string.add_photos));
		activity.setToolbarNavIcon(R.drawable.ic_input_delete_white);
	}


	private void updateViews() {

		// Picks the preview by item count: more than one shows the grid as flipper child 1,
		// exactly one shows the first path at child 0, zero hides the single image.
		if (currentJob.getTotalItemCount() > 1) {
			// multiple photos

			GridGallery gg = (GridGallery) mainView.findViewById(R.id.gg_multiple_items);
			gg.setCustomClickListener(null);
			gg.setColumnCount(4);
			// The grid gets at most 10 entries; e.g. 14 photos show 10 tiles while the label still
			// says 14.
			gg.setData(Math.min(10, currentJob.getTotalItemCount()), null, null, currentJob.getAllItemPathsAsUris());
			gg.update();
			vfItems.setDisplayedChild(1);
			tvUpload.setText(getString(R.string.many_photos_upload, currentJob.getTotalItemCount()));

		} else if (currentJob.getTotalItemCount() == 1) {
			ivSingle = (ImageView) mainView.findViewById(R.id.iv_single_item);
			ivSingle.setImageURI(Uri.parse((String) currentJob.getAllItemPaths().get(0)));
			vfItems.setDisplayedChild(0);
			tvUpload.setText(R.string.one_photo_upload);
		} else { // zero
			mainView.findViewById(R.id.iv_single_item).setVisibility(View.INVISIBLE);
			vfItems.setDisplayedChild(0);
			tvUpload.setText(R.string.zero_photos_selected);
		}

		// Runs after the preview is set so the controls match the current status on every onStart.
		applyStatusState();
	}

	private void hideProgressBar() {
		// The progress bar and the disclaimer with its separator take turns in the same area.
		pb.setVisibility(View.INVISIBLE);
		wv.setVisibility(View.VISIBLE);
		sep2.setVisibility(View.VISIBLE);
	}

	private void showProgressBar() {
		pb.setVisibility(View.VISIBLE);
		wv.setVisibility(View.INVISIBLE);
		sep2.setVisibility(View.INVISIBLE);
	}


	public void setNavigationListener(IPhotosUploadNavigation naviListener) {
		this.naviListener = naviListener;
	}

	private void prepareUpload() {
		if (currentJob.getTotalItemCount() > 1) {
			// no comment for multiple uploads
			currentJob.setComment("");
		} else {
			// Zero or one item takes the typed comment; more than one clears it.
			currentJob.setComment(etPhotoComment.getText().toString());
		}
		// The job goes back to INIT before startUpload receives it.
		currentJob.setStatus(UploadJob.EStatus.INIT);
	}

	public void uploadStarted() {
		Log.d("Upload", "started");
		// Progress restarts at 0 whenever a start broadcast for this job arrives.
		status = EUploadStatus.RUNNING;
		statusPercent = 0;
		applyLiveStatusState();
	}

	public void uploadPending(boolean waitingForWifi) {
		Log.d("Upload", "pending");
		status = EUploadStatus.PENDING;
		statusWaitingWifi = waitingForWifi;
		applyLiveStatusState();
	}

	public void onProgressUpdate(int progress) {
		Log.d("Upload", "update " + progress);
		status = EUploadStatus.RUNNING;
		statusPercent = progress;
		applyLiveStatusState();
	}

	public void applyLiveStatusState() {
		// Views are touched only while the fragment is added; while detached, only the fields
		// change, and onStart applies them through updateViews.
		if(this.isAdded()) {
			applyStatusState();
		}
	}

	private void applyStatusState() {
		switch (status) {
			case INIT:
			default:
				// Only this branch catches IllegalStateException, which getResources can throw
				// when the fragment is not attached.
				try {
					hideProgressBar();
					etPhotoComment.setEnabled(true);
					// The upload button is enabled only when at least one item is selected.
					ivUpload.setEnabled(currentJob.getTotalItemCount() > 0);
					tvUpload.setVisibility(View.VISIBLE);
					tvUpload.setTextColor(getResources().getColor(R.color.oe_blue));
					tvUploadStatus.setVisibility(View.GONE);
				}
				catch (IllegalStateException e){
					e.printStackTrace();
				}
				break;
			case PENDING:
				hideProgressBar();
				ivUpload.setEnabled(false);
				etPhotoComment.setEnabled(false);
				tvUpload.setVisibility(View.GONE);
				if (statusWaitingWifi) {
					tvUploadStatus.setText(R.string.waiting_for_wifi);
				} else {
					tvUploadStatus.setText(R.string.upload_pending);
				}
				tvUploadStatus.setVisibility(View.VISIBLE);
				break;
			case RUNNING:
				ivUpload.setEnabled(false);
				etPhotoComment.setEnabled(false);
				tvUpload.setTextColor(getResources().getColor(R.color.oe_black_30percent));
				showProgressBar();
				tvUpload.setVisibility(View.VISIBLE);
				tvUploadStatus.setVisibility(View.GONE);
				// statusPercent goes to the bar unchanged; onCreateView sets the bar back to 0.
				pb.setProgress(statusPercent);
				break;
		}
	}
}
