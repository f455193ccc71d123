/*
 * Shows the details of one hit from a hit list on a phone and opens the matching screens for the
 * actions the details fragment requests. The starting bundle supplies the list and index, which
 * onResumeFragments passes to the fragment on the first resume. Later resumes only reload. The
 * list and index are kept in fields and used by the map, route and review actions. The hint about
 * adding favorites needs the toolbar's favorite view to be laid out first. Until then it is
 * deferred through a flag that a global layout listener checks. Finishing the screen also shuts
 * down the golocal SDK.
 */
package de.norviza.android.activities.smartphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import de.norviza.android.R;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;
import de.norviza.android.fragments.DetailsFragment;
import de.norviza.android.fragments.ImprintFragment;
import de.norviza.android.searchtools.SearchCollection;
import de.norviza.android.tools.KeyValueStorage;
import de.norviza.android.tools.Log;
import de.cyrilin.app.golocalsdk.GolocalSdk;
import de.cyrilin.app.golocalsdk.exceptions.NotInitializedException;
import de.cyrilin.app.guihelper.dialog.CustomDialogFragment;
import de.cyrilin.app.guihelper.dialog.DialogData;
import de.cyrilin.app.localtops.parser.Cinema;
import de.cyrilin.app.localtops.parser.FuelStation;
import de.cyrilin.app.localtops.parser.RecordRegistration;
import de.mellalor.oetb_search.results.support.reviews.Reviews;
import de.mellalor.search_service.IReadRequest;

import java.io.Serializable;

public class DetailActivityPhone extends NorviZaPhone implements DetailsFragment.DetailFragmentListener {
	/**
	 * Intent extra key under which start and startForResult store the detail bundle that onCreate
	 * reads back.
	 */
	public static final String DETAIL_INFO = "detail_info";

	public static void start(@NonNull Context context, @NonNull Bundle detailInformation) {
		Intent i = new Intent(context, DetailActivityPhone.class);
		i.putExtra(DETAIL_INFO, detailInformation);
		context.startActivity(i);
	}

	public static void startForResult(@NonNull Activity activity, @NonNull Bundle detailInformation, int returnCode) {
		Intent i = new Intent(activity, DetailActivityPhone.class);
		i.putExtra(DETAIL_INFO, detailInformation);
		activity.startActivityForResult(i, returnCode);
	}

	/**
	 * Looked up again by tag in onResumeFragments after recreation, because a new activity
	 * instance starts with this field unset.
	 */
	protected DetailsFragment fragment;
	/**
	 * Non-null while the imprint is shown, so backPressed knows to restore the detail toolbar
	 * title.
	 */
	private ImprintFragment imprintFragment;

	/**
	 * The current list and position, replaced by showDetailItem; map, route and review actions
	 * read them rather than their item argument.
	 */
	private HitListBase<?> hitlist;
	protected int index;
	/**
	 * Set when the favorites hint was requested before its anchor view existed; the layout
	 * listener then calls shouldShowFavoritesInfo again.
	 */
	private boolean shouldShowFavInfo = false;

	private View viewAddToFav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (canStart()) {
			Bundle data = getIntent().getBundleExtra(DETAIL_INFO);
			if (data != null) {
				// Without the extra bundle, hitlist stays null and index keeps its default of 0.
				hitlist = BundleHelper.getHitList(data);
				index = BundleHelper.getSingleInteger(data);
			}

			// On recreation the fragment manager restores the details fragment itself, so a new
			// one is created and added only on a first start.
			if (savedInstanceState == null) {
				fragment = new DetailsFragment();
				fragment.setArguments(BundleHelper.getSingleBooleanBundle(true));
				index = BundleHelper.getSingleInteger(data);
				fragment.setDetailListener(this);
				replaceFragment(fragment, DetailsFragment.TAG);
			}
			// Runs on every layout pass until the favorite menu view is found, then removes
			// itself; until then a pending hint stays queued.
			OnGlobalLayoutListener listener = new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					viewAddToFav = findViewById(R.id.menu_detail_add_fav);
					if (viewAddToFav != null) {
						if (shouldShowFavInfo) {
							shouldShowFavoritesInfo();
						}
						// removeOnGlobalLayoutListener only exists from API 16, so older devices
						// use the older name of the same call.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				}
			};
			ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
			observer.addOnGlobalLayoutListener(listener);
			findViewById(R.id.toolbar_shadow).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		if (isRecreated()) {
			fragment = (DetailsFragment) getSupportFragmentManager().findFragmentByTag(DetailsFragment.TAG);
		}

		// Only the first resume hands over the list and index; later resumes, such as returning
		// from a sub-screen, just refresh what the fragment already holds.
		if (!isFirstResume()) {
			fragment.reloadDetails();
		} else {
			fragment.updateDetails(hitlist, index);
		}
	}

	@Override
	public void backPressed() {
		if (imprintFragment != null) {
			imprintFragment = null;
			fragment.updateToolbarTitle();
		}
		super.backPressed();
	}

	@Override
	public void showDetailItem(HitListBase<?> hitlist, int index) {
		// Storing these keeps map, route and review actions in step with the item now shown.
		this.hitlist = hitlist;
		this.index = index;
		fragment.updateDetails(hitlist, this.index);
	}

	@Override
	public void showReview(Reviews reviews, HitItem item, boolean isNewLocation) {
		// Passes the stored index, not one tied to the reviews argument.
		ReviewsListActivity.start(this, BundleHelper.getReviewListBundle(reviews, item, index, isNewLocation));
	}

	@Override
	public void shouldShowMap(IHitItemBase item) {
		Bundle b = new Bundle();
		BundleHelper.putSingleBoolean(b, false);
		// The map is built from hitlist.get(index), not from the item argument. The leading
		// boolean is false here and true for the route, and only the map also gets the topic id.
		BundleHelper.putSingleObject(b, (Serializable) hitlist.get(index));
		BundleHelper.putSingleInteger(b, index);
		BundleHelper.putSingleString(b, hitlist.getTopicid());
		DetailMapActivity.start(this, b);
	}

	@Override
	public void shouldShowRoute(IHitItemBase item) {
		Bundle b = new Bundle();
		BundleHelper.putSingleBoolean(b, true);
		BundleHelper.putSingleObject(b, (Serializable) hitlist.get(index));
		BundleHelper.putSingleInteger(b, index);
		DetailMapActivity.start(this, b);
	}

	@Override
	public void showNextSearchResult(IReadRequest request, HitListBase<?> hitlist, int index, HitListBase<?> locationHitList) {
		// The next list and index are returned as the result under "next_hitlist", so a caller
		// that started this for a result can follow along. The detail search runs on the given
		// list.
		Intent data = new Intent();
		data.putExtra("next_hitlist", BundleHelper.getDetailBundle(hitlist, index));
		setResult(RESULT_OK, data);
		SearchCollection.startDetailSearch(hitlist, index, this);
	}

	@Override
	public void shouldShowSubHit(HitListBase<?> hitlist, int pos) {
		// Opens a new instance of this activity for the sub-hit, stacked over the current one.
		DetailActivityPhone.start(this, BundleHelper.getDetailBundle(hitlist, pos));
	}

	@Override
	public void shouldShowFuelAbo(FuelStation item) {
		AboActivity.start(this, BundleHelper.getSingleObjectBundle(item));
	}

	@Override
	public void shouldShowCinemaAbo(Cinema item) {
		AboActivity.start(this, BundleHelper.getSingleObjectBundle(item));
	}

	@Override
	public void shouldShowItemAbo(RecordRegistration item) {
		AboActivity.start(this, BundleHelper.getSingleObjectBundle(item));
	}

	@Override
	public void shouldShowSearchFromHere(IHitItemBase item) {
		SearchFromHereActivity.start(this, BundleHelper.getSingleObjectBundle((Serializable) item));
	}

	@Override
	public void shouldShowImpressum(@NonNull HitItem item) {
		// One imprint fragment is reused, with fresh arguments for each item.
		if (imprintFragment == null) {
			imprintFragment = new ImprintFragment();
		}

		Bundle b = new Bundle();
		BundleHelper.putSingleObject(b, item);
		imprintFragment.setArguments(b);
		addFragment(imprintFragment, ImprintFragment.TAG);
	}

	@Override
	public void shouldShowFavoritesInfo() {
		// The flag is cleared first and set again only if the anchor view is still missing. Once
		// the dialog has been shown, the stored key keeps it from showing again.
		shouldShowFavInfo = false;
		if(!KeyValueStorage.getBoolean("dialog_add_to_fav", this)) {
			if(viewAddToFav == null) {
				shouldShowFavInfo = true;
			} else {
				CustomDialogFragment.show(this, new DialogData()
						.title(getString(R.string.subscribe_offers))
						.showcaseTarget(viewAddToFav)
						.message(getString(R.string.dialog_subscribe_offers_message))
						.buttonStyle(R.style.DialogButton)
						.positiveButton(getString(R.string.ok))
				);
				KeyValueStorage.saveKeyValue(this, "dialog_add_to_fav", true);
			}
		}
	}

	@Override
	public void finish() {
		// If the SDK is not initialized, the exception is only logged, so finish still goes ahead.
		try {
			GolocalSdk.deinit();
			Log.i("Test","deinit");
		} catch (NotInitializedException e) {
			e.printStackTrace();
		}
		super.finish();
	}
}
