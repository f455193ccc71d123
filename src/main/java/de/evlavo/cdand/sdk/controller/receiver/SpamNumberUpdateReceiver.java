/*
 * Refreshes the local spam number list on each broadcast. onReceive first shows the onboarding
 * notification if needed, then calls doInBackground. If spam protection is unsupported, the list
 * is wiped and the run ends. If the last update is older than a week, the list is also wiped. The
 * download is then skipped when the feature is not desired or the active network is not Wi-Fi, and
 * otherwise all numbers are fetched and replace the table. Missing Wi-Fi and failed downloads ask
 * the scheduler to retry later.
 */
package de.evlavo.cdand.sdk.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.evlavo.cdand.model.api.SpamNumberAO;
import de.evlavo.cdand.model.db.SpamNumberDao;
import de.evlavo.cdand.model.db.SpamNumberDatabase;
import de.evlavo.cdand.sdk.controller.CoreFeatureHelper;
import de.evlavo.cdand.sdk.controller.OnboardingHelper;
import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.controller.service.SpamNumberUpdateScheduler;
import de.evlavo.cdand.sdk.model.api.ApiClient;
import de.evlavo.cdand.util.Logging;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;
import org.joda.time.DateTime;
import org.joda.time.Weeks;

@EReceiver
public class SpamNumberUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = "SpamNumberUpdateReceiver";

    @SystemService
    protected ConnectivityManager mConnectivityManager;
    @Bean
    protected ApiClient mApi;
    @Bean
    protected PreferencesManager mPrefManager;
    @Bean
    protected CoreFeatureHelper mFeatureHelper;
    @Bean
    protected OnboardingHelper mOnboardingHelper;
    @Bean
    protected SpamNumberUpdateScheduler mUpdateScheduler;

    @Override
    public void onReceive(final Context context, Intent intent) {
        mOnboardingHelper.showOnboardingNotificationIfNeeded(context);
        doInBackground(context);
    }

    @Background
    public void doInBackground(final Context context) {
        SpamNumberDao spamNumberDao = SpamNumberDatabase.getInstance(context).spamNumberDao();

        // Unsupported devices always end with an empty list, size 0 and a zeroed timestamp, and
        // never reach the download.
        if (!mFeatureHelper.getFeatureSpamProtection().isSupported()) {
            deleteSpamNumbers(spamNumberDao, mPrefManager);
            return;
        }

        // delete numbers whose last update is older than one week
        if (mPrefManager.getLastSpamNumberUpdate().isBefore(DateTime.now().minus(Weeks.ONE))) {
            // For example, a last update eight days ago deletes the stale list first, and a
            // download further down may refill it. After a delete the timestamp is 0, so this
            // check stays true and repeats an empty delete until a download succeeds.
            deleteSpamNumbers(spamNumberDao, mPrefManager);
        }

        String reason = null;
        if (!mFeatureHelper.getFeatureSpamProtection().isDesired()) {
            reason = "Spam warning is disabled";
        } else if (!isActiveNetworkWifi()) {
            reason = "No wifi connection";
            // Only the missing Wi-Fi case schedules a retry, while a disabled feature just logs
            // and returns.
            mUpdateScheduler.retryLater();
        }
        if (reason != null) {
            Logging.w(TAG, String.format("Update skipped: %s.", reason));
            return;
        }

        // Only IOException is caught here, and any other exception propagates out of this method.
        try {
            updateSpamNumbers(spamNumberDao, mApi, mPrefManager);
        } catch (IOException e) {
            Logging.e(TAG, "Update failed!", e);
            mUpdateScheduler.retryLater();
        }
    }

    public static void updateSpamNumbers(
            SpamNumberDao spamNumberDao,
            ApiClient apiClient,
            PreferencesManager preferencesManager
    ) throws IOException {
        SpamNumberAO[] spamNumbers = apiClient.getSpamNumbers();

        Logging.d(TAG, String.format("Received %d spam numbers from API.", spamNumbers.length));

        // The list is stored before the timestamp and size are written. If storing throws, the old
        // timestamp stays, so the list can still count as stale on the next run.
        spamNumberDao.updateAll(spamNumbers);
        preferencesManager.setLastSpamNumberUpdate(DateTime.now());
        preferencesManager.setSpamListSize(spamNumbers.length);

        Logging.d(TAG, "Update successful.");
    }

    public static void deleteSpamNumbers(SpamNumberDao spamNumberDao, PreferencesManager preferencesManager) {
        spamNumberDao.deleteAll();
        preferencesManager.setSpamListSize(0);
        // Epoch time 0 marks the list as never updated, so the one-week check above is true on
        // every run until a download succeeds.
        preferencesManager.setLastSpamNumberUpdate(new DateTime(0L));
    }

    private boolean isActiveNetworkWifi() {
        NetworkInfo activeInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network at all counts as not Wi-Fi, which skips the download and triggers a
        // retry.
        return activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
