/*
 * Schedules broadcasts to SpamNumberUpdateReceiver_ through AlarmManager. schedule sets a
 * repeating daily alarm timed from the last update stored in the preferences. retryLater sets a
 * single alarm one hour ahead. The two use different request codes, so they are separate
 * PendingIntents and one never replaces the other.
 */
package de.evlavo.cdand.sdk.controller.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.controller.receiver.SpamNumberUpdateReceiver_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * Alarms that start SpamNumberUpdateReceiver: once a day, and once more an hour after an update that
 * could not run.
 */
@EBean
public class SpamNumberUpdateScheduler {

    /**
     * Distinct request codes keep the daily and retry PendingIntents apart. Rescheduling either
     * one replaces only its own earlier alarm.
     */
    private static final int REQUEST_DAILY = 0;
    private static final int REQUEST_RETRY = 1;
    /**
     * The lower bound on the first delay, fifteen minutes.
     */
    private static final long FIRST_UPDATE_DELAY = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    @RootContext
    protected Context mContext;
    @SystemService
    protected AlarmManager mAlarmManager;
    @Bean
    protected PreferencesManager mPrefManager;

    /**
     * The daily update; the first one runs a day after the last update, at the earliest in 15 minutes.
     */
    public void schedule() {
        // For example, with the last update 20 hours ago the delay is 24 h − 20 h = 4 h. With it
        // 23 h 50 min ago, 10 min is raised to 15 min. With it two days ago, the negative value is
        // also raised to 15 min.
        long sinceLastUpdate = System.currentTimeMillis() - mPrefManager.getLastSpamNumberUpdate().getMillis();
        long delay = Math.max(FIRST_UPDATE_DELAY, AlarmManager.INTERVAL_DAY - sinceLastUpdate);
        // RTC alarms do not wake the device, and inexact repeating lets the system shift the time.
        // The first run and each daily repeat are therefore approximate.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + delay,
                AlarmManager.INTERVAL_DAY, createUpdateIntent(REQUEST_DAILY));
    }

    public void retryLater() {
        // A one-off alarm. Calling retryLater again before it fires moves the same retry alarm one
        // hour from now.
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                createUpdateIntent(REQUEST_RETRY));
    }

    private PendingIntent createUpdateIntent(int requestCode) {
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent. FLAG_IMMUTABLE keeps the intent
        // from being changed by whoever fires it.
        return PendingIntent.getBroadcast(mContext, requestCode, new Intent(mContext, SpamNumberUpdateReceiver_.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
