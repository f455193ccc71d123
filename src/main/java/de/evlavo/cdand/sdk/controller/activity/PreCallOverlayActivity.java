/*
 * A pass-through activity that hands the call info to the PreCallOverlay and finishes straight
 * away in onStart. openPreCallOverlay starts it in a new, cleared task without animation and
 * passes the call info as Gson JSON.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.evlavo.cdand.sdk.controller.AbstractOverlayManager;
import de.evlavo.cdand.sdk.controller.OverlayManager;
import de.evlavo.cdand.sdk.controller.precall.PreCallOverlay;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.util.GsonFactory;

public class PreCallOverlayActivity extends AppCompatActivity {
    public static final String KEY_EXTRAS_CALL_INFO = "keyExtrasCallInfo";
    protected OverlayManager mOverlayManager;
    protected PreCallOverlay mPreCallOverlay;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait orientation is requested on every version except Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Open the PreCallOverlay only if it is the current OverlayType, otherwise close it
        if (AbstractOverlayManager.Overlay.PRECALL.equals(mOverlayManager.getCurrentOverlayType())) {
            mPreCallOverlay.open(this, GsonFactory.get().fromJson(getIntent().getStringExtra(KEY_EXTRAS_CALL_INFO), CallInfo.class));
        } else {
            mPreCallOverlay.close();
        }
        // Finishes in both branches, so the activity never stays on screen.
        finish();
    }

    public static void openPreCallOverlay(final Context context, final CallInfo callInfo) {
        final Intent intent = new Intent(context, PreCallOverlayActivity_.class);
        intent.putExtra(KEY_EXTRAS_CALL_INFO, GsonFactory.get().toJson(callInfo));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
    }
}
