/*
 * Shows a route description for a RoutingResult and returns a chosen way point to the caller.
 * startForResult packs the result and a detail name into a nested bundle using BundleHelper's
 * single-object and single-string slots. onCreate reads both from saved state or from that bundle,
 * sets the toolbar title and builds a RouteDescriptionFragment with the result as its argument.
 * When the fragment reports an Integer, it is returned under RESULT_KEY with RESULT_OK and the
 * activity finishes.
 */
package de.norviza.android.activities.smartphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import de.norviza.android.R;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.fragments.RouteDescriptionFragment;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.map.data.RoutingResult;

public class RouteDescriptionActivity extends NorviZaActivityPhone
{
	private RoutingResult routingResult;
	private String detailName;
	private RouteDescriptionFragment routeFragment;
	/**
	 * Extra key under which the Integer from the fragment is sent back in the result intent.
	 */
	public static final String RESULT_KEY = "way_point";
	private static final String ROUTING_RESULT = "routing_result";

	public static void startForResult(Activity act, RoutingResult result, String detailName, int requestCode)
	{
		Intent intent = new Intent(act, RouteDescriptionActivity.class);
		Bundle bundle = new Bundle();
		// BundleHelper keeps one object and one string per bundle, so both values go into their
		// own bundle, stored under ROUTING_RESULT. onSaveInstanceState writes the same two slots
		// directly into outState, which is why the restore paths read from different bundles.
		BundleHelper.putSingleObject(bundle,result);
		BundleHelper.putSingleString(bundle, detailName);
		intent.putExtra(ROUTING_RESULT,bundle );
		act.startActivityForResult(intent,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 21)
		{
			Window window = this.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(getResources().getColor(R.color.oe_blue));
		}

		// Saved state takes priority over the intent, so a recreated activity uses the values
		// written in onSaveInstanceState.
		if(savedInstanceState != null)
		{
			routingResult = (RoutingResult) BundleHelper.getSingleObject(savedInstanceState);
			detailName = BundleHelper.getSingleString(savedInstanceState);
		}
		else if(getIntent() != null)
		{
			routingResult = (RoutingResult) BundleHelper.getSingleObject(getIntent().getBundleExtra(ROUTING_RESULT));
			detailName = BundleHelper.getSingleString(getIntent().getBundleExtra(ROUTING_RESULT));
		}
		setToolbarTitle(detailName);
		// The fragment and its listener are built on every onCreate, recreation included, and
		// passed to replaceFragment under TAG.
		routeFragment = new RouteDescriptionFragment();
		Bundle detailsBundle = new Bundle();
		BundleHelper.putSingleObject(detailsBundle,routingResult);
		routeFragment.setArguments(detailsBundle);
		routeFragment.setOnWayPointListener(new SimpleListener<Integer>()
		{
			@Override
			public void onReturnData(Integer object)
			{
				// The caller receives this Integer in onActivityResult, together with the
				// requestCode it passed to startForResult.
				Intent resultIntent = new Intent();
				resultIntent.putExtra(RESULT_KEY,object);
				setResult(Activity.RESULT_OK,resultIntent);
				RouteDescriptionActivity.this.finish();
			}
		});
		replaceFragment(routeFragment, RouteDescriptionFragment.TAG);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		BundleHelper.putSingleObject(outState,routingResult);
		BundleHelper.putSingleString(outState, detailName);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
		if(isRecreated())
		{

			FragmentManager fm = this.getSupportFragmentManager();
			// After recreation, routeFragment is set to the fragment found by TAG in the support
			// fragment manager.
			routeFragment = (RouteDescriptionFragment) fm.findFragmentByTag(RouteDescriptionFragment.TAG);
		}
	}
}
