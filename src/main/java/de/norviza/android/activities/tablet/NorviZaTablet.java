/*
 * Tablet base activity that builds a fragment handler over a main container and a map container,
 * reports that a navigation drawer is present, sets no orientation, and binds the action bar's
 * location label and its edit link, which opens the change-location dialog. locationLabel is
 * assigned only in initActionBar, so setLocationText works only after that method has run.
 */
package de.norviza.android.activities.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.activities.NorviZa;
import de.norviza.android.application.fragmentshandler.TabletFragmentsHandler;
import de.norviza.android.fragments.BaseFragment;

public abstract class NorviZaTablet extends NorviZa {
	
	private TextView locationLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the label keeps its layout space; does nothing when the
	 * current layout has no such view.
	 */
	protected void hideFindLoation() {
		View v = findViewById(R.id.location_discover_label);

		if(v != null) {
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void initFragmentHandler() {
		// replaceExtendedFragment casts fragmentsHandler to TabletFragmentsHandler, so this
		// assignment is what lets that cast succeed.
		fragmentsHandler = new TabletFragmentsHandler(R.id.main_container, R.id.main_map_container, getSupportFragmentManager());
	}
	
	@Override
	protected void setOrientation() {
	}
	
	@Override
	protected boolean hasNavigationDrawer() {
		return true;
	}
	
	@Override
	protected void initActionBar() {
		locationLabel = (TextView) findViewById(R.id.location_discover_label_location);

		TextView changeLoc = (TextView) findViewById(R.id.location_discover_label_edit);
		changeLoc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showChangeLocationDialog();
			}
		});
	}
	
	/**
	 * Throws NullPointerException if called before initActionBar has assigned locationLabel.
	 */
	public void setLocationText(String text) {
		locationLabel.setText(text);
	}
	
	protected void replaceExtendedFragment(BaseFragment fragment, String tag) {
		((TabletFragmentsHandler) fragmentsHandler).replaceExtendedFragment(fragment, tag);
	}
}
