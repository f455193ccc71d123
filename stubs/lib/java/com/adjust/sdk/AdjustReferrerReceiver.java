// Stand-in for the Adjust attribution SDK (com.adjust.sdk, served by no registry reachable here): only the
// members the app calls, doing nothing beyond keeping the enabled flag; no attribution service is rebuilt.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    /**
     * Ignores every broadcast; the SDK reads the install referrer from it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
