/*
 * Shows the dialer SDK's settings screen inside the app's own layout and toolbar. onCreate styles
 * the status bar, locks phones to portrait, inflates the layout and wires the toolbar's navigation
 * icon to the back action. addSettingsFragment places the SDK's settings fragment into the content
 * frame of that layout. On every resume the screen closes itself if the SDK has stored onboarding
 * data, which is why CdSupport.startSettingsActivity clears that data before launching it.
 */
package de.norviza.android.cleverdialer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import de.norviza.android.R;
import de.norviza.android.tools.DeviceInfo;
import de.cyrilin.app.androidlog.Log;
import de.evlavo.cdand.sdk.controller.CdSdkSettingsFragment;
import de.evlavo.cdand.sdk.controller.activity.CdSdkSettingsActivity;

public class CdExtendedSettingsActivity extends CdSdkSettingsActivity {

    public static final String TAG = CdExtendedSettingsActivity.class.getSimpleName();

    @Override
    public void onResume() {
        Log.debug(TAG, "onResume");

        // finish only schedules closing, so super.onResume must still run afterwards; Android
        // requires that super call on every path.
        if (CdSupport.hasOnboarding(this)) {
            Log.debug(TAG, "onResume closing from onStart because it has onboarding data");
            this.finish();
        }

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // Drawing the system bar background and clearing translucency are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.oe_blue));
        // dark status bar icons off, for contrast on the blue status bar
        window.getDecorView().setSystemUiVisibility(
                window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Tablets keep free rotation; phones are held in portrait.
        if (!DeviceInfo.isTablet(getApplicationContext())) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.layout_preferences);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.hd_icons_links);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ActionBar supportActionBar = getSupportActionBar();
        // The toolbar was set as the support action bar just above, so this is expected to be
        // non-null here.
        supportActionBar.setTitle(R.string.pref_title_cd_term);

    }

    @Override
    public void addSettingsFragment() {
        addSettingsFragment(R.id.content_frame, new CdSdkSettingsFragment());
    }

}
