/*
 * Installs itself as the process-wide default uncaught exception handler, records a FATAL
 * ErrorInfo through the tracker for each crash, stops the tracker's worker thread, then passes the
 * crash on to the handler it replaced.
 */
package de.melrorex.tracking.mobile.android;

public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static Log log = Log.forClass(ExceptionHandler.class);

    public Thread.UncaughtExceptionHandler previousHandler = null;

    public final Tracker tracker;

    public ExceptionHandler(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ErrorInfo errorInfo = ErrorInfo.newErrorInfo(e).setSeverity(ErrorInfo.Severity.FATAL).build();
        tracker.persistErrorInfo(errorInfo);

        try {
            // May block while the worker joins; an interrupt is only logged and the crash still
            // reaches the previous handler.
            tracker.stopWorkerThread();
        }
        catch (InterruptedException ie) {
            log.error("Interrupted while waiting for worker thread to join after emergency flush of queue");
        }

        // Read into a local so setInstalled(false) clearing the field cannot slip in between the
        // null check and the call.
        Thread.UncaughtExceptionHandler previousHandler = this.previousHandler;
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }

    public synchronized boolean isInstalled() {
        return (Thread.getDefaultUncaughtExceptionHandler() == this);
    }

    /**
     * Disabling restores previousHandler only while this object is still the default; if another
     * handler was installed later, nothing changes.
     */
    public synchronized void setInstalled(boolean enabled) {
        if (enabled && !isInstalled()) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        else if (!enabled && isInstalled()) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            previousHandler = null;
        }
    }
}
