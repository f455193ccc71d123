/*
 * Shows the full review list for one hit item as a scrolling list. A header holds the summary
 * score, the rating count and a button to write a review, and a footer is added while more reviews
 * exist than have been sent. The host activity owns the review data. onStart pulls the data once,
 * and the scroll listener asks the activity for more. The activity reports back through
 * onDataChanged, which re-reads the data and refreshes the header and the list.
 */
package de.norviza.android.golocal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityBase;
import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.fragments.BaseFragment;
import de.norviza.android.golocal.data.RatingImages;
import de.norviza.android.interfaces.IRatingsDataModel;
import de.norviza.android.interfaces.IRatingsDataModelListener;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.ImageDownloader;
import de.norviza.android.views.adapter.RecyclerViewScrollableHeaderAdapterWrapper;
import de.mellalor.oetb_search.results.support.reviews.Reviews;

public class ReviewsDetailListFragment extends BaseFragment implements IRatingsDataModelListener {
	public static final String TAG = "ReviewsDetailListFragment";
	private Reviews reviews;
	private HitItem item;

	/**
	 * Receives taps on reviews; it may stay null, and then taps are dropped.
	 */
	private AdapterView.OnItemClickListener listener;
	private RecyclerView recyclerView;
	private RatingListAdapter ratingAdapter;
	/**
	 * Wraps the rating adapter to add the header row and, while more reviews remain, the footer
	 * row; list updates must notify this wrapper, since it is the adapter attached to the list.
	 */
	private RecyclerViewScrollableHeaderAdapterWrapper<RatingListAdapter.RatingListViewHoder> headerFooterAdapter;

	// RatingHeader:
	private ImageView ivRatingScore;
	/**
	 * These header views stay null until the header is created, so updateRatingHeader checks each
	 * one before use.
	 */
	private TextView tvRatingCount;
	private TextView tvRatingScore;

	public ReviewsDetailListFragment() {

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		this.setRetainInstance(true);
		mainView = layoutInflater.inflate(R.layout.fragment_reviewlist, null);
		return mainView;
	}

	/**
	 * Rebuilds the whole list on every start. It reads the reviews from the host activity, which
	 * must implement IRatingsDataModel, and the hit item from the fragment arguments.
	 */
	@Override
	public void onStart() {
		super.onStart();
		final Bundle bundle = this.getArguments();
		reviews = ((IRatingsDataModel)getActivity()).getRatings();
		item = BundleHelper.getHitItem(bundle);

		((TextView) mainView.findViewById(R.id.review_main_subtitle)).setText(item.name());

		recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		ratingAdapter = new RatingListAdapter(getResources(), reviews);
		ratingAdapter.setClickListener(new SimpleListener<Integer>() {
			@Override
			public void onReturnData(Integer data) {
				// Forwards the tapped position as the click position, with no parent or view and
				// an id of -1.
				if (listener != null)
					listener.onItemClick(null, null, data, -1);
			}
		});

		RecyclerViewScrollableHeaderAdapterWrapper.ViewCreator headerCreator = new RecyclerViewScrollableHeaderAdapterWrapper.ViewCreator() {
			public View create(ViewGroup parent) {
				View header = LayoutInflater.from(getContext()).inflate(R.layout.fragment_reviewlist_header, parent, false);

				ivRatingScore = (ImageView) header.findViewById(R.id.ratingbar);
				tvRatingCount = (TextView) header.findViewById(R.id.rating_count);
				tvRatingScore = (TextView) header.findViewById(R.id.score);
				header.findViewById(R.id.review_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Only items with a non-empty location id open the review screen, and the
						// fragment's own arguments are passed on.
						if (!item.locationId().equals(""))
							ActivityHelper.showReviewMainActivity(getActivity(), getArguments());
					}
				});
				// Fills the header at once, because data that arrived before inflation could not
				// reach the views while they were still null.
				updateRatingHeader();
				return header;
			}
		};
		RecyclerViewScrollableHeaderAdapterWrapper.ViewCreator footerCreator = null;
		// The footer is only added when fewer reviews were sent than exist in total, for example
		// 10 of 37.
		if (reviews.get_sources_size() < reviews.get_totalcount_all()) {
			footerCreator = new RecyclerViewScrollableHeaderAdapterWrapper.ViewCreator() {
				public View create(ViewGroup parent) {
					return LayoutInflater.from(getContext()).inflate(R.layout.fragment_reviewlist_footer, parent, false);
				}
			};
		}

		headerFooterAdapter = new RecyclerViewScrollableHeaderAdapterWrapper<>(ratingAdapter, headerCreator, footerCreator);
		recyclerView.setAdapter(headerFooterAdapter);

		// onStart runs again after each stop, so clearing first keeps a single scroll listener
		// instead of stacking one per start.
		recyclerView.clearOnScrollListeners();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			/*
			 * workaround to avoid double-loading:
			 * when we reach the last element and ask the parent for more elements, the parent returns immediately but...
			 * ...the onScrolled will be executed afterwards and detects latest item, then asks the parent for more reviews, the parent returns immediately... and so on
			 */
			int alreadyLoadedFor = 0;

			@Override
			public void onScrolled(final RecyclerView recyclerView,
								   final int dx, final int dy) {
				final int currentReviewSize = reviews.get_review_infos_size();
				// Once all reviews are loaded, the footer is removed and no more requests are
				// made.
				if (currentReviewSize >= reviews.get_totalcount_all()) {
					headerFooterAdapter.removeFooter();
				} else {
					if(alreadyLoadedFor < currentReviewSize) {
						LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
						// Loads more when the last visible row reaches the end of the loaded
						// reviews. With 10 loaded, first visible position 6 and 4 rows on screen,
						// 4 + 6 + 1 = 11 >= 10, so 5 more are requested. alreadyLoadedFor then
						// becomes 10, which blocks repeat requests until the size grows.
						if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() + 1 >= currentReviewSize) {
							((IRatingsDataModel) getActivity()).retrieveMoreRatings(getContext(), 5);
							alreadyLoadedFor = currentReviewSize;
						}
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		updateToolbarTitle();
	}

	@Override
	public void updateToolbarTitle() {
		((ActivityBase) getActivity()).setToolbarTitle(getString(R.string.all_ratings));
	}

	/**
	 * Can run before the header exists: the null checks skip views not yet created, and the image
	 * callback checks again when the bitmap arrives.
	 */
	private void updateRatingHeader() {
		new ImageDownloader().loadBitmap(RatingImages.getTotalScoreUrl(reviews.get_average_score()), new SimpleListener<Bitmap>() {
			@Override
			public void onReturnData(Bitmap data) {
				if (ivRatingScore != null)
					ivRatingScore.setImageBitmap(data);
			}
		});

		if (tvRatingCount != null) {
			// Exactly one rating uses the singular string as it is; any other count, zero
			// included, goes through the plural format string.
			if (reviews.get_totalcount() == 1)
				tvRatingCount.setText(getResources().getString(R.string.rating_from));
			else {
				String text = getResources().getString(R.string.ratings_from);
				tvRatingCount.setText(String.format(text, reviews.get_totalcount()));
			}
		}
		if (tvRatingScore != null) {
			String score = reviews.get_average_score();
			// Shows the score with a decimal comma, cut to three characters rather than rounded,
			// so "4.2857" becomes "4,2".
			score = score.replace(".", ",");
			if (score.length() > 3) {
				score = score.substring(0, 3);
			}

			tvRatingScore.setText(String.format(getActivity().getString(R.string.fromfivestars), score));
		}
	}

	/**
	 * Pushes the current reviews into the inner adapter, then notifies the wrapper.
	 */
	public void updateRatingList() {
		ratingAdapter.update(reviews);
		headerFooterAdapter.notifyDataSetChanged();
	}

	/**
	 * Called when the host activity's data changes. It re-reads the reviews from the activity
	 * before refreshing, so the header and the list use whatever object the activity now returns.
	 */
	@Override
	public void onDataChanged() {
		reviews = ((IRatingsDataModel)getActivity()).getRatings();
		updateRatingHeader();
		updateRatingList();
	}
}
