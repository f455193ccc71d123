/*
 * Runnable that runs an inner task and then reports success to an optional ApiTaskListener, either
 * on the running thread or posted to the main looper. With no inner task it reports
 * finished(false) instead; ApiHelper.queueApiCall also reports false when it cannot queue the
 * task.
 */
package de.velravik.android.api.extension;

import android.os.Handler;
import android.os.Looper;

public class ApiTask implements Runnable {

    private Runnable runnable = null;

    private ApiTaskListener taskListener = null;
    /**
     * When true, finished(true) is posted to the main looper instead of being called directly.
     */
    private boolean onUiThread = false;

    public ApiTask() {
        this.runnable = null;
        this.taskListener = null;
        this.onUiThread = false;
    }

    public ApiTask(Runnable runnable) {
        this.runnable = runnable;
        this.taskListener = null;
        this.onUiThread = false;
    }

    public ApiTask(Runnable runnable, ApiTaskListener listener) {
        this.runnable = runnable;
        this.taskListener = listener;
        this.onUiThread = false;
    }

    public ApiTask(Runnable runnable, ApiTaskListener listener, boolean onUiThread) {
        this.runnable = runnable;
        this.taskListener = listener;
        this.onUiThread = onUiThread;
    }

    public void setTask(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setListener(ApiTaskListener listener, boolean onUiThread) {
        this.taskListener = listener;
        this.onUiThread = onUiThread;
    }

    public ApiTaskListener getListener() {
        return taskListener;
    }

    @Override
    public void run() {
        // A task without a runnable still tells its listener, with false.
        if (this.runnable == null) {
            if (taskListener != null) {
                taskListener.finished(false);
            }
            return;
        }
        // If this throws, the listener is not called at all.
        this.runnable.run();
        if (taskListener != null) {
            // there is no capture of the failed case yet
            if (onUiThread) {
                // Posted after the runnable has returned, so the listener sees its finished state
                // on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        taskListener.finished(true);
                    }
                });
            } else {
                taskListener.finished(true);
            }
        }
        return;
    }

}
