package de.norviza.android.golocal;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.golocal.data.RatingImages;
import de.norviza.android.interfaces.IRatingsDataModel;
import de.norviza.android.interfaces.IRatingsDataModelListener;
import de.norviza.android.tools.IntentTool;
import de.norviza.android.tools.RatingHelper;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.tracking.Wipe;
import de.mellalor.oetb_search.results.support.reviews.ReviewInfo;
import de.mellalor.oetb_search.results.support.reviews.ReviewSource;
import de.mellalor.oetb_search.results.support.reviews.Reviews;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviewsDetailFragment extends BaseFragment implements IRatingsDataModelListener {

	public static final String TAG = "ReviewsDetailFragment";
	private TextView detailDateTv;
    private TextView detailTextv;
    private TextView detailTitleTv;
    private TextView detailReportSpamTv;
    private TextView detailSourceTv;
    private ImageView detailScore;
	/**
	 * Zero-based index into ratingInfosList of the review on screen; the toolbar shows it plus
	 * one.
	 */
	private int position;
	/**
	 * The argument bundle the position was last read from, compared by reference in onStart.
	 */
	private Bundle positionArguments;
    private List<ReviewInfo> ratingInfosList;
	private ReviewInfo currentRatingDetail;
	private Reviews ratings;
    private ScrollView detailScrollView;
    /**
     * Toolbar text built in updateView from the position and list size; the item title from
     * setItemTitle goes into the subtitle view instead.
     */
    private String titleText;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_reviewdetail, null);
        View basicHead = mainView.findViewById(R.id.stub_ratingitemcell);
        basicHead.setPadding(10, 10, 10, 10);
        detailTitleTv = (TextView) mainView.findViewById(R.id.review_detail_subtitle);
        detailScore = (ImageView) basicHead.findViewById(R.id.ratingitemcell_stars);
        detailSourceTv = (TextView) basicHead.findViewById(R.id.ratingitemcell_sourcename);
        detailDateTv = (TextView) basicHead.findViewById(R.id.ratingitemcell_date_name);
        detailTextv = (TextView) basicHead.findViewById(R.id.ratingitemcell_txt);
        detailScrollView = (ScrollView) mainView.findViewById(R.id.detailsreview_scrollview);
        detailReportSpamTv = (TextView) mainView.findViewById(R.id.ratingitemcell_report);

        return mainView;
    }

    /**
     * Stored only; the subtitle shows it on the next updateView.
     */
    public void setItemTitle(String title) {
        this.title = title;
    }

	@Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();

        // An activity that owns the ratings model supplies the data; otherwise a Reviews object is
        // taken from the arguments.
        if(getActivityBase() instanceof IRatingsDataModel) {
            this.ratings = ((IRatingsDataModel) getActivity()).getRatings();
        }
        else {
            this.ratings = (Reviews) BundleHelper.getSingleObject(bundle);
        }

        this.ratingInfosList = this.ratings.get_review_infos();
        // The start index is read from new arguments only; a later start with the same arguments
        // keeps the review the user paged to.
        if (bundle != this.positionArguments) {
            this.position = BundleHelper.getSingleInteger(bundle);
            this.positionArguments = bundle;
        }

        updateView();

        // Opens the review writing activity with this fragment's arguments, but only when the hit
        // item exists and has a non-empty location id.
        this.mainView.findViewById(R.id.detailreview_review_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HitItem item = BundleHelper.getHitItem(getArguments());
                        if (item != null && !item.locationId().equals("")) {
                            ActivityHelper.showReviewMainActivity(getActivity(), getArguments());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // With one review or none, the view drawn in onStart is left as it is.
        if(this.ratingInfosList != null && this.ratingInfosList.size() > 1) {
            updateView();
        }
    }

    @Override
    public void updateToolbarTitle() {
        ((ActivityBase)getActivity()).setToolbarTitle(titleText);
    }

    public ReviewsDetailFragment() {
		setHasOptionsMenu(true);
		// The instance is retained across configuration changes, which keeps the current position,
		// while onStart still reloads the data.
		setRetainInstance(true);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
        MenuItem previousMenu = menu.findItem(R.id.menu_previous);
        MenuItem nextMenu = menu.findItem(R.id.menu_next);
        // Next is disabled when the position is the last index, for example size 3 and position 2
        // gives 3 <= 3. An alpha of 130 out of 255 dims the icon to match.
        if (this.ratingInfosList.size() <= (position+1)) {
        	nextMenu.setEnabled(false);
			nextMenu.getIcon().setAlpha(130);
        } else {
        	nextMenu.setEnabled(true);
            nextMenu.getIcon().setAlpha(255);
        }
        // Previous is disabled only at the first review.
        if (this.position == 0) {
        	previousMenu.setEnabled(false);
			previousMenu.getIcon().setAlpha(130);
        } else {
        	previousMenu.setEnabled(true);
            previousMenu.getIcon().setAlpha(255);
        }
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_review_details, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean update = false;

        switch (item.getItemId()) {

            case R.id.menu_next:
                // At either end the position does not change, but the item is still handled and
                // the view is redrawn.
                if (this.ratingInfosList.size() > (position+1))
                    position +=1;
                update = true;
                break;

            case R.id.menu_previous:

                if (this.position > 0)
                    position -=1;
                update = true;
                break;

        }
		// Runs for every item, so onPrepareOptionsMenu recomputes the enabled states after the
		// position changes.
		ActivityHelper.invalidateOptionsMenu(getActivity());

        // Items other than next and previous go on to the superclass.
        if (update)
            updateView();
        else
            return super.onOptionsItemSelected(item);

        return true;
    }

    /**
     * Redraws every part of the screen for ratingInfosList at the current position; position must
     * be a valid index into that list.
     */
    private void updateView() {
        // For example position 0 in a list of 5 passes 1 and 5 to the x_from_y format.
        this.titleText = String.format(getActivity().getString(R.string.x_from_y),
                position+1, ratingInfosList.size());
        updateToolbarTitle();

		detailTitleTv.setText(this.title);
        this.currentRatingDetail = ratingInfosList.get(position);

        // A null entry stops here, so the views below keep showing the previous review.
        if(currentRatingDetail == null)
            return;

        String reviewSourceId = this.currentRatingDetail.get_source();
        ReviewSource reviewSource = this.ratings.findSource(reviewSourceId);

        // detailScore
		if(this.detailScore != null) {
            // -1 means no usable score. get_score_id is tried first and get_score only when that
            // yields a negative value; if both fail to parse, -1 is passed on to pick the image.
            double score = -1;
            String imageName;
            String ratingImageUrl;
            String ratingImageFileFullName;

            try {
                score = Double.parseDouble(this.currentRatingDetail.get_score_id());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (score < 0) {
                try {
                    score = Double.parseDouble(this.currentRatingDetail.get_score());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // One file name serves both the download URL and the local file path, built from the
            // same source id and resolution; insertImage receives both.
            imageName = RatingImages.getImageFileNameForScore(score);
            ratingImageUrl = RatingImages.getRatingsImageFullURL(reviewSourceId,
                    RatingImages.ratingsImagesResolution.toString(), imageName);
            ratingImageFileFullName = RatingImages.getRatingsImageFullPath(
                    reviewSourceId, RatingImages.ratingsImagesResolution.toString(), imageName);

            RatingImages.insertImage(detailScore, ratingImageFileFullName, ratingImageUrl, null);
        }

        // detailDateTv
        String userDate = this.currentRatingDetail.get_author();
        // The author is shown alone unless the formatted date has text; in that case both go into
        // the rating_date_from string.
        String formatedDate = StringFormatTool.formatDateFromUStoGerman(currentRatingDetail.get_date());

        if (StringFormatTool.hasText(formatedDate))
            userDate = getString(R.string.rating_date_from, userDate, formatedDate);

        detailDateTv.setText(userDate);

        String ratingText = this.currentRatingDetail.get_text();

        //	detailTextv
        if (!StringFormatTool.hasText(ratingText))
            ratingText = this.currentRatingDetail.get_score_text();


        // Abbreviated text that has a link gets an appended anchor labelled with the "more"
        // string, and LinkMovementMethod makes that anchor clickable.
        if (this.currentRatingDetail.is_text_abbreviated() && StringFormatTool.hasText(ratingText)
                && StringFormatTool.hasText(this.currentRatingDetail.get_link()) ) {

            detailTextv.setMovementMethod(LinkMovementMethod.getInstance());
            detailTextv.setText(Html.fromHtml(String.format("%s<a href=%s>%s</a>", ratingText,
                    this.currentRatingDetail.get_link(), getString(R.string.more))));

        } else {
            this.detailTextv.setText(ratingText);
        }

        // detailSourceTv
        String displayName = "";
        String link = "";
        // An unknown source shows its raw source id as the name, without a link.
        if (reviewSource != null) {
            displayName = reviewSource.get_display_name();
            if (StringFormatTool.hasText(reviewSource.get_link()))
                link = reviewSource.get_link();
        }
        else
            displayName = reviewSourceId;

        // The colour and underline cover characters 4 up to 4 plus the name length. The display
        // name must therefore begin at index 4 of the formatted via_source text; for example, a
        // 7-character name spans 4 to 11.
        Spannable text = new SpannableString(getString(R.string.via_source, displayName));
        text.setSpan(new ForegroundColorSpan(getResources().
                getColor(RatingHelper.getRatingPartnerColorResId(reviewSourceId ))),
                4, 4 + displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if ( StringFormatTool.hasText(link) ) {
            text.setSpan(new UnderlineSpan(),  4, 4 + displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final String linkSource = link;
            // The listener is only set when a link exists. It is cleared when paging to a review
            // without a link.
            detailSourceTv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentTool.showWebsite(ReviewsDetailFragment.this.getContext(), linkSource);
                        }
                    });
        } else {
            detailSourceTv.setOnClickListener(null);
        }

        detailSourceTv.setText(text);

		// The scroll view is first given full-width, wrap-content params below the first
		// separator. Its original params are put back in a runnable posted to the view and a new
		// layout is requested, so the view is measured twice whenever the review changes.
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)detailScrollView.getLayoutParams();
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW, mainView.findViewById(R.id.review_detail_first_spline).getId());
		detailScrollView.setLayoutParams(rlp);
		detailScrollView.post(new Runnable() {
			public void run() {
				detailScrollView.setLayoutParams(lp);
				detailScrollView.requestLayout();
			}
		});

        // detailReportSpamTv
        if("golocal".equals(reviewSourceId)) {
			// Report only for golocal reviews enabled
            if(StringFormatTool.hasText(extractGolocalId(currentRatingDetail.get_reportspam()))) {
				detailReportSpamTv.setVisibility(View.VISIBLE);
				detailReportSpamTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Bundle args = ReviewsDetailFragment.this.getArguments();
						final HitItem hitItem = BundleHelper.getHitItem(args);
						// The index comes from the arguments, so after paging it can differ from
						// the review being shown, while the id reported below comes from the
						// current review.
						final int pos = BundleHelper.getSingleInteger(args);
						Wipe.detailAction("Bewertung melden",
								new Wipe.DetailTrackItem(hitItem, pos));
						ReviewReportFragment f = new ReviewReportFragment();
						// The report screen gets the extracted id, the hit item and that index.
						Bundle b = ReviewReportFragment.bundleForRatingId(
								extractGolocalId(currentRatingDetail.get_reportspam()));
						BundleHelper.putHitItem(b, hitItem);
						BundleHelper.putSingleInteger(b, pos);
						f.setArguments(b);
						((ActivityBase)getActivity()).openFragment(f, ReviewReportFragment.TAG);
					}
				});
			} else {
				detailReportSpamTv.setVisibility(View.GONE);
			}
		} else {
        	// in reviews of different source -> explain report via source
            detailReportSpamTv.setVisibility(View.VISIBLE);
			// The source's display name is captured for the dialog, where
			// report_spam_other_sources takes it as all four of its arguments.
			final String finalDisplayName = displayName;
            detailReportSpamTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Wipe.action(String.format("%s Bewertung melden", currentRatingDetail.get_source()));
                    String text = getString(R.string.report_spam_other_sources, finalDisplayName,
                            finalDisplayName, finalDisplayName, finalDisplayName);
                    SimpleDialogs.showOneChoiceDialog((Activity)getContext(), text,
                            getString(R.string.ok), null);
                }
            });
        }
	}

    /**
     * Returns the decoded value of the first id parameter that follows a question mark or an
     * ampersand, or null when the URL is empty, has no such parameter, or decodes to nothing. For
     * example "rate?x=1&id=ab&y=2" gives "ab" before decoding.
     */
    static String extractGolocalId(String reportSpamUrl) {
        if(StringFormatTool.hasText(reportSpamUrl)) {
            Pattern ptrn = Pattern.compile("[&\\?]id=([^&]+)");
            Matcher mtch = ptrn.matcher(reportSpamUrl);
            if(mtch.find()) {
                String encodedId = mtch.group(1);
                if (StringFormatTool.hasText(encodedId)) {
                    String decodedId = StringFormatTool.utf8Decode(encodedId);
                    if (StringFormatTool.hasText(decodedId)) {
                        return decodedId;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onDataChanged() {
        // A detached fragment has no activity, and the update is then skipped.
        IRatingsDataModel fragment = (IRatingsDataModel)getActivity();
        if (fragment == null) return;
        this.ratings = fragment.getRatings();
        // The position is kept when new data arrives, limited to the last index of a shorter list.
        this.ratingInfosList = this.ratings.get_review_infos();
        // A shorter list clamps the position, for example position 5 and a new size of 3 give 2;
        // an empty list gives 0.
        if (this.position >= this.ratingInfosList.size())
            this.position = Math.max(0, this.ratingInfosList.size() - 1);

        updateView();
    }
}
