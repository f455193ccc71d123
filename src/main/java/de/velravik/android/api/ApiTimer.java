/*
 * Schedules a native timer callback on its own java.util.Timer and forwards each expiry to the API
 * thread, where NativeHelper.apiTimerTimeout receives the timer's id.
 */
package de.velravik.android.api;

import androidx.annotation.Keep;

import java.util.Timer;
import java.util.TimerTask;

@Keep
class ApiTimer extends TimerTask {
    private boolean abort = false;
    private Timer timer = new Timer();
    private int interval;
    private String debugString;
    private int id;
 
    /**
     * A _repeat of 0 fires once after _interval milliseconds; any other value repeats with fixed
     * delay, using _interval as both the first delay and the period.
     */
    public ApiTimer(final int _interval, final int _repeat, final int _id,
            final String _debugString) {
        this.interval = _interval;
        this.debugString = _debugString;
        this.abort = false;
        this.id = _id;
        if (_repeat == 0) {
            this.timer.schedule(this, _interval);
        } else {
            this.timer.schedule(this, _interval, _interval);
        }
    }

    /**
     * Cancels both this task and its Timer and returns the id, so the caller can match the timer
     * it stopped.
     */
    public int abort() {
        this.abort = true;
        super.cancel();
        this.timer.cancel();
        return this.id;
    }

    @Override
    public void run() {
        // The timer thread is renamed on each run, e.g. "ApiTimer_3_int_500_tag", so it can be
        // told apart in thread dumps.
        Thread.currentThread().setName(
                "ApiTimer_" + this.id + "_int_" + this.interval + "_"
                        + this.debugString);
        if (!ApiHelper.Instance().isApiInitialized()) {
            return;
        }
        if (this.abort) {
            return;
        }
        // If no API thread exists, the queue call returns false and this expiry is dropped.
        ApiHelper.Instance().queueApiCall(new Runnable() {

            @Override
            public void run() {
                // The abort flag is checked again because abort() can run after the timeout was
                // queued but before the API thread executes it.
                if (abort) {
                    return;
                }
                NativeHelper.apiTimerTimeout(id, ApiTimer.this);
            }
        });
    }
}
