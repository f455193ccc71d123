package de.cyrilin.localtops.earlydetection;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.localtops.client.model.Conspicuity;

import java.util.IllegalFormatException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** only passes the exception to LTED if not already handled by it */
public class EarlyDetectionExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = EarlyDetectionExceptionHandler.class.getSimpleName();

	private final String name;
	private final Thread.UncaughtExceptionHandler parentHandler;
	private final LtedBase lted;

	//FIXME non-ideal static solution to the handler being called twice for the same throwable
	private static Throwable alreadyCaught;

	public EarlyDetectionExceptionHandler(final String _name, final Thread.UncaughtExceptionHandler defaultHandler, final LtedBase _lted) {
		name = _name;
		parentHandler = defaultHandler;
		lted = _lted;
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		// Identity check only remembers the last throwable, so a second call for it goes straight
		// to the parent handler without reporting again.
		if (ex == alreadyCaught) {
			parentHandler.uncaughtException(thread, ex);
			return;
		} else
			alreadyCaught = ex;
		if (ex instanceof IllegalFormatException) {
			final StackTraceElement[] trace = ex.getStackTrace();
			// Matches only when the second-to-last stack frame belongs to that class; the thread
			// then ends without reaching the parent handler.
			if (trace != null && trace.length > 1 && "de.melrorex.tracking.mobile.android.DefaultQueueMaintenanceTask".equals(trace[trace.length - 2].getClassName())) {
				Log.error(TAG, "ending {} insteadof crashing for []", thread, ex.getMessage());
				lted.internal(null, true, "", Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN,
						Conspicuity.CategoryEnum.SYSTEM, Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE, "", ex, lted::historyFallback,
						"suppressed crash for broken formatting in WIPE lib");
				return;
			}
		}
		try {
			// Counted down by lted.internal once the report is probably persisted, letting the
			// crash wait for it.
			final var ready = new CountDownLatch(1);
			lted.internal(ready, false, "", Conspicuity.LevelEnum.CRASH,
					Conspicuity.ContextEnum.ALLGEMEIN, Conspicuity.CategoryEnum.SYSTEM, Conspicuity.InterfaceEnum.SYSTEM, "",
					ex, lted::historyFallback, "crashing with exception ({})", name);
			// At low logging thresholds the wait is effectively unbounded, so a debugger can hold
			// the crash.
			if (LtedBase.getLoggingThreshold() <= android.util.Log.DEBUG) {
				Log.warn(TAG, "LTED crash BuildConfig.DEBUG start waiting for ", ready);
				/* wait for the confirmation that LTED probably was able to persist the message -- or practically forever
				   when debugging. */
				ready.await(99999L, TimeUnit.MINUTES);
				Log.warn(TAG, "LTED crash BuildConfig.DEBUG  done waiting for ", ready);
			} else {
				// Bounds the delay before the crash reaches the parent handler; a timeout is
				// ignored and the crash proceeds.
				ready.await(2000L, TimeUnit.MILLISECONDS);
			}
		} catch (Throwable t) {
			Log.error(TAG, "something went wrong in LTED logging for {}, proceeding to parent handler/crash to launcher", t, ex);
		}
		//let parent handler get the crash to the launcher machinery
		parentHandler.uncaughtException(thread, ex);
	}
}
