/*
 * Keeps a process-wide registry of CancelThread objects keyed by int id, so they can be
 * interrupted and flagged from elsewhere. A caller takes an id from getNewId, registers with
 * addThread, and later removeThread drops the entry and reports whether it was canceled meanwhile.
 * The add, cancel and remove methods are synchronized on the class and all go through
 * handleAction.
 */
package de.cyrilin.app.localtops.tools;

import android.util.SparseArray;

public class ThreadHandler {

    /**
     * Canceling leaves entries in place; only removeThread deletes them.
     */
    private static SparseArray<CancelThread> runningThreads = new SparseArray<CancelThread>();
    private static int threadCounter = 0;

    /**
     * Ids start at 1 and grow by one per call.
     */
    public static int getNewId() {
        return ++threadCounter;
    }

    public synchronized static void addThread(CancelThread thread, int id) {
        handleAction(ThreadingAction.addThread, thread, id);
    }

    public synchronized static void cancelAllThreads() {
        handleAction(ThreadingAction.cancelAllThreads, null, -1);
    }

    public synchronized static void cancelThread(int id) {
        handleAction(ThreadingAction.cancelThread, null, id);
    }

    public synchronized static boolean removeThread(int threadId) {
        return handleAction(ThreadingAction.removeThread, null, threadId);
    }

    private synchronized static boolean handleAction(ThreadingAction action, CancelThread thread, int id) {
        switch (action) {
            case addThread:
                runningThreads.put(id, thread);
                break;
            case cancelAllThreads:
                // Every registered entry is flagged, even finished threads; interrupt goes only to
                // live threads not already interrupted.
                for (int i = 0; i < runningThreads.size(); i++) {
                    CancelThread t = runningThreads.valueAt(i);
                    if (t.isAlive() && !t.isInterrupted()) t.interrupt();
                    t.cancel();
                }
                break;
            case cancelThread:
                CancelThread t = runningThreads.get(id);
                if (t != null) {
                    if (t.isAlive() && !t.isInterrupted()) t.interrupt();
                    t.cancel();
                }
                break;
            case removeThread:
                CancelThread th = runningThreads.get(id);
                if (th != null) {
                    runningThreads.remove(id);
                    // Tells the caller whether the thread was canceled before its entry was
                    // dropped; an unknown id gives false.
                    return th.isCanceled();
                }
                break;
        }
        return false;
    }

    private enum ThreadingAction {
        addThread,
        removeThread,
        cancelThread,
        cancelAllThreads
    }

    /**
     * cancel only sets a flag; the running code must read isCanceled to stop.
     */
    public static class CancelThread extends Thread {
        private boolean isCanceled = false;

        public CancelThread(Runnable runnable) {
            super(runnable, "Localtops");
        }

        public void cancel() {
            isCanceled = true;
        }

        public boolean isCanceled() {
            return isCanceled;
        }
    }
}
