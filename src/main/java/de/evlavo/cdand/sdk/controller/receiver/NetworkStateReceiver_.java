/*
 * Fills the receiver's dependencies from the context before each broadcast and moves onConnected
 * off the calling thread. init_ must run before super.onReceive, because the inherited code relies
 * on these fields being set. onConnected returns at once, and the replay of pending requests runs
 * later as a task on the BackgroundExecutor.
 */
package de.evlavo.cdand.sdk.controller.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import de.evlavo.cdand.model.api.PendingRequestManager_;
import de.evlavo.cdand.sdk.model.api.CdwsRestTemplate_;

import org.androidannotations.api.BackgroundExecutor;

public final class NetworkStateReceiver_ extends NetworkStateReceiver
{

    private void init_(Context context) {
        mConnectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        mPendingRequestManager = PendingRequestManager_.getInstance_(context);
        mCdwsRestTemplate = CdwsRestTemplate_.getInstance_(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onConnected(final Context context) {
        // Queues the work and returns immediately, so the broadcast does not wait for any network
        // request to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NetworkStateReceiver_.super.onConnected(context);
                } catch (Throwable e) {
                    // Any failure, runtime errors included, is handed to the default uncaught
                    // exception handler rather than being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
