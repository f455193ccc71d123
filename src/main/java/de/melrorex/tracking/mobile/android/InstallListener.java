/*
 * On each broadcast, saves the current time and the intent's referrer extra, null when absent,
 * through PrefDataSource.saveConversion.
 */
package de.melrorex.tracking.mobile.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallListener extends BroadcastReceiver {
    public InstallListener() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        new PrefDataSource(context).saveConversion(System.currentTimeMillis(), intent.getStringExtra("referrer"));
    }

}
