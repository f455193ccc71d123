/*
 * Relays each received broadcast unchanged, first to a new AdjustReferrerReceiver and then to a
 * new InstallListener, so one receiver feeds both libraries with the same context and intent.
 */
package de.norviza.android.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

import de.norviza.android.tools.Log;
import de.melrorex.tracking.mobile.android.InstallListener;

public class InstallReferrerRelayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Adjust(OETB)", "InstallReferrerRelayReceiver.onReceive");
        new AdjustReferrerReceiver().onReceive(context, intent);
        new InstallListener().onReceive(context, intent);
    }
}
