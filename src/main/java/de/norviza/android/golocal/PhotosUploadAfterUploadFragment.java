/*
 * Shows the thank-you screen after a photo upload, using the upload job and hit item read from the
 * bundle passed to setBundle. onCreateView reads the bundle and opens a tracking page handle, and
 * onStart then fills the views and the toolbar, so setBundle and setNavigationListener must be
 * called before the fragment is shown. The text, the comment or count line and the review entry
 * depend on whether the user arrived after login and on how many items the job holds. Taps on
 * add-more and review go to the navigation listener, while OK and back both finish the activity.
 */
package de.norviza.android.golocal;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.golocal.data.UploadJob;
import de.norviza.android.interfaces.IPhotosUploadNavigation;
import de.norviza.android.tracking.Wipe;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.melrorex.tracking.mobile.android.EventHandle;

public class PhotosUploadAfterUploadFragment extends BaseFragment {
	public static final String TAG = PhotosUploadAfterUploadFragment.class.getSimpleName();
	/**
	 * Loaded once in onCreateView and set as the toolbar navigation icon each time
	 * updateToolbarTitle runs.
	 */
	private Drawable blueIcon;
	private Bundle bundle;
	private boolean isVoteForNewLocation = false;
	private UploadJob currentJob;
	private boolean isAfterLogin = false;
	private HitItem item;
	private IPhotosUploadNavigation naviListener;
	/**
	 * Page event opened in onCreateView; initViews adds a custom attribute to it only in the
	 * after-login branch.
	 */
	private EventHandle wipeEventHandle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_photos_after_upload, null);
		setHasOptionsMenu(true);
		// The bundle must already be set through setBundle, or this read fails; the job supplies
		// the image paths, item count and comment used by initViews.
		currentJob = (UploadJob) BundleHelper.getSingleObject(bundle);

		// A missing key reads as false, which selects the not-logged-in text and shows the address
		// hint.
		isAfterLogin = bundle.getBoolean("after_login");
		item = BundleHelper.getHitItem(bundle);

		blueIcon = getResources().getDrawable(R.drawable.button_blue_bg);
		wipeEventHandle = Wipe.page("GoL_DankeUpload");
		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// initViews runs on every onStart, so texts, visibility and click listeners are applied
		// again each time the fragment starts.
		initViews();
		updateToolbarTitle();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_ok, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_ok:
				getActivity().finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void updateToolbarTitle() {
		ActivityBase activity = (ActivityBase) getActivity();
		activity.setToolbarTitle(getString(R.string.add_photos));
		activity.setToolbarNavIcon(blueIcon);
	}

	@Override
	public boolean onBackPressed() {
		getActivity().finish();
		return true;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void setNavigationListener(IPhotosUploadNavigation naviListener) {
		this.naviListener = naviListener;
	}

	private void initViews() {
		GolocalSdk instance = GolocalSdk.getInstance();
		String userName = instance.getUserName();
		final String itemName = item.name();

		TextView tv = (TextView) mainView.findViewById(R.id.pu_subtitle);
		tv.setText(itemName);

		ImageView iv = (ImageView) mainView.findViewById(R.id.iv_single_item);
		// With no paths the listener is sent back to the start screen and the image stays unset;
		// the rest of initViews still runs.
		if (currentJob.getAllItemPaths().isEmpty()) {
			naviListener.navigateToStart();
		} else {
			// Only the first path is shown; paths are held as strings and parsed into a URI here.
			iv.setImageURI(Uri.parse((String) currentJob.getAllItemPaths().get(0)));
		}

		TextView txt1 = (TextView) mainView.findViewById(R.id.txt1_after_upload_photos);
		TextView txt2 = (TextView) mainView.findViewById(R.id.txt2_after_upload_photos);

		// The address hint appears only when the user did not arrive after login.
		mainView.findViewById(R.id.txt_confirm_address).setVisibility(isAfterLogin ? View.GONE : View.VISIBLE);

		TextView tvComment = (TextView) mainView.findViewById(R.id.tv_comment);
		TextView tvOther = (TextView) mainView.findViewById(R.id.tv_other);

		int totalItemCount = currentJob.getTotalItemCount();
		// One item shows its comment; otherwise the plural is chosen by the total and given the
		// count of the other items, e.g. 4 items gives quantity 4 with argument 3.
		if (totalItemCount == 1) {
			tvComment.setText(currentJob.getComment());
			tvComment.setVisibility(View.VISIBLE);
			tvOther.setVisibility(View.INVISIBLE);
		} else {
			tvComment.setVisibility(View.INVISIBLE);
			tvOther.setText(getResources().getQuantityString(R.plurals.and_other_pictures, totalItemCount, (totalItemCount - 1)));
			tvOther.setVisibility(View.VISIBLE);
		}

		mainView.findViewById(R.id.ll_add_other_photos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Wipe.action("GoL_Weitere Fotos");
				// Resets the upload through the listener first, then returns to the start screen.
				naviListener.resetUpload();
				naviListener.navigateToStart();
			}
		});

		View reviewLayout = mainView.findViewById(R.id.ll_add_review);

		if (isAfterLogin) {
			txt1.setText(getString(R.string.thank_you_user, userName));
			// The item name is wrapped in bold HTML, placed into the plural text chosen by item
			// count, and rendered with Html.fromHtml.
			txt2.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.upload_photo_after_login_text,
					currentJob.getTotalItemCount(), String.format("<b>%s</b>", itemName))));

			// Rating is offered only when detail reviews exist and report themselves rateable;
			// null reviews hide the entry.
			boolean canVote = !(item.detailReviews() == null || !item.detailReviews().get_rateable());
			if (canVote) {
				reviewLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Wipe.action("GoL_Location bewerten");
						naviListener.navigateToNewReview();
					}
				});

				reviewLayout.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the layout space that GONE would remove.
				reviewLayout.setVisibility(View.INVISIBLE);
			}

			Wipe.setCustomPageAttribute(wipeEventHandle, "GoL_DankeUpload_User");
		} else {
			txt1.setText(getString(R.string.thank_you));
			txt2.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.upload_photo_after_register_text,
					currentJob.getTotalItemCount(), String.format("<b>%s</b>", itemName))));

			reviewLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		trackingPage();
	}

	/**
	 * Chooses the page name by the vote flag and is called on every resume.
	 */
	private void trackingPage() {
		if (isVoteForNewLocation) {
			Wipe.page("golocal Bewertung Danke Fallback");
		} else {
			Wipe.page("golocal Bewertung Danke");
		}
	}

}
