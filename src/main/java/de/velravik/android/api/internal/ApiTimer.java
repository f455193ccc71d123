/*
 * Schedules a one-shot or repeating timeout on its own java.util.Timer. On each tick it hands the
 * timeout to the native side through ApiHelper's queue, calling NativeHelper.apiTimerTimeout with
 * this timer's id. Ticks are dropped while the API is uninitialized or uninitializing, while there
 * is no map view, and after abort.
 */
package de.velravik.android.api.internal;

import de.velravik.android.api.extension.ApiHelper;
import de.velravik.android.api.view.IGLMapView;

import java.util.Timer;
import java.util.TimerTask;

class ApiTimer extends TimerTask {
    private Timer timer = new Timer();
    private int id;
    private boolean abort = false;

    public ApiTimer(int delay, int periodic, int id) {
        abort = false;
        this.id = id;
        // periodic is only a flag: any non-zero value repeats with a period equal to delay, so
        // delay 500 fires at 500, 1000, 1500 ms.
        if (periodic == 0)
            timer.schedule(this, delay);
        else
            timer.schedule(this, (long) delay, (long) delay);
    }

    @Override
    public void run() {
        if (!ApiHelper.isInitialized())
            return;
        if (ApiHelper.Instance().isDoingUninit())
            return;
        IGLMapView glMapView = ApiHelper.Instance().getGLSurfaceView();
        if (glMapView == null)
            return;
        if (abort)
            return;

        ApiHelper.queueApiCall(new Runnable() {
            @Override
            public void run() {
                // Checked again because abort may be called after the call was queued but before
                // it runs.
                if (abort)
                    return;
                NativeHelper.apiTimerTimeout(ApiTimer.this.id, ApiTimer.this);
            }
        });
    }

    /**
     * Cancels both the task and its timer thread, and returns the id so the caller can match it.
     */
    public int abort() {
        this.abort = true;
        this.cancel();
        timer.cancel();
        return this.id;
    }
}
