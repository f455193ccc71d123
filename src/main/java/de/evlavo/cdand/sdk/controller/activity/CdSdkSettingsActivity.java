/*
 * Hosts the SDK settings fragment in the window content and asks CleverDialerSdk to show the
 * onboarding overlay each time the activity starts, passing the stored usage-accepted flag.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.evlavo.cdand.sdk.CleverDialerSdk;
import de.evlavo.cdand.sdk.controller.CdSdkSettingsFragment;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;

public class CdSdkSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSettingsFragment();
    }

    public void addSettingsFragment() {
        addSettingsFragment(android.R.id.content, new CdSdkSettingsFragment());
    }

    /**
     * replace removes any fragment already in the container, so a recreated activity that adds the
     * fragment again does not stack copies.
     */
    public void addSettingsFragment(int containerViewId, CdSdkSettingsFragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment)
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // show onboarding overlay, passing whether SDK usage has been accepted
        CleverDialerSdk.showOnboardingOverlay(this,
                PreferencesManager_.getInstance_(this).isCdSdkUsageAccepted());
    }
}
