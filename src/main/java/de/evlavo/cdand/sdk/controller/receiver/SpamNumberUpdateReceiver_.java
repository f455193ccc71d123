/*
 * Resolves every dependency from the context on each broadcast, then runs the inherited logic with
 * doInBackground moved onto a worker thread. The onboarding check in onReceive still runs on the
 * receiving thread. Only the database and API work after it is queued on the BackgroundExecutor,
 * so onReceive returns before the update has finished.
 */
package de.evlavo.cdand.sdk.controller.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import de.evlavo.cdand.sdk.controller.CoreFeatureHelper_;
import de.evlavo.cdand.sdk.controller.OnboardingHelper_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.controller.service.SpamNumberUpdateScheduler_;
import de.evlavo.cdand.sdk.model.api.ApiClient_;

import org.androidannotations.api.BackgroundExecutor;

public final class SpamNumberUpdateReceiver_ extends SpamNumberUpdateReceiver
{

    private void init_(Context context) {
        mConnectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        mApi = ApiClient_.getInstance_(context);
        mPrefManager = PreferencesManager_.getInstance_(context);
        mFeatureHelper = CoreFeatureHelper_.getInstance_(context);
        mOnboardingHelper = OnboardingHelper_.getInstance_(context);
        mUpdateScheduler = SpamNumberUpdateScheduler_.getInstance_(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This must run before super.onReceive, which uses mOnboardingHelper straight away and
        // queues work that reads the other fields.
        init_(context);
        super.onReceive(context, intent);
    }

    @Override
    public void doInBackground(final Context context) {
        // Queues the update and returns at once, so the caller never waits for the database or
        // network work.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SpamNumberUpdateReceiver_.super.doInBackground(context);
                } catch (Throwable e) {
                    // Exceptions that escape the update, such as runtime errors not caught as
                    // IOException, go to the default uncaught exception handler instead of
                    // vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
