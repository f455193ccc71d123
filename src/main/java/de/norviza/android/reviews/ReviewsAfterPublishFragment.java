/*
 * Shows the confirmation page after a review is published: the location name, a star image, the
 * review text and today's date. The wording differs for a user who just logged in and one who just
 * registered. Stars, text and the new-location flag are set through setParameter and
 * setVoteForNewLocation, written out in onSaveInstanceState and read back in onCreateView, so they
 * survive recreation. initViews fills the views on each start from these fields and the arguments
 * bundle, and onResume reports a tracking page whose name depends on the flag. The OK item and the
 * back key both finish the hosting activity.
 */
package de.norviza.android.reviews;

import android.graphics.drawable.Drawable;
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
import de.norviza.android.tracking.Wipe;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.cyrilin.app.golocalsdk.ReviewDraft;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @ingroup reviews
 * Diese Klasse stellt die Seite dar, die nach dem erfolgreichen publizieren einer Bewertung
 * dem Benutzer angezeigt wird.
 */
public class ReviewsAfterPublishFragment
		extends BaseFragment
{

	public static final String TAG = ReviewsAfterPublishFragment.class.getSimpleName();

	/**
	 * Bundle keys under which the three review fields are saved and restored.
	 */
	private static final String REVIEW_DRAFT_TEXT = "review_draft_text";
	private static final String REVIEW_DRAFT_STARS = "review_draft_stars";
	private static final String REVIEW_DRAFT_IS_NEW_LOC = "review_draft_is_new_loc";

	/**
	 * Picks which page name trackingPage reports; it is saved and restored with the review fields.
	 */
	private boolean isVoteForNewLocation = false;

	/**
	 * Star count handed to RatingImages to choose the score image; it is 0 after a restore with no
	 * saved value.
	 */
	private int reviewStarsCount;
	private String reviewText;

	private Drawable blueIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.fragment_review_after_publish, null);
		setHasOptionsMenu(true);


		// Only a recreated fragment restores here; on first creation the values set by
		// setParameter stay untouched. Missing keys fall back to false, 0 and an empty text.
		if (savedInstanceState!=null){
			isVoteForNewLocation = savedInstanceState.getBoolean(REVIEW_DRAFT_IS_NEW_LOC,false);
			reviewStarsCount = savedInstanceState.getInt(REVIEW_DRAFT_STARS,0);
			reviewText = savedInstanceState.getString(REVIEW_DRAFT_TEXT,"");
		}

		// Loaded once per view creation and later set as the toolbar navigation icon in
		// updateToolbarTitle.
		blueIcon = getResources().getDrawable(R.drawable.button_blue_bg);

		return mainView;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// initViews runs on every start, so the page is rebuilt from the current fields and
		// arguments each time it becomes visible, before the toolbar is set.
		initViews();
		updateToolbarTitle();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_ok, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Starts true so the OK item counts as handled; any other item takes the base class
		// result.
		boolean hasSelection = true;
		switch (item.getItemId())
		{
			case R.id.menu_ok:
				getActivity().finish();
				break;
			default:
				hasSelection = super.onOptionsItemSelected(item);
		}
		return hasSelection;
	}

	@Override
	public void updateToolbarTitle()
	{
		// The cast requires the host activity to be an ActivityBase.
		final ActivityBase act = (ActivityBase)getActivity();

		act.setToolbarTitle(getString(R.string.my_rating));
		act.setToolbarNavIcon(blueIcon);
	}

	@Override
	public boolean onBackPressed() {
		// Back, like the OK item, finishes the whole hosting activity instead of returning to an
		// earlier screen.
		getActivity().finish();
		return true;
	}

	/**
	 * Reads the after_login flag and the hit item from the arguments, which must be present
	 * because getBoolean is called on them directly, then fills the subtitle, score image, text,
	 * date line and the two message texts.
	 */
	private void initViews()
	{
		String userName = GolocalSdk.getInstance().getUserName();
		Bundle bundle = getArguments();
		// An absent key reads as false, which gives the just-registered variant below.
		boolean isAfterLogin = bundle.getBoolean("after_login");
		final HitItem item = BundleHelper.getHitItem(bundle);
		String locationName = item.name();
		((TextView) mainView.findViewById(R.id.reviewedit_subtitle)).setText(locationName);

		TextView text1View = (TextView) mainView.findViewById(R.id.txt1_after_publish);
		TextView text2View = (TextView) mainView.findViewById(R.id.txt2_after_publish);
		TextView tvConfirm = (TextView) mainView.findViewById(R.id.txt_confirm_address);

		// Score view
		ImageView score = ((ImageView) mainView.findViewById(R.id.ratingitemcell_stars));
		// The score image is loaded only when the layout contains this view.
		if (score != null)
		{
			// The star count is widened to double to pick the file, so 4 stars becomes 4.0. The
			// URL and local path are then built from that file name for the fixed "golocal" source
			// and the shared resolution.
			final String imageFileName = RatingImages.getImageFileNameForScore((double) reviewStarsCount);
			String url = RatingImages.getRatingsImageFullURL("golocal", RatingImages.ratingsImagesResolution, imageFileName);
			String imagePath = RatingImages.getRatingsImageFullPath("golocal", RatingImages.ratingsImagesResolution, imageFileName);
			RatingImages.insertImage(score, imagePath, url,null);
		}

		// Date
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		// The date shown is the device's current day at display time, formatted as day.month.year
		// with zero padding.
		String currentDate = sdf.format(Calendar.getInstance().getTime());

		// View Texts
		((TextView) mainView.findViewById(R.id.ratingitemcell_txt)).setText(reviewText);

		// Logged-in users see their name before the date and the address confirmation hint is
		// hidden. Newly registered users see only the date, and the hint is shown.
		if (isAfterLogin)
		{
			((TextView) mainView.findViewById(R.id.ratingitemcell_date_name)).setText(String.format("%s am %s", userName, currentDate));

			text1View.setText(getString(R.string.review_after_login_text1, userName));
			// The location name is wrapped in bold tags before insertion, and the result is
			// rendered as HTML.
			text2View.setText(Html.fromHtml(getString(R.string.review_after_login_text2, String.format("<b>%s</b>", locationName))));

			tvConfirm.setVisibility(View.GONE);
		}
		else
		{
			((TextView) mainView.findViewById(R.id.ratingitemcell_date_name)).setText(String.format("am %s", currentDate));

			text1View.setText(getString(R.string.review_after_register_text1));

			String html = getString(R.string.review_after_register_text3, String.format("<b>%s</b>",locationName));
			text2View.setText(Html.fromHtml(html));

			tvConfirm.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		trackingPage();
	}

	private void trackingPage()
	{
		if(isVoteForNewLocation)
		{
			Wipe.page("golocal Bewertung Danke Fallback");
		}
		else
		{
			Wipe.page("golocal Bewertung Danke");
		}
	}

	/**
	 * Must be set before onResume for the reported page name to reflect it.
	 */
	public void setVoteForNewLocation(boolean isVoteForNewLocation)
	{
		this.isVoteForNewLocation = isVoteForNewLocation;
	}

	/**
	 * Copies stars and text from the draft. initViews reads these fields in onStart, so this must
	 * be called before the fragment starts. After recreation the saved values replace them.
	 */
	public void setParameter(ReviewDraft reviewDraft) {
		this.reviewStarsCount = reviewDraft.getStarsCount();
		this.reviewText = reviewDraft.getText();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(REVIEW_DRAFT_TEXT,reviewText);
		outState.putInt(REVIEW_DRAFT_STARS,reviewStarsCount);
		outState.putBoolean(REVIEW_DRAFT_IS_NEW_LOC,isVoteForNewLocation);
	}
}
