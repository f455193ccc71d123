/*
 * Reports the dismissal of a push notification: the tracking action that GCMBroadcastReceiver put
 * into the delete intent is logged and, when it has text, sent to Wipe.
 */
package de.norviza.android.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.norviza.android.tools.Log;
import de.norviza.android.tools.StringFormatTool;
import de.norviza.android.tracking.Wipe;

public class NotificationDeletedReceiver extends BroadcastReceiver {

    public static final String EXTRA_WIPE_ACTION = "wipe_action";

    @Override
    public void onReceive(Context context, Intent intent) {
        String wipeAction = intent.getStringExtra(NotificationDeletedReceiver.EXTRA_WIPE_ACTION);
        Log.d("WIPE", "NotificationDeletedReceiver intent received: " + wipeAction);
        if ( StringFormatTool.hasText(wipeAction) ) {
            // Wipe is initialised with this context before each action is sent.
            Wipe.init(context);
            Wipe.action(wipeAction);
        }
    }
}
