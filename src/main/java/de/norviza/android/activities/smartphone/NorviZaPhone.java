/*
 * Phone variant of the base activity. It places fragments in the main container, locks the screen
 * to portrait, leaves the action bar unchanged, and shows hit lists by starting a hit list
 * activity chosen by the list's type.
 */
package de.norviza.android.activities.smartphone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.activities.NorviZa;
import de.norviza.android.application.fragmentshandler.PhoneFragmentsHandler;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.hititems.HitListBase;
import de.mellalor.search_service.IReadRequest;

public class NorviZaPhone extends NorviZa {

	@Override
	protected void initFragmentHandler() {
		fragmentsHandler = new PhoneFragmentsHandler(R.id.main_container, getSupportFragmentManager());
	}

	@Override
	protected void setOrientation() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void initActionBar() {}

	@Override
	public void showValidHitList(HitListBase<?> hitlist, Bundle bundle) {
		// A null bundle is replaced so the hit list can always be added before the activity
		// starts.
		if (bundle == null) {
			bundle = new Bundle();
		}
		BundleHelper.putHitList(bundle, hitlist);
		ActivityHelper.startHitListActivity(this, hitlist.type(), bundle);
	}

	@Override
	public void showReverseSearchHitList(HitListBase<?> hitlist, IReadRequest search) {
		// The search request is not passed on; only the list reaches the started activity.
		Bundle bundle = new Bundle();
		BundleHelper.putHitList(bundle, hitlist);
		ActivityHelper.startHitListActivity(this, hitlist.type(), bundle);
	}
}
