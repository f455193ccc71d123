/*
 * Runs queued Runnables one at a time on this single thread, taking from a high-priority list, a
 * normal list and a low-priority list, in that order. All three lists, the wake-ups and finish()
 * share the lock mEventQueueSync. Events run outside that lock, so queueing from other threads
 * never waits on a running event. Each event is wrapped with its enqueue time and, in debug
 * builds, its caller. In debug builds, waits or runs longer than 500 ms are logged.
 */
package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.config.BuildConfigAPI;

import java.util.ArrayList;

@Keep
class IwApiThread extends Thread {

	/** Thread Events */
	private ArrayList<DebugRunnable> mEventQueue = new ArrayList<DebugRunnable>();

	private Object mEventQueueSync = new Object();
	private boolean mFinished = false;
	private ArrayList<DebugRunnable> mHighPriorityEventQueue = new ArrayList<DebugRunnable>();
	private ArrayList<DebugRunnable> mLowPriorityEventQueue = new ArrayList<DebugRunnable>();
	private final String TAG = "IwApiThread";

	/**
	 * Wraps a queued Runnable with the time it was queued, so the wait until it runs can be
	 * measured.
	 */
	public static class DebugRunnable {
		public String callingMethod;
		public long startTimestamp;

		public Runnable run;

		public DebugRunnable(Runnable run) {
			this.run = run;
			this.startTimestamp = System.currentTimeMillis();
		}

		public DebugRunnable(Runnable run, String callingMethod) {
			this(run);
			this.callingMethod = callingMethod;
		}

		public String getCallingMethod() {
			return this.callingMethod;
		}

		public long getTimeDiff() {
			return System.currentTimeMillis() - this.startTimestamp;
		}

		public void run() {
			this.run.run();
		}
	}

	public IwApiThread() {
		super();
	}

	/**
	 * Sets the flag under the lock and wakes a waiting loop, which stops at its next check of
	 * mFinished.
	 */
	public void finish() {
		synchronized (mEventQueueSync) {
			mFinished = true;
			mEventQueueSync.notifyAll();

		}
	}

	public boolean isValidThread() {
		return Thread.currentThread() == this;
	}

	public void queueEvent(Runnable r) {
		if (r == null) {
			return;
		}

		String callingMethod = null;
		if (BuildConfigAPI.isDebug()) {
			// The caller is captured at stack depth 6 while queueing, because on the worker thread
			// that caller is no longer on the stack.
			callingMethod = getCallingMethodInfo(6);
		}
		synchronized (mEventQueueSync) {
			mEventQueue.add(new DebugRunnable(r, callingMethod));
			mEventQueueSync.notifyAll();
		}
	}

	public void queueHighPriorityEvent(Runnable r) {
		if (r == null) {
			return;
		}

		String callingMethod = null;
		if (BuildConfigAPI.isDebug()) {
			callingMethod = getCallingMethodInfo(6);
		}
		synchronized (mEventQueueSync) {
			mHighPriorityEventQueue.add(new DebugRunnable(r, callingMethod));
			mEventQueueSync.notifyAll();
		}
	}

	public void queueLowPriorityEvent(Runnable r) {
		if (r == null) {
			return;
		}

		String callingMethod = null;
		if (BuildConfigAPI.isDebug()) {
			callingMethod = getCallingMethodInfo(6);
		}
		synchronized (mEventQueueSync) {
			mLowPriorityEventQueue.add(new DebugRunnable(r, callingMethod));
			mEventQueueSync.notifyAll();
		}
	}

	@Override
	public void run() {
		Thread.currentThread().setName(TAG);

		boolean is_Priority = false;
		long currentWaitingForRunTime;
		long durationTime;

		// Resetting the flag here means a finish() made before run starts does not stop the loop.
		mFinished = false;
		while (!mFinished) {

			DebugRunnable event = null;
			synchronized (mEventQueueSync) {

				// Wait once if there is no api-event in queue
				if (mEventQueue.isEmpty() && mLowPriorityEventQueue.isEmpty()
						&& mHighPriorityEventQueue.isEmpty()) {
					// Waits only once; after a wake-up with all lists still empty, event stays
					// null and the loop rechecks mFinished.
					try {
						mEventQueueSync.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Check is there a high priority api-Event in queue
				if (mHighPriorityEventQueue.size() > 0) {
					event = mHighPriorityEventQueue.remove(0);
					is_Priority = false;
				} else if (mEventQueue.size() > 0) {
					// Check is there an api-event in queue
					event = mEventQueue.remove(0);
					is_Priority = false;
				} else if (mLowPriorityEventQueue.size() > 0) {
					// Check is there a low priority api-event in queue
					event = mLowPriorityEventQueue.remove(0);
					// is_Priority is true only for low-priority events, and their waiting time is
					// then left out of the report.
					is_Priority = true;
				}
			}

			if (event != null) {

				durationTime = System.currentTimeMillis();
				currentWaitingForRunTime = event.getTimeDiff();
				event.run();
				durationTime = System.currentTimeMillis() - durationTime;

				// Either a wait from enqueue to start or a run time above 500 ms triggers the
				// debug log.
				boolean longWaitingTime = currentWaitingForRunTime > 500;
				boolean longDurationTime = durationTime > 500;

				// waiting time of low priority events is not reported
				if (is_Priority) {
					longWaitingTime = false;
				}

				if (BuildConfigAPI.isDebug()
						&& (longDurationTime || longWaitingTime)) {
					String msg;

					msg = "Eventduration: " + durationTime + "ms - "
							+ "waiting for run: " + currentWaitingForRunTime
							+ "ms - " + event.getCallingMethod();
					Log.e(TAG, msg);
				}

			}
		}
	}

	private String getCallingMethodInfo(int stackLine) {
		// Index 0 of the trace is getStackTrace itself. When the frame at stackLine belongs to a
		// class whose name ends in ApiCallHelper, the next frame is reported instead. A stack
		// shallower than the index throws ArrayIndexOutOfBoundsException.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[stackLine];
		// skip the ApiCallHelper frame to report the actual caller
		if (ste.getClassName().endsWith("ApiCallHelper")) {
			ste = Thread.currentThread().getStackTrace()[stackLine + 1];
		}
		return ste.getClassName() + "." + ste.getMethodName() + " Line: " + ste.getLineNumber();
	}
}
