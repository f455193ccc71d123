/*
 * Shows the list of fetched reviews for one location under a header that summarizes them. onStart
 * reads the Reviews object, the sorted review list, an all-sources flag and the hit item from the
 * arguments. It then builds the list through a RatingListAdapter and fills the header. With all
 * sources shown, the header shows a progress bar for the average score; otherwise it downloads the
 * first source's score image and logo. Taps on list rows are passed on as positions to the
 * listener set through setOnItemClickListener.
 */
package de.norviza.android.reviews;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.ImageDownloader;
import de.norviza.android.views.adapter.LinearLayoutForRecyclerAdapter;
import de.mellalor.oetb_search.results.support.reviews.ReviewInfo;
import de.mellalor.oetb_search.results.support.reviews.ReviewSource;
import de.mellalor.oetb_search.results.support.reviews.Reviews;

import java.io.Serializable;
import java.util.List;

/**
 *
 * This Fragment is used to display the list of fetched reviews.
 *
 * @ingroup reviews
 */
public class ReviewsDetailListFragment extends BaseFragment
{

	public static final String TAG = ReviewsDetailListFragment.class.getSimpleName();

	private Reviews reviews;
	private HitItem item;
	private List<ReviewInfo> sortedReviewInfosList;
	/**
	 * Chooses the header variant and is passed to the adapter; it is overwritten from the
	 * arguments on each start.
	 */
	private boolean allSources = true;
	private AdapterView.OnItemClickListener listener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Set on every view creation, so the fields read in onStart persist across configuration
		// changes.
		setRetainInstance(true);
		mainView = inflater.inflate(R.layout.fragment_reviewlist, null);
		return mainView;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Read parameters from Arguments Bundle
		Bundle bundle = getArguments();
		reviews = (Reviews) BundleHelper.getSingleObject(bundle);
		Serializable secondSerializable = BundleHelper.getSecondObject(bundle);
		// If the second object is absent or not a List, the list from an earlier start is kept,
		// which is null on the first start.
		if (secondSerializable != null && secondSerializable instanceof List)
		{
			try
			{
				sortedReviewInfosList = (List<ReviewInfo>)secondSerializable;
			}
			catch(ClassCastException cce)
			{
				cce.printStackTrace();
			}
		}
		allSources = BundleHelper.getSingleBoolean(bundle);
		item = BundleHelper.getHitItem(bundle);

		((TextView) mainView.findViewById(R.id.review_main_subtitle)).setText(item.name());
		mainView.findViewById(R.id.review_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Locations with an empty id do nothing on click.
				if (!item.locationId().equals(""))
				{
					ActivityHelper.showReviewMainActivity(getActivity(), getArguments());
				}
			}
		});

		// The list is built before the header; both use the values read above.
		fillRatingList();
		fillRatingHeader();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateToolbarTitle();
	}

	@Override
	public void updateToolbarTitle()
	{
		((ActivityBase) getActivity()).setToolbarTitle("Bewertungen");
	}

	/**
	 * Inserts the information about progress bar, score and logo.
	 */
	private void fillRatingHeader()
	{

		final ProgressBar pb = (ProgressBar) mainView.findViewById(R.id.ratingbar);
		final TextView scoreText = (TextView)mainView.findViewById(R.id.avrgscore);
		final ImageView rating = (ImageView) mainView.findViewById(R.id.rating);
		final ImageView logoView = (ImageView) mainView.findViewById(R.id.logo);

		// The score image and logo come from the first review of the first source, so both of
		// those lists must be non-empty.
		ReviewInfo info = reviews.get_sources().get(0).get_review_infos().get(0);
		String url = RatingImages.getScoreUrl(reviews.get_sources().get(0).get_review_infos().get(0));
		// The logo URL uses the first review's source name and the fixed file name logo.png.
		String logo = RatingImages.getRatingsImageFullURL(info.get_source(), RatingImages.ratingsImagesResolution, "logo.png");

		// Progressbar (only, if all filters enabled)
		if (!allSources)
		{
			pb.setVisibility(View.GONE);
			scoreText.setVisibility(View.GONE);

			ImageDownloader downloader = new ImageDownloader();
			// Each downloaded bitmap is set when its listener is called; until then the image
			// views keep their earlier content.
			downloader.loadBitmap(url, new SimpleListener<Bitmap>()
			{
				@Override
				public void onReturnData(Bitmap data)
				{
					rating.setImageBitmap(data);
				}
			});

			ImageDownloader logoDownloader = new ImageDownloader();
			logoDownloader.loadBitmap(logo, new SimpleListener<Bitmap>()
			{
				@Override
				public void onReturnData(Bitmap data)
				{
					logoView.setImageBitmap(data);
				}
			});
		}
		else
		{
			rating.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);

			// The average score out of 5 is scaled to percent and truncated, so 2.5 gives 50. This
			// score comes from the hit item's detail reviews, not from the Reviews object used for
			// the text below.
			int progress = (int) ((Double.parseDouble(item.detailReviews().get_average_score()) / 5) * 100);
			pb.setProgress(progress);
		}

		// Number of Ratings
		mainView.findViewById(R.id.rating_count).setVisibility(View.VISIBLE);
		TextView tv = (TextView) mainView.findViewById(R.id.rating_count);
		int count = 0;
		// The count adds up every source's total, not the entries of the sorted list; exactly one
		// uses the singular string.
		for (ReviewSource i : reviews.get_sources())
		{
			count += i.get_count();
		}
		if (count == 1)
		{
			tv.setText(getResources().getString(R.string.rating_from));
		}
		else
		{
			tv.setText(String.format(getResources().getString(R.string.ratings_from), count));
		}

		// Score
		TextView score = (TextView) mainView.findViewById(R.id.score);
		// The decimal point becomes a comma and the text is cut to three characters without
		// rounding, so "4.25" becomes "4,2".
		String scoreNumber = reviews.get_average_score().replace(".", ",");
		if (scoreNumber.length() > 3)
		{
			scoreNumber = scoreNumber.substring(0, 3);
		}
		String scoreLabel = scoreNumber + " " + getActivity().getString(R.string.fromfivestars);
		score.setText(scoreLabel);
	}

	/**
	 * Creates a RatingListAdapter and shows this adapter
	 */
	private void fillRatingList()
	{

		// Reviews
		RatingListAdapter adapter = new RatingListAdapter(sortedReviewInfosList, allSources);
		adapter.setClickListener(new SimpleListener<Integer>()
		{
			@Override
			public void onReturnData(Integer position)
			{
				if (listener != null)
				{
					// Only the position is passed on; the parent, the row view and the id are
					// null, null and -1.
					listener.onItemClick(null, null, position, -1);
				}
			}
		});
		LinearLayoutForRecyclerAdapter recyclerView = (LinearLayoutForRecyclerAdapter) mainView.findViewById(R.id.recycler_view);
		recyclerView.setRecyclerAdapter(adapter);
	}
}
