/*
 * Shows a hit item's local messages on tablets, with a list fragment in the main container and a
 * map fragment in the extended container, both fed from the same hit list and detail. The two
 * values arrive as intent extras from start() and survive recreation through the saved-instance
 * bundle. On every onResumeFragments call they are pushed into the fragments, whose references are
 * looked up again by tag after a recreation.
 */
package de.norviza.android.activities.tablet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import de.norviza.android.R;
import de.norviza.android.data.MapType;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hitlists.LocalMessageHitList;
import de.norviza.android.fragments.DetailMapFragment;
import de.norviza.android.fragments.HitItemLocalMessagesFragment;
import de.norviza.android.location.GeoLocationInfo;

public class HitItemLocalMessageActivityTablet extends NorviZaActivityTablet {

    private static final String HITITEM_LOCAL_MESSAGES = "hititem_local_messages";
    private static final String HITITEM = "hititem_detail";

    private LocalMessageHitList hitlist;
    private HitItem detail;
    private HitItemLocalMessagesFragment fragment;
    private DetailMapFragment mapFragment;


    /**
     * Puts both objects into the intent under the same keys that onCreate later reads back with
     * getSerializableExtra.
     */
    public static void start(Context context,  LocalMessageHitList hitList, HitItem detail){
        Intent intent = new Intent(context, HitItemLocalMessageActivityTablet.class);
        intent.putExtra(HITITEM_LOCAL_MESSAGES, hitList);
        intent.putExtra(HITITEM, detail);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // From Lollipop on, the status bar is drawn white. The light-status-bar flag is ORed into
        // the existing UI flags so the bar's icons are drawn dark and stay visible on white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            View decorView = findViewById(android.R.id.content);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // After a recreation only the data is restored here, because the fragment manager brings
        // the fragments back itself. New fragments are created only on a fresh start.
        if (savedInstanceState != null) {
            hitlist = (LocalMessageHitList) savedInstanceState.getSerializable(HITITEM_LOCAL_MESSAGES);
            detail = (HitItem) savedInstanceState.getSerializable(HITITEM);
        } else if (getIntent() != null) {
            hitlist = (LocalMessageHitList) getIntent().getSerializableExtra(HITITEM_LOCAL_MESSAGES);
            detail = (HitItem) getIntent().getSerializableExtra(HITITEM);
            fragment = new HitItemLocalMessagesFragment();
            replaceFragment(fragment, HitItemLocalMessagesFragment.TAG);

            mapFragment = new DetailMapFragment();
            replaceExtendedFragment(mapFragment, DetailMapFragment.TAG);
        }
    }


    @Override
    protected void onResumeFragments(){
        super.onResumeFragments();
        // After a recreation the fragment fields are still null, so the restored fragments are
        // found again by the same tags used when they were added.
        if (isRecreated()) {
            fragment = (HitItemLocalMessagesFragment) getSupportFragmentManager().findFragmentByTag(HitItemLocalMessagesFragment.TAG);
            mapFragment = (DetailMapFragment) getSupportFragmentManager().findFragmentByTag(DetailMapFragment.TAG);
        }
        // This runs on each resume, so the fragments always receive the current list and detail,
        // including after being rebuilt.
        if (fragment != null) {
            fragment.updateList(hitlist, detail);
        }
        if (mapFragment != null) {
            mapFragment.updateDetail(detail, MapType.MAP,0);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState){
        // The values are saved under the intent keys, so onCreate reads the bundle and the intent
        // the same way.
        outState.putSerializable(HITITEM, detail);
        outState.putSerializable(HITITEM_LOCAL_MESSAGES, hitlist);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onNewAddressInput(GeoLocationInfo newLocationInfo) {
        // A null location is ignored; otherwise only its address text is shown.
        if (newLocationInfo == null){
            return;
        }
        setLocationText(newLocationInfo.address);
    }

}
