/*
 * Shows the terms of use as text from a string resource under their own title and passes the page
 * name to Wipe; the orientation, action-bar and fragment-handler setup hooks are left empty.
 */
package de.norviza.android.views.navigationdrawer;

import android.os.Bundle;

import de.norviza.android.R;
import de.norviza.android.tracking.Wipe;

public class TermsOfUseInfoActivity extends NavigationDrawerViewItem {

    @Override
    protected void setOrientation() {
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void initFragmentHandler() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String title = getString(R.string.info_termsofuse);
        super.onCreate(savedInstanceState);
        setTitle(title);
        setContentTextView(getString(R.string.info_termsofuse_content));

        Wipe.page("Nutzungsbedingungen");
    }


}
