package de.cyrilin.localtops.earlydetection;

import android.os.Handler;
import android.os.Looper;

import de.cyrilin.app.androidlog.Log;
import de.cyrilin.app.androidlog.LogSupport;
import de.cyrilin.localtops.client.ApiException;
import de.cyrilin.localtops.client.api.LtApiAsync;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.cyrilin.localtops.client.model.ConspicuityRequest;
import de.cyrilin.localtops.tools.LtCall;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

/**
 * Base for LTED clients.
 *
 * <p>
 * This class provides
 * <ul>
 * <li> enabling checks with the backend before the first report is posted
 * <li> LTED flow: post a report to the backend, queuing it while the enabled state is unknown
 * <li> crash handling: crash handlers will invoke LTED and then delegate to the existing handler
 * </ul>
 * <p>
 * This class does NOT
 * <ul>
 * <li> provide events with default values, as this is inappropriate on a platform-neutral base.
 * </ul>
 */
public abstract class LtedBase {

    private static final String TAG = "LtedBase";

    /**
     * track about enable / disable interaction with backend.
     * <p>
     * <ul>
     * <li><code>null</code> not initialized yet, queue the event and check the enabled state with the backend</li>
     * <li> <code>true</code> enabled - events are posted right away</li>
     * <li><code>false</code> disabled - the backend answered 403, events are not posted</li>
     * </ul>
     */
    private Boolean enabledOrDisabledOrUnkown = null;

    /**
     * name and version of the client, passed on to every prepared {@link Conspicuity}
     */
    private final String detailedVersion;

    private final List<Conspicuity> deferredQueue = new ArrayList<>();

    /**
     * LTED events are logged locally when the current log level is at most this threshold.
     * <p>
     * You may change this by {@link #setLtedLoggingThreshold(int)}.
     */
    protected int loggingThreshold = android.util.Log.ERROR;

    /**
     * the most recently constructed instance; only one instance is expected to exist.
     */
    static LtedBase clientConfigured = null;

    /**
     * @param detailedVersion the name and version of the LT client
     */
    public LtedBase(String detailedVersion) {
        // Only the latest instance is reachable through instance(); an earlier one keeps working
        // but is no longer the configured client.
        this.detailedVersion = detailedVersion;
        if (clientConfigured != null) {
            Log.error(TAG, "configuring more than one {}: {} replaced by {}", LtedBase.class.getSimpleName(), clientConfigured, this);
        }
        clientConfigured = this;
    }

    public static LtedBase instance() {
        return clientConfigured;
    }
    //////////////////////////////////////////////////

    /**
     * prints regular logging output about an LTED event.
     *
     * @param msg          textual logging hint such as "enabled", "throttled" or "crashed".
     * @param exec_result  The HTTP response result of this report, or <code>null</code>
     * @param conspicuinty the gist of the report to log.
     */
    public void logLtedEvent(final String msg, final LtCall.Outcome<Void> exec_result, final Conspicuity conspicuinty) {
        // The anonymous object defers building the HTTP line and the JSON dump until the logger
        // actually renders it.
        Log.info("LTED", "{} {}", msg, exec_result, new Object() {
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder();
                if (exec_result != null) {
                    sb.append(exec_result.getHttpMethod()).append(":").append(exec_result.getHttpStatus()).append(":").append(exec_result.getUrl()).append("\n");
                }
                // Writes the report with customData inlined as JSON instead of as an escaped
                // string.
                LtedPrettyPrinter.gsonInlineCustomData.toJson(conspicuinty, sb);
                return sb.toString();
            }
        });
    }

    //////////////////////////////////////////////////

    /**
     * Reports an event without waiting for its delivery.
     *
     * @param level               {@link de.cyrilin.localtops.client.model.Conspicuity.LevelEnum}
     * @param context             {@link de.cyrilin.localtops.client.model.Conspicuity.ContextEnum}
     * @param category            {@link de.cyrilin.localtops.client.model.Conspicuity.CategoryEnum}
     * @param _interface          {@link de.cyrilin.localtops.client.model.Conspicuity.InterfaceEnum}
     * @param request             Optionally, a backend request involved, or <code>null</code>.
     * @param httpCode            Optionally, a return code such as an HTTP code. <code>null</code> if not available.
     * @param historyLineSupplier supplies history lines for the report; {@link #historyFallback()} is used if it is missing or returns <code>null</code>.
     * @param formatThis          the message template, see {@link de.cyrilin.app.androidlog.LogSupport#formatMessage}.
     * @param optionalArgs        the arguments for the placeholders of the message template.
     */
    public void log(final Throwable throwable, Integer httpCode, final Conspicuity.LevelEnum level, final Conspicuity.ContextEnum context, final Conspicuity.CategoryEnum category,
                    final Conspicuity.InterfaceEnum _interface,
                    final String request, Supplier<List<String>> historyLineSupplier, final String formatThis, final Object... optionalArgs) {
        // A missing HTTP code becomes an empty function return code; no latch, and formatting is
        // not skipped.
        internal(null, false, httpCode == null ? "" : httpCode.toString(), level, context, category, _interface, request, throwable, historyLineSupplier, formatThis, optionalArgs);
    }

    //////////////////////////////////////////////////

    /**
     * invoke to flag a configuration being ready; the enabled state will be checked again.
     */
    public void onReconfigured() {
        // Guarded by the queue lock so a pending enabling check and this reset do not interleave;
        // the next unlatched report starts a new check.
        synchronized (deferredQueue) {
            enabledOrDisabledOrUnkown = null;
        }
    }

    //////////////////////////////////////////////////

    /**
     * If a supplier is given and it returns a nonnull value, that is the output. Otherwise, it is calling {@link #historyFallback()}.
     */
    private List<String> historyFallbacked(final Supplier<List<String>> historyLineSupplier) {
        List<String> historyLines = null;
        if (historyLineSupplier != null) {
            historyLines = historyLineSupplier.get();
        }
        if (historyLines == null) {
            // A supplier returning null is treated like a missing supplier.
            historyLines = historyFallback();
        }

        return historyLines;
    }
    //////////////////////////////////////////////////

    /**
     * treats the common cases of the logging workflows
     * <ul>
     * <li>The stack traces of the Throwable are shortened by {@link StacktraceLimiter}
     * <li>{@link #onFormattedMessage(Throwable, String)} will be called unless skipped
     * <li>The message will be given to the local log
     * <li>a {@link Conspicuity} will be obtained via {@link LTEarlyDetection#prepareConspicuity}
     * <li>The Conspicuity will have level, context, category, interface, request and return code set
     * <li>The {@link Conspicuity} will be sent to the backend, queued or dropped depending on the enabled state
     * </ul>
     * When called off the main thread while the enabled state is unknown and no latch is given, the call is reposted to the main thread.
     *
     * @param latch           counted down once the report has been handled, or <code>null</code>
     * @param skipFormatting  skips the call to {@link #onFormattedMessage(Throwable, String)}
     * @param functionCode    <code>null</code> or something
     * @param level           {@link de.cyrilin.localtops.client.model.Conspicuity.LevelEnum}
     * @param context         {@link de.cyrilin.localtops.client.model.Conspicuity.ContextEnum}
     * @param category        {@link de.cyrilin.localtops.client.model.Conspicuity.CategoryEnum}
     * @param _interface      {@link de.cyrilin.localtops.client.model.Conspicuity.InterfaceEnum}
     * @param request         <code>null</code> or something
     * @param throwable       potentially <code>null</code>
     * @param formatThis      the message template
     * @param optionalArgs    the arguments for the placeholders of the message template
     */
    public void internal(final CountDownLatch latch, final boolean skipFormatting, final String functionCode,
                         final Conspicuity.LevelEnum level, final Conspicuity.ContextEnum context, final Conspicuity.CategoryEnum category,
                         final Conspicuity.InterfaceEnum _interface, final String request,
                         final Throwable throwable, final Supplier<List<String>> historyLineSupplier, final String formatThis, final Object... optionalArgs) {
        // The enabling-check callback locks pendingQueue, so with a latch it locks the private
        // copy rather than deferredQueue.
        List<Conspicuity> queue;// a blocking call works on a copy, so it doesn't lock the shared deferredQueue
        if (latch != null) {
            try {
                // Copied without holding the lock, so a concurrent change may throw; an empty
                // queue is used then.
                queue = new ArrayList<>(deferredQueue);
            } catch (RuntimeException e) {
                Log.error(TAG, "failed to copy existing queue for blocking LTED (not really a problem)", e);
                queue = new ArrayList<>();
            }
        } else {
            queue = deferredQueue;
        }
        synchronized (queue) {

            // make local copy
            final Boolean enabledOrDisabledOrUnkown = this.enabledOrDisabledOrUnkown;
            // Stacks are shortened before formatting and before prepareConspicuity, so the report
            // carries the bounded trace.
            boundException(throwable);

            // Unlatched calls with an unknown state run only on the main thread, so enabling
            // checks start from one thread; latched calls run in place because the caller is
            // waiting.
            if (latch != null || enabledOrDisabledOrUnkown != null || Looper.getMainLooper().getThread() == Thread.currentThread()) {
                final List<Conspicuity> pendingQueue = queue;
                try {
                    final String message;
                    try {
                        message = LogSupport.formatMessage(formatThis, optionalArgs);
                        Log.debug("LTED preparing ", level, context, category, Log.append((sb) -> {
                                    sb.append(request);
                                }
                        ), message);
                    } catch (RuntimeException e) {
                        Log.error(TAG, "LT earlydetection logging on {} failed ", throwable, Thread.currentThread(), level, context, category, _interface, request, functionCode, formatThis, optionalArgs);
                        Log.error(TAG, "LT earlydetection logging on {} failed because ", e, Thread.currentThread());
                        // Formatting failures drop the report entirely; no Conspicuity is built
                        // and any latch is counted down right away.
                        if (latch != null) {
                            latch.countDown();
                        }
                        return;
                    }
                    if (!skipFormatting) {
                        onFormattedMessage(throwable, message);
                    }
                    final boolean localOut;
                    final int logLevel = Log.getLogLevel();
                    // localOut is true when the level's threshold is met, e.g. WARNING at log
                    // level 5 or more; the local mirror below is written only when it is false.
                    if (level == Conspicuity.LevelEnum.INFORMATION && logLevel >= android.util.Log.INFO
                            || level == Conspicuity.LevelEnum.WARNING && logLevel >= android.util.Log.WARN
                            || level == Conspicuity.LevelEnum.ERROR && logLevel >= android.util.Log.ERROR) {
                        localOut = true;
                    } else {
                        localOut = false;
                    }

                    if (!localOut) {
                        // mirror to the local log
                        switch (level) {
                            case INFORMATION:
                                Log.info(TAG, message, throwable);
                                break;
                            case WARNING:
                                Log.warn(TAG, message, throwable);
                                break;
                            case ERROR:
                            case CRITICAL_ERROR:
                            case CRASH:
                                Log.error(TAG, message, throwable);
                                break;
                        }
                    }

                    final Conspicuity.Modifiable conspicuity = LTEarlyDetection.prepareConspicuity(formatThis, message, throwable, detailedVersion, historyFallbacked(historyLineSupplier));
                    conspicuity
                            .level(level)
                            .context(context)
                            .category(category)
                            ._interface(_interface)
                            .request(request)
                            .functionReturnCode(functionCode)

                    ;

                    // Lower log levels mean more verbosity here; with the default threshold 6,
                    // LTED events are logged at levels 6 and below.
                    final boolean allowed = Log.getLogLevel() <= loggingThreshold;

                    final LtCall.Chainable doNothing;
                    if (latch == null) {
                        // Throttling applies only to unlatched reports; a latched report is never
                        // throttled.
                        if (LTEarlyDetection.isThrottled(conspicuity)) {
                            if (allowed) {
                                logLtedEvent("throttled", null, conspicuity);
                            }
                            return;// throttled events are not sent to the backend
                        }
                        if (allowed) {
                            doNothing = LtCall.<Void>onAnyThread().inAnyCaseNullable((exec_result) -> {
                                logLtedEvent("enabled", exec_result, conspicuity);
                            });
                        } else {
                            doNothing = LtCall.onAnyThread();
                        }
                    } else {
                        // release the waiting caller once the report has been handled
                        doNothing = LtCall.<Void>onAnyThread().inAnyCaseNullable((exec_result) -> {
                            if (allowed) {
                                this.logLtedEvent("crashed", exec_result, conspicuity);
                            }
                            latch.countDown();
                        });
                    }
                    // use the enabled state to determine whether to post to the backend
                    if (Boolean.FALSE == enabledOrDisabledOrUnkown) {
                        if (allowed || latch != null) {
                            // report a dummy failure to the chain instead of posting
                            doNothing.onFailure(new ApiException("LTED disabled - dummy"), HttpURLConnection.HTTP_BAD_REQUEST, null);
                        }
                        return;
                    }
                    if (Boolean.TRUE == enabledOrDisabledOrUnkown) {
                        final ConspicuityRequest.Modifiable loggedConspicuities = new ConspicuityRequest.Modifiable().addConspicuitiesItem(conspicuity);
                        new LtApiAsync().feedbackConspicuitiesPostAsync(loggedConspicuities, doNothing);
                        return;
                    }
                    // enabled state unknown: hold this event until the backend has answered the enabling check
                    pendingQueue.add(conspicuity);
                    // Each report arriving while the state is unknown starts its own GET; every
                    // successful answer posts whatever has queued so far.
                    new LtApiAsync().feedbackConspicuitiesGetAsync(LtCall.<Void>onAnyThread().inAnyCaseNullable((response) -> {
                        synchronized (pendingQueue) {
                            if (response.isSuccessful()) {
                                Log.debug(TAG, "LTED init: enabled (204) {} queued", pendingQueue.size(), doNothing);
                                // Posted from a copy because the queue is cleared right after the
                                // async post is started.
                                final ArrayList<Conspicuity> deferredOrCrashedArray = new ArrayList<>(pendingQueue);
                                final ConspicuityRequest.Modifiable loggedConspicuities = new ConspicuityRequest.Modifiable().conspicuities(deferredOrCrashedArray);
                                new LtApiAsync().feedbackConspicuitiesPostAsync(loggedConspicuities, doNothing);
                                pendingQueue.clear();
                                this.enabledOrDisabledOrUnkown = true;
                                return;
                            } else {
                                final int httpStatus = response.httpStatus;
                                if (latch != null) {
                                    latch.countDown();
                                }
                                if (httpStatus == HttpURLConnection.HTTP_FORBIDDEN) {
                                    Log.debug(TAG, "LTED init: disabled (403)");
                                    // Queued reports are kept in the queue but never posted while
                                    // disabled.
                                    this.enabledOrDisabledOrUnkown = false;
                                } else {
                                    Log.warn(TAG, "LTED init: initialization check failed, http {} exception {}, enqueueing for next attempt", httpStatus, response.exception);
                                    // Caps the queue: at 10 or more entries, index 5 is turned
                                    // into a placeholder, keeping the first five and the newest
                                    // reports.
                                    if (pendingQueue.size() >= 10) {
                                        final Conspicuity conspicuity4Removed = pendingQueue.remove(5);
                                        final String previousErrorText = conspicuity4Removed.getCustomData();
                                        String newCustomData;
                                        if ("some elements removed".equals(conspicuity4Removed.getErrorText())) {
                                            try {
                                                // Counts the removed reports: a fresh placeholder
                                                // starts at 2 (the one removed plus the one it
                                                // replaces); removing an existing placeholder adds
                                                // 1, e.g. "2" becomes "3".
                                                newCustomData = "" + (Integer.parseInt(previousErrorText == null ? "0" : previousErrorText) + 1); // previous number plus one
                                            } catch (NumberFormatException e) {
                                                Log.warn(TAG, "unexpected customData in removed", e, conspicuity4Removed.getCustomData());
                                                newCustomData = "2";
                                            }
                                        } else {
                                            newCustomData = "2";
                                        }
                                        pendingQueue.set(5, new Conspicuity.Modifiable().errorText("some elements removed").customData(newCustomData));// customData counts the removed elements

                                    }
                                    // Adds this report again after a failed check, so it may
                                    // appear twice if the next check succeeds.
                                    pendingQueue.add(conspicuity);
                                }
                            }
                        }
                    }));
                } catch (RuntimeException e) {
                    Log.error(TAG, "LT earlydetection logging on {} failed ", throwable, Thread.currentThread(), level, context, category, _interface, request, functionCode, formatThis, optionalArgs);
                    Log.error(TAG, "LT earlydetection logging on {} failed because ", e, Thread.currentThread());
                }
            } else {
                // Retried on the main looper with the same arguments, so the enabled state is read
                // there again.
                new Handler(Looper.getMainLooper()).post(() -> {
                    internal(latch, skipFormatting, functionCode,
                            level, context, category, _interface, request,
                            throwable, historyLineSupplier, formatThis, optionalArgs);
                });
            }
        }
    }

    private Throwable boundException(final Throwable throwable) {
        // Mutates the throwable in place; callers who rethrow it see the shortened trace.
        StacktraceLimiter.instance().shortenStackTraces(throwable);
        return throwable;
    }

    /**
     * default value implementation, in case no history is tracked
     *
     * @return the history lines to report; may be empty.
     */
    public abstract List<String> historyFallback();

    /**
     * allows quick synchronous reactions
     *
     * @param throwable       potentially <code>null</code>
     * @param formattedString the formatted message
     */
    public abstract void onFormattedMessage(final Throwable throwable, final String formattedString);

    //////////////////////////////////////////////////

    /**
     * wraps the current default uncaught exception handler into an {@link EarlyDetectionExceptionHandler} which delegates to it after reporting.
     * <p>
     * Nothing is registered if the default handler already is an {@link EarlyDetectionExceptionHandler}, or if there is no default handler,
     * as that might lead to infinite application restart loops.
     */
    public void registerCrashHandlerDefault() {
        // Only wraps an existing handler, so the delegate chain always ends in a real handler.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler instanceof EarlyDetectionExceptionHandler) {
            // already there: no registration required!
            return;
        } else {
            if (defaultHandler == null) {
                // no handler to delegate to: do not register
                Log.error(TAG, "no existing DefaultUncaughtExceptionHandler, not registering an UncaughtExceptionHandler because it might lead to infinite application restart loops");
                return;
            }
        }
        // The wrapper reports via this instance and then delegates to defaultHandler.
        Thread.setDefaultUncaughtExceptionHandler(new EarlyDetectionExceptionHandler("default", defaultHandler, this));
    }

    public void registerCrashHandlerForThread(final Thread thread) {
        final Thread.UncaughtExceptionHandler existingHandler = thread.getUncaughtExceptionHandler();
        if (existingHandler instanceof EarlyDetectionExceptionHandler) {
            // already registered
            return;
        }
        if (existingHandler == null) {
            // no handler to delegate to: do not register
            Log.error(TAG, "no existing UncaughtExceptionHandler on thread {}, not registering an UncaughtExceptionHandler because it might lead to infinite application restart loops", thread);
            return;
        }
        // The name combines the thread's text and id to tell the wrappers apart.
        thread.setUncaughtExceptionHandler(new EarlyDetectionExceptionHandler(thread + ":" + thread.getId(), existingHandler, this));

    }

    //////////////////////////////////////////////////

    /**
     * set the threshold for local logging of LTED events on the configured {@link #instance()}.
     *
     * @param loggingThreshold LTED events are logged locally when the current log level is at most this value
     */
    public void setLtedLoggingThreshold(final int loggingThreshold) {
        // Sets the threshold on the configured instance, not necessarily on this one; fails if no
        // instance has been constructed.
        instance().loggingThreshold = loggingThreshold;
    }

    public static int getLoggingThreshold() {
        // Falls back to 2 while no client is configured.
        return clientConfigured == null ? android.util.Log.VERBOSE : clientConfigured.loggingThreshold;
    }

    public boolean isEnabledOrNotYetKnown() {
        // True while the state is unknown as well, since only an explicit 403 disables.
        return !Boolean.FALSE.equals(enabledOrDisabledOrUnkown);
    }
}
