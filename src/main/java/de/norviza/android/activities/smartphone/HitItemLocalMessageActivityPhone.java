/*
 * Shows the local messages of one hit item in a HitItemLocalMessagesFragment. start passes the hit
 * list and the item as serializable extras. onCreate reads them from saved state after recreation,
 * or from the intent on first launch, where it also adds the fragment and sets the toolbar title.
 * onResumeFragments looks the fragment up by TAG after recreation and hands it the list and item.
 * onSaveInstanceState writes both back under the same keys.
 */
package de.norviza.android.activities.smartphone;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import de.norviza.android.R;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hitlists.LocalMessageHitList;
import de.norviza.android.fragments.HitItemLocalMessagesFragment;

public class HitItemLocalMessageActivityPhone extends NorviZaActivityPhone
{
    private static final String HITITEM_LOCAL_MESSAGES	= "hititem_local_messages";
    private static final String HITITEM = "hititem_detail";

    private LocalMessageHitList hitlist;
    private HitItem detail;
    private HitItemLocalMessagesFragment fragment;

    public static void start(Context context, LocalMessageHitList hitlist, HitItem hitItem)
    {
	    Intent intent = new Intent(context, HitItemLocalMessageActivityPhone.class);
	    intent.putExtra(HITITEM_LOCAL_MESSAGES, hitlist);
	    intent.putExtra(HITITEM, hitItem);
	    context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);

	    // From API 21 the status bar gets the oe_blue colour. This needs system bar backgrounds
	    // drawn by the window and translucent status cleared.
	    if(Build.VERSION.SDK_INT >= 21)
	    {
		    Window window = this.getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setStatusBarColor(getResources().getColor(R.color.oe_blue));
	    }

	    if (savedInstanceState != null)
	    {
	        // After recreation only the data is read, and no new fragment is added. The fragment
	        // field stays null until onResumeFragments finds the existing one by TAG.
	        hitlist = (LocalMessageHitList) savedInstanceState.getSerializable(HITITEM_LOCAL_MESSAGES);
		    detail = (HitItem) savedInstanceState.getSerializable(HITITEM);
	    }
	    else if (getIntent() != null)
	    {
	        hitlist = (LocalMessageHitList) getIntent().getSerializableExtra(HITITEM_LOCAL_MESSAGES);
		    detail = (HitItem) getIntent().getSerializableExtra(HITITEM);
		    fragment = new HitItemLocalMessagesFragment();
		    replaceFragment(fragment, HitItemLocalMessagesFragment.TAG);
		    // The item from the intent must be non-null, since its name() sets the title.
		    setToolbarTitle(detail.name());
	    }
    }

    @Override
    protected void onResumeFragments()
    {
	    super.onResumeFragments();
	    if(isRecreated())
	    {

		    FragmentManager fm = this.getSupportFragmentManager();
		    // After recreation the reference is refetched by TAG from the support fragment
		    // manager.
		    fragment = (HitItemLocalMessagesFragment) fm.findFragmentByTag(HitItemLocalMessagesFragment.TAG);
	    }
	    if(fragment != null)
	    {
		    // This runs on every fragment resume, so the list and item are pushed to the fragment
		    // each time.
		    fragment.updateList(hitlist, detail);
	    }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
	    outState.putSerializable(HITITEM, detail);
	    outState.putSerializable(HITITEM_LOCAL_MESSAGES, hitlist);
	    super.onSaveInstanceState(outState);
    }
}
