/*
 * Shows one review at a time from a sorted list passed in the arguments. Previous and next menu
 * items page through the list, and the toolbar shows the position as "x of y". onStart reads the
 * Reviews object, the list and a start index from the arguments bundle. updateView then fills the
 * title, score image, author and date, text and a source link for the current index. The instance
 * is retained and the index is taken only from a new arguments bundle, so the index the user paged
 * to survives configuration changes. onPrepareOptionsMenu dims and disables the arrow at either
 * end of the list, and the review button opens the review activity for locations that have an id.
 */
package de.norviza.android.reviews;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.tools.StringFormatTool;
import de.mellalor.oetb_search.results.support.reviews.ReviewInfo;
import de.mellalor.oetb_search.results.support.reviews.ReviewSource;
import de.mellalor.oetb_search.results.support.reviews.Reviews;

import java.util.List;

/**
 * @ingroup reviews
 */
public class ReviewsDetailFragment extends BaseFragment
{
    public static final String TAG = ReviewsDetailFragment.class.getSimpleName();

    /**
     * Zero-based index into sortedReviewInfosList of the review on screen; the menu handlers keep
     * it between 0 and size minus 1.
     */
    private int position;
    /**
     * The arguments bundle the index was last read from, compared by identity in onStart.
     */
    private Bundle positionArguments;

    private Reviews reviews;
    private List<ReviewInfo> sortedReviewInfosList;
    /**
     * Toolbar text built from position plus one and the list size, so index 2 of 5 reviews reads
     * as 3 of 5.
     */
    private String titleText;
    /**
     * Location title shown above each review; it stays null unless setItemTitle was called.
     */
    private String title;

    private TextView tvSourceName;
    private TextView tvDate;
    private TextView tvText;
    private ImageView ivScore;
    private TextView tvTitle;

    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_reviewdetail, null);
        View descriptionView = mainView.findViewById(R.id.stub_ratingitemcell);
        // Padding is given in pixels on all four sides of the included rating cell.
        descriptionView.setPadding(10, 10, 10, 10);
        tvTitle = (TextView) mainView.findViewById(R.id.review_detail_subtitle);
        // The score, source, date and text views sit inside the included rating cell, so they are
        // looked up on it and not on the whole page.
        ivScore = (ImageView) descriptionView.findViewById(R.id.ratingitemcell_stars);
        tvSourceName = (TextView) descriptionView.findViewById(R.id.ratingitemcell_sourcename);
        tvDate = (TextView) descriptionView.findViewById(R.id.ratingitemcell_date_name);
        tvText = (TextView) descriptionView.findViewById(R.id.ratingitemcell_txt);
        scrollView = (ScrollView) mainView.findViewById(R.id.detailsreview_scrollview);
        return mainView;
    }

    public void setItemTitle(String title)
    {
        this.title = title;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Bundle bundle = getArguments();
        // Unlike the index, the Reviews object and the list are read again on every start.
        reviews = (Reviews) BundleHelper.getSingleObject(bundle);
        // The position is read from new arguments only; a later start with the same arguments keeps
        // the review the user paged to.
        if (bundle != positionArguments)
        {
            position = BundleHelper.getSingleInteger(bundle);
            positionArguments = bundle;
        }
        // Unchecked cast. updateView indexes this list directly, so it has to hold ReviewInfo
        // entries in display order and contain the current index.
        sortedReviewInfosList = (List) BundleHelper.getSecondObject(bundle);

        updateView();

        mainView.findViewById(R.id.detailreview_review_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = getArguments();
                HitItem item = BundleHelper.getHitItem(bundle);
                // Only items with a non-empty location id open the review screen; clicks for other
                // items do nothing.
                if (item != null && !item.locationId().equals(""))
                {
                    ActivityHelper.showReviewMainActivity(getActivity(), getArguments());
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The toolbar count is refreshed here only when there is more than one review; updateView
        // has already set it during onStart.
        if (sortedReviewInfosList != null && sortedReviewInfosList.size() > 1)
        {
            titleText = String.format(getActivity().getString(R.string.x_from_y), position + 1, sortedReviewInfosList.size());
            updateToolbarTitle();
        }
    }

    @Override
    public void updateToolbarTitle()
    {
        ((ActivityBase) getActivity()).setToolbarTitle(titleText);
    }

    /**
     * Retained across configuration changes so the index and the lists read from the arguments
     * survive. The options menu is requested already in the constructor, before attachment.
     */
    public ReviewsDetailFragment()
    {
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem prev = menu.findItem(R.id.menu_previous);
        MenuItem next = menu.findItem(R.id.menu_next);

        // Next is disabled at the last index: with 5 reviews and index 4, 5 <= 5 holds. The icon
        // alpha of 130 dims a disabled arrow, and 255 restores it.
        if (sortedReviewInfosList.size() <= position + 1)
        {
            next.setEnabled(false);
            next.getIcon().setAlpha(130);
        }
        else
        {
            next.setEnabled(true);
            next.getIcon().setAlpha(255);
        }

        // Previous is disabled only at the first index.
        if (position == 0)
        {
            prev.setEnabled(false);
            prev.getIcon().setAlpha(130);
        }
        else
        {
            prev.setEnabled(true);
            prev.getIcon().setAlpha(255);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_review_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Stays false for items other than the two arrows, so those items fall through to the base
        // class.
        boolean hasSelection = false;
        switch (item.getItemId())
        {
            case R.id.menu_previous:
                // The bounds checks keep the index in range even if a disabled arrow fires, and
                // the item counts as handled either way.
                if (position > 0)
                {
                    position--;
                }
                hasSelection = true;
                break;
            case R.id.menu_next:
                if (sortedReviewInfosList.size() > position + 1)
                {
                    position++;
                }
                hasSelection = true;
                break;
        }

        // Invalidated on every selection so that onPrepareOptionsMenu re-evaluates which arrows
        // are enabled for the new index.
        ActivityHelper.invalidateOptionsMenu(getActivity());
        if (hasSelection)
        {
            updateView();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateView()
    {
        titleText = String.format(getActivity().getString(R.string.x_from_y), position + 1, sortedReviewInfosList.size());
        updateToolbarTitle();
        // A null entry leaves everything except the toolbar count unchanged.
        ReviewInfo ratingDetail = sortedReviewInfosList.get(position);
        if (ratingDetail != null)
        {
            tvTitle.setText(title);
            String name = ratingDetail.get_source();
            String link = "";
            // The source is lowercased only to match the names in the Reviews sources. The
            // displayed name keeps its case, and the link stays empty when no source matches.
            String source = ratingDetail.get_source().toLowerCase();
            List<ReviewSource> sources = reviews.get_sources();
            for (ReviewSource s : sources)
            {
                if (source.equals(s.get_name()))
                {
                    link = s.get_link();
                    break;
                }
            }

            // Score view
            if (ivScore != null)
            {
                // The score is parsed from its string form; text that is not a number throws
                // NumberFormatException here.
                Double scoreValue = Double.parseDouble(ratingDetail.get_score());

                // A score id of "gut_guenstig", in any case, uses a fixed drawable instead of a
                // star image chosen by the score value.
                if(ratingDetail.get_score_id() != null && ratingDetail.get_score_id().equalsIgnoreCase("gut_guenstig"))
                {
                    ivScore.setImageResource(R.drawable.score_gut_guenstig);
                }
                else
                {
                    final String imageFileName = RatingImages.getImageFileNameForScore(scoreValue);
                    // The review's source name selects which image set the star file is taken
                    // from.
                    String url = RatingImages.getRatingsImageFullURL(name, RatingImages.ratingsImagesResolution, imageFileName);
                    String imagePath = RatingImages.getRatingsImageFullPath(name, RatingImages.ratingsImagesResolution, imageFileName);
                    RatingImages.insertImage(ivScore, imagePath, url, null);
                }

                // Author name, followed by the date label and the German-formatted date only when
                // that formatting yields text.
                String authorDate = ratingDetail.get_author();
                String dateString = StringFormatTool.formatDateFromUStoGerman(ratingDetail.get_date());
                if (StringFormatTool.hasText(dateString))
                {
                    authorDate += getString(R.string.rating_date_from) + dateString;
                }
                tvSourceName.setText(name);
                tvDate.setText(authorDate);
                // An empty review text falls back to the score text.
                tvText.setText(ratingDetail.get_text().equals("") ? ratingDetail.get_score_text() : ratingDetail.get_text());

                // LinkMovementMethod makes the anchor tappable. The next line replaces the plain
                // name with "via" and the name linked to the matched source link.
                tvSourceName.setMovementMethod(LinkMovementMethod.getInstance());
                tvSourceName.setText(Html.fromHtml("via <a href=" + link + ">" + name + "</a>"));
            }

            // The scroll view is temporarily placed below the first divider with wrap-content
            // height. The original params, kept here, are put back after that layout pass, which
            // lays out the view again for the new review.
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();

            final RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // addRule needs the divider view's id, so the divider is looked up on mainView on each
            // call.
            tempParams.addRule(RelativeLayout.BELOW, mainView.findViewById(R.id.review_detail_first_spline).getId());
            scrollView.setLayoutParams(tempParams);
            // Restore the original layout params after the temporary layout pass
            scrollView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    scrollView.setLayoutParams(params);
                    scrollView.requestLayout();
                }
            });
        }
    }
}
