package de.velravik.android.api;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

/**
 * Generic task which can be queued to api thread
 */

@Keep
public class ApiTask implements Runnable {
    private Runnable runnable = null;
    private ApiTaskListener taskListener = null;
    private boolean onUiThread = false;

    public ApiTask() {

    }

    public ApiTask(final Runnable _runnable) {
        this.runnable = _runnable;
    }

    public ApiTask(final Runnable _runnable, final ApiTaskListener _listener) {
        this.runnable = _runnable;
        this.taskListener = _listener;
    }

    /**
     * @param _runnable task to run on api
     * @param _listener listener to get a notification when api task has finished
     *        if null nothing happens
     * @param _onUiThread specifies whether want to get this notification in
     *        ui thread callback
     */
    public ApiTask(final Runnable _runnable, final ApiTaskListener _listener, final boolean _onUiThread) {
        this.runnable = _runnable;
        this.taskListener = _listener;
        this.onUiThread = _onUiThread;
    }

    /**
     * @param _runnable task to run on api thread
     */
    public void setTask(final Runnable _runnable) {
        this.runnable = _runnable;
    }

    /**
     * @param _listener listener to get notification when api task has finished
     *        if null nothing happens
     * @param _onUiThread specifies whether task listener should be called on UI thread
     */
    public void setListener(final ApiTaskListener _listener, final boolean _onUiThread) {
        this.taskListener = _listener;
        this.onUiThread = _onUiThread;
    }

    public ApiTaskListener getListener() {
        return this.taskListener;
    }

    @Override
    /**
     * if a task was set to the ApiTask runs the task code and notifies the task listener
     * if its not null
     */
    public void run() {
        if (this.runnable != null) {
            this.runnable.run();
            if (this.taskListener != null) {
                if (this.onUiThread) {
                    (new Handler(Looper.getMainLooper())).post(
                            new Runnable() {
                                public void run() {
                                    taskListener.finished(true);
                                }
                            });
                } else {
                    this.taskListener.finished(true);
                }
            }
        } else if (this.taskListener != null) {
            this.taskListener.finished(false);
        }
    }
}
