/*
 * Shows the thank-you screen after a review is published, showing the submitted star rating,
 * review text, today's date and, after login, the user's name. Callers pass the draft's stars and
 * text through setParameter, and the new-location flag through setVoteForNewLocation, before the
 * fragment starts. The three values are saved in onSaveInstanceState and read back in onCreateView
 * when the fragment is recreated. Each onStart rebuilds the views from these fields and the
 * arguments, and each onResume records a tracking page. Both the OK menu item and back finish the
 * hosting activity.
 */
package de.norviza.android.golocal;

import android.graphics.Bitmap;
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
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.golocal.data.RatingImages;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.ImageDownloader;
import de.norviza.android.tracking.Wipe;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.cyrilin.app.golocalsdk.ReviewDraft;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReviewsAfterPublishFragment extends BaseFragment {
    public static final String TAG = "ReviewsAfterPublishFragment";
    /**
     * Keys under which the three draft values are stored in the saved-instance bundle and read
     * back in onCreateView.
     */
    private static final String REVIEW_DRAFT_TEXT = "review_draft_text";
    private static final String REVIEW_DRAFT_STARS = "review_draft_stars";
    private static final String REVIEW_DRAFT_IS_NEW_LOC = "review_draft_is_new_loc";

    /**
     * Loaded in onCreateView and used as the toolbar navigation icon, so updateToolbarTitle relies
     * on onCreateView having run first.
     */
    private Drawable blueIcon;
    /**
     * Chooses which tracking page name trackingPage records; false unless setVoteForNewLocation or
     * restored state sets it.
     */
    private boolean isVoteForNewLocation = false;

    /**
     * Filled by setParameter or restored state; it is 0 if neither happened, and it selects the
     * star image URL in initViews.
     */
    private int reviewStarsCount;
    private String reviewText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_review_after_publish, null);
        setHasOptionsMenu(true);
        // Restored values replace whatever setParameter set only when the fragment is recreated; a
        // missing key falls back to false, 0 or an empty string.
        if(savedInstanceState != null) {
            isVoteForNewLocation = savedInstanceState.getBoolean(REVIEW_DRAFT_IS_NEW_LOC, false);
            reviewStarsCount = savedInstanceState.getInt(REVIEW_DRAFT_STARS, 0);
            reviewText = savedInstanceState.getString(REVIEW_DRAFT_TEXT, "");
        }
        blueIcon = getResources().getDrawable(R.drawable.button_blue_bg);
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views are filled on every start, so they always reflect the current fields and
        // arguments.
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
        // OK closes the whole activity instead of returning to an earlier fragment.
        if (item.getItemId() == R.id.menu_ok) {  // stepwise return to last screen
            getActivity().finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateToolbarTitle() {
        ((ActivityBase)getActivity()).setToolbarTitle(getString(R.string.my_rating));
        ((ActivityBase)getActivity()).setToolbarNavIcon(blueIcon);
    }


    @Override
    public boolean onBackPressed() {
        getActivity().finish();  // stepwise return to last screen
        return true;
    }

    /**
     * Fills the layout from the SDK user name, the arguments' hit item and "after_login" flag, and
     * the stored draft fields; the arguments must hold a hit item.
     */
    private void initViews() {
        String userName = GolocalSdk.getInstance().getUserName();
        final Bundle extras = getArguments();
        boolean afterLogin = extras.getBoolean("after_login");
        String hitName = BundleHelper.getHitItem(extras).name();

        ((TextView) (mainView.findViewById(R.id.reviewedit_subtitle))).setText(hitName);

        TextView txt1 = (TextView) (mainView.findViewById(R.id.txt1_after_publish));
        TextView txt2 = (TextView) (mainView.findViewById(R.id.txt2_after_publish));
        TextView txtAdresse = (TextView) (mainView.findViewById(R.id.txt_confirm_address));

        // The report link from the shared rating cell layout is hidden here, but it still keeps
        // its space because INVISIBLE is used.
        mainView.findViewById(R.id.ratingitemcell_report).setVisibility(View.INVISIBLE); // disable

        // Stars
        final ImageView stars = (ImageView) mainView.findViewById(R.id.ratingitemcell_stars);
        if (stars != null) {
            ImageDownloader downloader = new ImageDownloader();
            // The star count is turned into text, for example 4 becomes "4", to look up the score
            // image URL; the bitmap arrives later through the listener.
            downloader.loadBitmap(RatingImages.getTotalScoreUrl(String.valueOf(reviewStarsCount)),
                    new SimpleListener<Bitmap>() {
                        @Override
                        public void onReturnData(Bitmap data) {
                            stars.setImageBitmap(data);

                        }
                    });
        }

        // Today's date, formatted as two-digit day and month followed by a four-digit year, is
        // shown as the review date.
        final String date = new SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime());
        TextView textReview = (TextView) mainView.findViewById(R.id.ratingitemcell_txt);
        textReview.setText(reviewText);

        // After login the cell shows the user name with the date, and the thanks text names the
        // user. Otherwise only the date is shown, a generic thanks and the register text appear,
        // and the address hint is made visible.
        if (afterLogin) {
            TextView textName = (TextView) mainView.findViewById(R.id.ratingitemcell_date_name);
            textName.setText(String.format("%s am %s", userName, date));

            txt1.setText(getString(R.string.thank_you_user, userName));
            txt2.setText(Html.fromHtml(getString(R.string.review_after_login_text2, String.format("<b>%s</b>", hitName))));

            txtAdresse.setVisibility(View.GONE);

        } else {
            TextView textName = (TextView) mainView.findViewById(R.id.ratingitemcell_date_name);
            textName.setText(String.format("am %s", date));

            txt1.setText(getString(R.string.thank_you));
            txt2.setText(Html.fromHtml(getString(R.string.review_after_register_text3, String.format("<b>%s</b>", hitName))));

            txtAdresse.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackingPage();
    }


    /**
     * Runs on every resume, so each return to the screen records the page again; the flag picks
     * which of the two page names is sent.
     */
    private void trackingPage() {
        if(isVoteForNewLocation) {
            Wipe.page("golocal Bewertung Danke Fallback");
        } else {
            Wipe.page("golocal Bewertung Danke");
        }
    }

    public void setVoteForNewLocation(boolean isVoteForNewLocation) {
        this.isVoteForNewLocation = isVoteForNewLocation;
    }

    /**
     * Copies the stars and text from the draft; it must run before onStart, because initViews
     * reads these fields.
     */
    public void setParameter(ReviewDraft reviewDraft) {
        reviewStarsCount = reviewDraft.getStarsCount();
        reviewText = reviewDraft.getText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(REVIEW_DRAFT_TEXT, reviewText);
        outState.putInt(REVIEW_DRAFT_STARS, reviewStarsCount);
        outState.putBoolean(REVIEW_DRAFT_IS_NEW_LOC, isVoteForNewLocation);
    }
}
