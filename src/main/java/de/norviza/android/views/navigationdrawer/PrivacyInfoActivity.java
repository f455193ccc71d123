/*
 * Shows the privacy statement as a fixed web page in the base view's web view, with its title from
 * resources and the page name passed to Wipe; the orientation, action-bar and fragment-handler
 * hooks do nothing.
 */
package de.norviza.android.views.navigationdrawer;

import android.os.Bundle;

import de.norviza.android.R;
import de.norviza.android.tracking.Wipe;

public class PrivacyInfoActivity extends NavigationDrawerViewItem {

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
        String title = getString(R.string.info_privacy);
        String GERMAN_PRIVACY_URL = "https://mobile.directory-app.example/datenschutz_android.html";

        super.onCreate(savedInstanceState);
        setTitle(title);
        setContentWebViewWithUrl(GERMAN_PRIVACY_URL);

        Wipe.page("Datenschutzerklärung");
    }

}
