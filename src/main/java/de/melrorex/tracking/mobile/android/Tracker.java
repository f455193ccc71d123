/*
 * Tracks app events per account id. A static registry hands out one Tracker per id. Each tracker
 * turns view, action, error and attribute calls into requests through its packager and offers them
 * to a bounded queue, which a worker task built with the same queue and network client consumes.
 * Internal events booked on a tracker (session renewal, worker restart, detected app start) wait
 * until the next track call, which runs them first. That call then reports an app install or
 * update once per instance and checks the request limit. Static state is guarded by allTrackerLock
 * and per-tracker state by trackerLock.
 */
package de.melrorex.tracking.mobile.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import de.norviza.android.debug.ConfigurationsModel;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Tracker implements Closeable {

    /**
     * Guards trackerInstances, initConfigs and the current search; every static method here that
     * touches them synchronizes on it.
     */
    public static final Object allTrackerLock = new Object();

    /**
     * Held while internal events run, requests are queued, sessions reset and the request limit is
     * checked. Java monitors are reentrant, so a track call nested inside another on the same
     * thread does not deadlock.
     */
    public final Object trackerLock = new Object();

    public static final Log LOG = Log.forClass(Tracker.class);

    /**
     * Filled lazily by getTracker and emptied per id by close, so a closed id gets a fresh tracker
     * on the next getTracker call.
     */
    public static final Map<String, Tracker> trackerInstances = new HashMap<String, Tracker>();

    /**
     * Configs registered in advance; getTracker prefers them over a config built from the passed
     * context.
     */
    public static final Map<String, TrackerInitConfig> initConfigs = new HashMap<String, TrackerInitConfig>();

    /**
     * Read and written by the static search methods under allTrackerLock; shared by all trackers.
     */
    public static SearchInfo.Query currentQuery = null;

    public static SearchInfo.Result currentResult = null;

    public final Config config;

    public final String trackerId;

    public final boolean workerThreadEnabled;

    public final Lifecycle lifecycle = new Lifecycle();

    public final RequestPackager packager;

    /**
     * Holds at most 500 requests; track offers without blocking, so requests beyond that are
     * dropped with a warning.
     */
    public final BlockingQueue<Request> queue = new ArrayBlockingQueue<Request>(500);

    /**
     * Replaced by each initWorkerThread run; null until the first processed RENEW_SESSION or
     * INIT_WORKER_THREAD event or assureWorkerThreadRunning creates one.
     */
    public QueueMaintenanceTask queueMaintenanceTask = null;

    public final QueueMaintenanceTask.QueueMaintenanceTaskFactory<? extends QueueMaintenanceTask> queueMaintenanceTaskFactory;

    public Thread queueMaintenanceThread = null;

    public final NetworkClient network;

    public final NetworkClient.NetworkClientFactory<? extends NetworkClient> networkClientFactory;

    public final PrefDataSource prefDataSource;

    /**
     * Set in the constructor before Config is built, because Config.errorTracking calls
     * setInstalled on it.
     */
    public ExceptionHandler exceptionHandler = null;

    /**
     * Holds at most one event per type, because addToInternalQueue removes an equal event first
     * and InternalEvent equality compares only the type.
     */
    public List<InternalEvent> internalEvents = new ArrayList<InternalEvent>();

    /**
     * Set by the first processConversion call, so install detection runs at most once per Tracker
     * instance.
     */
    public final AtomicBoolean conversionProcessed = new AtomicBoolean(false);

    /**
     * Builds the tracker but starts no thread; the worker starts when the booked events are
     * processed on the first track call. Throws SecurityException when the context lacks the
     * network state permission, before config, network client or packager exist.
     */
    public Tracker(TrackerInitConfig initConfig,
                   NetworkClient.NetworkClientFactory<? extends NetworkClient> networkClientFactory,
                   QueueMaintenanceTask.QueueMaintenanceTaskFactory<? extends QueueMaintenanceTask> queueMaintenanceTaskFactory) {

        // A null factory falls back to the default implementation; the same holds for the network
        // client factory below.
        if (queueMaintenanceTaskFactory != null) {
            this.queueMaintenanceTaskFactory = queueMaintenanceTaskFactory;
        } else {
            this.queueMaintenanceTaskFactory = new DefaultQueueMaintenanceTask.DefaultQueueMaintenanceTaskFactory();
        }

        if (networkClientFactory != null) {
            this.networkClientFactory = networkClientFactory;
        } else {
            this.networkClientFactory = new DefaultNetworkClient.DefaultNetworkClientFactory();
        }

        if (!AndroidUtil.hasNetworkStatePermission(initConfig.getContext())) {
            throw new SecurityException("Need network state permission");
        }

        this.trackerId = initConfig.getId();

        // Must precede the Config chain, because errorTracking dereferences
        // tracker.exceptionHandler.
        this.exceptionHandler = new ExceptionHandler(this);

        // mode() sets a log level matching the mode, but logLevel() runs last in the chain, so the
        // configured level overrides it.
        this.config = new Config(initConfig.getContext(), this)
                .mode(initConfig.getMode())
                .errorTracking(initConfig.isErrorTracking())
                .autoLocationTracking(initConfig.isAutoLocationTracking())
                .protocol(initConfig.getProtocol())
                .logLevel(initConfig.getLogLevel());

        this.workerThreadEnabled = initConfig.isWorkerThreadEnabled();

        // The network client, packager and preference source all read the config, so they are
        // created after it.
        this.network = this.networkClientFactory.create(this.config);

        this.packager = new RequestPackager(this.config);

        this.prefDataSource = new PrefDataSource(this.config);

        // Booked in this order. RENEW_SESSION itself calls initWorkerThread, so the first track
        // call starts the worker, and INIT_WORKER_THREAD then interrupts and restarts it once.
        this.addToInternalQueue(InternalEventType.createEvent(InternalEventType.RENEW_SESSION));

        this.addToInternalQueue(InternalEventType.createEvent(InternalEventType.INIT_WORKER_THREAD));
    }

    /** Registers the init config that getTracker uses for the tracker of this id. */
    public static void setTrackerConfig(final String id, final TrackerInitConfig config) {
        synchronized (allTrackerLock) {
            initConfigs.put(id, config);
        }
    }

    /**
     * Returns the cached tracker for the id or creates one. The null and empty checks throw before
     * any lookup. A config registered through setTrackerConfig wins; only without one is a context
     * needed, and a null context then throws NullPointerException. Default network and queue task
     * factories are always used here.
     */
    public static Tracker getTracker(final String id, final Context context) {
        Tracker tracker = null;
        synchronized (allTrackerLock) {
            if (id == null) {
                throw new NullPointerException("Account id must not be null.");
            }
            if (id.length() == 0) {
                throw new IllegalArgumentException("Account id must not be empty.");
            }
            tracker = trackerInstances.get(id);
            if (tracker == null) {
                TrackerInitConfig tic = initConfigs.get(id);
                if (tic == null) {
                    if (context == null) {
                        throw new NullPointerException("Tracker not initialized and provided context is null.");
                    }
                    tic = TrackerInitConfig.create(context, id);
                }
                tracker = new Tracker(
                    tic,
                    new DefaultNetworkClient.DefaultNetworkClientFactory(),
                    new DefaultQueueMaintenanceTask.DefaultQueueMaintenanceTaskFactory()
                );
                // Stored under the config's own id rather than the id argument.
                trackerInstances.put(tic.getId(), tracker);
            }
        }
        return tracker;
    }

    /**
     * Builds a fresh SearchInfo from the current query and result under the lock; the flag is
     * passed through to the builder.
     */
    public static SearchInfo getCurrentSearch(boolean neu) {
        synchronized (allTrackerLock) {
            return new SearchInfo.Builder(currentQuery, currentResult).build(neu);
        }
    }

    public static void setCurrentSearch(SearchInfo.Query q, SearchInfo.Result r) {
        synchronized (allTrackerLock) {
            currentQuery = q;
            currentResult = r;
        }
    }

    /**
     * Clears any stored result. Taking allTrackerLock again in the nested call is allowed because
     * the monitor is reentrant.
     */
    public static void setCurrentSearch(SearchInfo.Query q) {
        synchronized (allTrackerLock) {
            setCurrentSearch(q, null);
        }
    }

    public final <T extends TrackableItem> EventHandle trackView(String label, Iterable<T> items, String screenName, SearchInfo search, Attributes attr) {
        return this.track(new TrackableEvent(label, TrackableEvent.TYPE_VIEW), items, screenName, search, attr);
    }

    public final <T extends TrackableItem> EventHandle trackView(String label, T item, String screenName) {
        return this.trackView(label, item, screenName, null, null);
    }

    public final <T extends TrackableItem> EventHandle trackView(String label, T item, String screenName, SearchInfo search, Attributes attr) {
        return this.track(new TrackableEvent(label, TrackableEvent.TYPE_VIEW), item, screenName, search, attr);
    }

    public final <T extends TrackableItem> EventHandle trackAction(String action, T item, String screenName) {
        return this.trackAction(action, item, screenName, null, null);
    }

    public final <T extends TrackableItem> EventHandle trackAction(String action, T item, String screenName, SearchInfo search, Attributes attr) {
        return this.track(new TrackableEvent(action, TrackableEvent.TYPE_ACTION), item, screenName, search, attr);
    }

    public final <T extends TrackableItem> EventHandle trackItemView(T item, String screenName) {
        List<T> items;
        // A null item becomes null items, not an empty list; the packager receives the same null.
        if (item != null) {
            items = new ArrayList<T>();
            items.add(item);
        } else {
            items = null;
        }
        return this.trackItemView(items, screenName);
    }

    public final <T extends TrackableItem> EventHandle trackItemView(Iterable<T> items, String screenName) {
        // Item views always pass isItemView true and no search, attributes, error or handle.
        return this.track(new TrackableEvent(TrackableEvent.TYPE_ITEM_VIEW), items, screenName, null, null, null, true, null);
    }

    public final <T extends TrackableItem> EventHandle track(TrackableEvent event) {
        return this.track(event, null, null, null);
    }

    public final <T extends TrackableItem> EventHandle track(TrackableEvent event, T item, String screenName, SearchInfo search) {
        return this.track(event, item, screenName, search, null);
    }

    public final <T extends TrackableItem> EventHandle track(TrackableEvent event, T item, String screenName, SearchInfo search, Attributes attr) {
        List<T> items;
        // Same wrapping as trackItemView: a non-null item becomes a one-element list.
        if (item != null) {
            items = new ArrayList<T>();
            items.add(item);
        } else {
            items = null;
        }
        return this.track(event, items, screenName, search, attr);
    }

    public final <T extends TrackableItem> EventHandle track(TrackableEvent event, Iterable<T> items, String screenName, SearchInfo search, Attributes attr) {
        // isItemView is derived from the event type, so an item-view event tracked here is handled
        // the same way as one from trackItemView.
        return this.track(event, items, screenName, search, attr, null, event.type == TrackableEvent.TYPE_ITEM_VIEW, null);
    }

    public final EventHandle trackError(String message) {
        return this.trackError(ErrorInfo.newErrorInfo().setMessage(message).build());
    }

    public final EventHandle trackError(final ErrorInfo error) {
        return this.track(new TrackableEvent(TrackableEvent.TYPE_ERROR), null, null, null, null, error, false, null);
    }

    /**
     * Writes error requests straight to a file instead of the in-memory queue, without the lock,
     * the limit check or the worker thread. The file sits in the app's files directory and is
     * named by the MD5 hash of the tracker id, so each tracker id maps to its own file.
     */
    public final void persistErrorInfo(final ErrorInfo error) {
        RequestPackager.Result result = packager.buildRequests(
            TrackableEvent.EVENT_ERROR,
            null,
            null,
            null,
            null,
            error,
            false,
            null
        );
        List<Request> requests = result.getRequests();
        if (!requests.isEmpty()) {
            // If hashing fails, no file is opened and only a debug message is logged.
            try {
                File file = new File(config.getContext().getFilesDir(), Util.getMD5Hash(config.id()));

                PersistQueueHandler handler = new PersistQueueHandler(file);
                // A failing add ends the loop, so the remaining requests of this batch are not
                // written; the handler is closed in either case.
                try {
                    for (Request request : requests) {
                        handler.add(request);
                    }
                } catch (IOException ioe) {
                    LOG.debugWithException("Error processing pesistent queue", ioe);
                } finally {
                    try {
                        handler.close();
                    } catch (IOException ioe) {
                        LOG.debugWithException("Error closing persisten queue handler: " + file.getAbsolutePath(), ioe);
                    }
                }
            } catch (NoSuchAlgorithmException nsae) {
                LOG.debugWithException("Error obtaining hash from id", nsae);
            }
        }
    }

    /**
     * Every tracking overload ends here. Under trackerLock it runs pending internal events, then
     * the one-time install detection, then the limit check. Only when tracking is allowed does it
     * make sure the worker runs and queue the packaged requests. The returned handle is never
     * null.
     */
    public final <T extends TrackableItem> EventHandle track(final TrackableEvent event, final Iterable<T> items, final String screenTitle, SearchInfo search, Attributes attributes, ErrorInfo error, boolean isItemView, EventHandle eventHandle) {
        synchronized (trackerLock) {
            if (event == null) {
                throw new IllegalArgumentException("Argument (event) cannot be null");
            }

            this.processInternalEvents();

            // May re-enter track through trackAppInstall; the conversion flag is already set by
            // then, so the nested call skips detection.
            this.processConversion();

            if (this.isNotTemporaryDisabled()) {
                this.assureWorkerThreadRunning();

                RequestPackager.Result result = packager.buildRequests(event, items, screenTitle, search, attributes, error, isItemView, eventHandle);
                List<Request> requests = result.getRequests();
                // The packager's handle replaces the passed one; callers can hand it to
                // setCustomPageAttribute to attach attributes to this event.
                eventHandle = result.getHandle();

                for (Request request : requests) {
                    // offer fails at once when all 500 slots are taken, and that request is then
                    // lost.
                    if (queue.offer(request)) {
                        LOG.verbose("Put request to queue.");
                    } else {
                        LOG.warn("Could not put request to queue.");
                    }
                }
            } else {
                eventHandle = null;
                LOG.info("Tracker disabled - no request sent.");
            }

            // Both a disabled tracker and a packager result without a handle fall back to the
            // shared default handle.
            if (eventHandle == null) {
                eventHandle = DefaultEventHandle.getDefault();
            }
        }

        return eventHandle;
    }

    public final void setUserAttribute(String name) {
        this.setUserAttribute(name, null);
    }

    public final void setUserAttribute(String name, String type) {
        // Null or empty names are ignored and nothing is tracked; the session and page attribute
        // setters below follow the same rule.
        if (name != null && name.length() > 0) {
            this.track(TrackableEvent.userAttr(name, type), null, null, null, null, null, false, null);
        }
    }

    public final void setSessionAttribute(String name) {
        if (name != null && name.length() > 0) {
            this.track(TrackableEvent.sessionAttr(name, null), null, null, null, null, null, false, null);
        }
    }

    public final void setSessionAttribute(String name, String type) {
        if (name != null && name.length() > 0) {
            this.track(TrackableEvent.sessionAttr(name, type), null, null, null, null, null, false, null);
        }
    }

    public final void setCustomPageAttribute(String name, EventHandle eventHandle) {
        if (name != null && name.length() > 0) {
            // The handle names the earlier event the page attribute belongs to; null is passed
            // through to the packager unchanged.
            this.track(TrackableEvent.pageAttr(name, null), null, null, null, null, null, false, eventHandle);
        }
    }

    public final void setCustomPageAttribute(String name, String type, EventHandle eventHandle) {
        if (name != null && name.length() > 0) {
            this.track(TrackableEvent.pageAttr(name, type), null, null, null, null, null, false, eventHandle);
        }
    }

    public final String getDeviceDebugToken() {
        return packager.getDeviceDebugToken();
    }

    @Override
    public final void close() throws IOException {
        // The id is removed from the registry in the finally block, even when waiting for the
        // worker is interrupted. That interruption surfaces as an IOException without the
        // InterruptedException attached.
        try {
            stopWorkerThread();
        } catch (InterruptedException e) {
            throw new IOException("Interrupted while closing resource");
        } finally {
            synchronized (allTrackerLock) {
                Tracker.trackerInstances.remove(trackerId);
            }
        }
    }

    /**
     * Only two keys are known: "userid" gives the device id from DeviceUuidProvider and
     * "sessionid" the packager's current session id. Any other key, including null, yields null.
     */
    public String get(String key) {
        if ("userid".equals(key)) {
            return DeviceUuidProvider.getInstance().getDeviceId(config.getContext());
        }
        if ("sessionid".equals(key)) {
            return packager.getSessionId();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("get: %s is no valid key, returning null", key);
        }
        return null;
    }

    /**
     * Interrupts the worker and blocks until it has ended. Does nothing when the worker thread is
     * disabled or not running.
     */
    public void stopWorkerThread() throws InterruptedException {
        if (workerThreadEnabled) {
            if (queueMaintenanceThread != null && queueMaintenanceThread.isAlive()) {
                queueMaintenanceThread.interrupt();
                queueMaintenanceThread.join();
            }
        }
    }

    /**
     * onStart is also run for an auto-detected app start booked less than a minute before the next
     * track call.
     */
    public final class Lifecycle {

        /**
         * Notifies the tracking library about the start of the app.
         */
        @Deprecated
        public void onStart() {
            LOG.debug("lifecycle: onStart");
            Tracker.this.track(TrackableEvent.APP_START);
        }
    }

    /**
     * Reports an "AppInstall" action. Callers pass the previously stored app version as appVer,
     * not the installed one. Campaign and install time are added only when conversion data exists.
     */
    public void trackAppInstall(final PrefDataSource.ConversionData conv, final String appVer) {
        // the packager sends install.referrer as "avp" (the app version before) and install.campaign as "ref"
        Attributes.Builder builder = new Attributes.Builder()
            .install.setReferrer(appVer);
        if (conv != null) {
            builder
                .install.setCampaign(conv.referrer)
                .install.setInstallTime(conv.ts);
        }
        Attributes attr = builder.build();

        this.track(new TrackableEvent("AppInstall", TrackableEvent.TYPE_ACTION), null, null, null, attr, null, false, null);
    }

    /**
     * Compares the installed version name with the stored one and reports an install when they
     * differ. Stored conversion data is reported directly. Otherwise the Play install referrer
     * service is asked, and the result arrives in the listener callback.
     */
    public void processConversion() {
        // getAndSet checks and sets in one atomic step, so concurrent first calls run detection
        // only once.
        if (!conversionProcessed.getAndSet(true)) {
            final String preVer = prefDataSource.getAppVersion();
            PrefDataSource.ConversionData conv = prefDataSource.consumeConversionData();
            PackageInfo packageInfo = AndroidUtil.getPackageInfo(config.getContext());
            // With no package info or version name, nothing is reported for this instance, because
            // the flag is already set.
            if (packageInfo == null || packageInfo.versionName == null) {
                // Ups: we don't have app version!!!
                LOG.verbose("AppInstall: cannot access application version string.");
            } else if (!packageInfo.versionName.equals(preVer)) {
                // App version changed: report the installation
                final String appVer = packageInfo.versionName;

                if (conv != null) {

                    // Conversion data is already stored, just report installation.
                    if (LOG.isInfoEnabled()) {
                        LOG.info("AppInstall: %s -> %s", (preVer != null ? preVer : "N/A"), packageInfo.versionName);
                    }

                    if (LOG.isDebugEnabled()) {
                        LOG.debug("AppInstall: %s", conv);
                    }

                    // save only app version since there is no more conversion data
                    prefDataSource.setAppVersion(packageInfo.versionName);

                    trackAppInstall(conv, preVer);
                } else {
                    // We need to extract conversion data.
                    final InstallReferrerClient installReferrerClient;
                    // A new referrer client is built for this detection; startConnection reports
                    // its outcome through the listener.
                    installReferrerClient = InstallReferrerClient.newBuilder(config.getContext()).build();

                    installReferrerClient.startConnection(new InstallReferrerStateListener() {
                        @Override
                        public void onInstallReferrerSetupFinished(int responseCode) {

                            // The callback does nothing when the config holds no context.
                            if (Config.contextOf(Tracker.this.config) != null) {
                                switch (responseCode) {
                                    case InstallReferrerClient.InstallReferrerResponse.OK:

                                        // Connection established
                                        LOG.debug("InstallReferrer: Response.OK");

                                        try {

                                            // Get Install Referrer data
                                            ReferrerDetails response = installReferrerClient.getInstallReferrer();

                                            String referrerUrl = response.getInstallReferrer();
                                            long referrerClickTime = response.getInstallBeginTimestampSeconds();

                                            // Handle valid (once per conversion) install referrer
                                            final PrefDataSource.ConversionData conversionData;
                                            // Example: stored conversion time 1000 and referrer
                                            // begin time 1200 give conversion data with the
                                            // referrer URL. A time of 1000 or less gives null, so
                                            // the same referrer is not reported twice, but the
                                            // install is still tracked without it.
                                            if (referrerClickTime > prefDataSource.getConversionTs()) {
                                                conversionData = new PrefDataSource.ConversionData(referrerClickTime, referrerUrl);
                                                if (LOG.isInfoEnabled()) {
                                                    LOG.debug("AppInstall: %s -> %s", (preVer != null ? preVer : "N/A"), appVer);
                                                }
                                            } else {
                                                conversionData = null;
                                            }

                                            // Report conversion (with or without referrer data)
                                            trackAppInstall(conversionData, preVer);
                                            // Storing the time makes the comparison above reject
                                            // this referrer next time. Saving the version
                                            // afterwards stops the next process from reporting the
                                            // same install again.
                                            prefDataSource.markConversionProcessed(referrerClickTime);

                                            // store current version
                                            prefDataSource.setAppVersion(appVer);

                                        } catch (RemoteException e) {
                                            // On RemoteException nothing is tracked or stored in
                                            // this branch, and the connection is still ended by
                                            // the finally block.
                                            LOG.errorWithException("Exception while retrieving referrer details.", e);
                                        } finally {
                                            installReferrerClient.endConnection();
                                        }
                                        break;

                                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                        // API not available on the current Play Store app
                                        LOG.debug("InstallReferrer: Response.FEATURE_NOT_SUPPORTED");
                                        // Without referrer access, the install is reported with no
                                        // conversion data. This branch and the ones below leave
                                        // the stored app version and conversion time unchanged.
                                        trackAppInstall(null, preVer);
                                        break;

                                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                        // Connection could not be established
                                        LOG.debug("InstallReferrer: Response.SERVICE_UNAVAILABLE");
                                        trackAppInstall(null, preVer);
                                        break;

                                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                                        LOG.debug("InstallReferrer: Response.DEVELOPER_ERROR");
                                        trackAppInstall(null, preVer);
                                        break;

                                    case -1:
                                        // Service disconnected
                                        LOG.debug("InstallReferrer: Response.SERVICE_DISCONNECTED");
                                        trackAppInstall(null, preVer);
                                        break;
                                }
                            }

                        }

                        @Override
                        public void onInstallReferrerServiceDisconnected() {
                            // Only logged; this listener does not reconnect.
                            LOG.verbose("InstallReferrer: onInstallReferrerServiceDisconnected()");
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns true while fewer than 500 requests are counted. From 500 on, it returns false until
     * the current time minus the statistics value checked exceeds 1800000 ms (30 minutes). It then
     * returns true and books a RENEW_SESSION, which the next track call runs.
     */
    public boolean isNotTemporaryDisabled() {
        synchronized (trackerLock) {
            NetworkClient.Statistics stats = network.getStatistics();
            if (stats.requestCount >= 500) {
                if ((System.currentTimeMillis() - stats.bytesSent) > 1800000L) {
                    // Re-enable after 30 minutes with a new session
                    addToInternalQueue(InternalEventType.createEvent(InternalEventType.RENEW_SESSION));
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Stops any live worker, waiting for it to end, then starts a new daemon thread running a
     * fresh task from the factory. Does nothing when the worker thread is disabled.
     */
    public void initWorkerThread() {
        if (workerThreadEnabled) {
            if (queueMaintenanceThread != null && queueMaintenanceThread.isAlive()) {
                queueMaintenanceThread.interrupt();
                try {
                    queueMaintenanceThread.join();
                } catch (InterruptedException e) {
                    // An interrupted wait is logged, and the new thread is started anyway.
                    LOG.errorWithException("Interrupted while waiting for worker thread to exit", e);
                }
                LOG.debug("The worker-thread is dead. Long live the worker-thread.");
            }
            // The new task shares this tracker's queue, network client and config, so requests
            // queued by track reach it.
            queueMaintenanceTask = queueMaintenanceTaskFactory.create(queue, network, config);
            queueMaintenanceThread = new DaemonThreadFactory("Worker-Thread")
                    .newThread(queueMaintenanceTask);
            queueMaintenanceThread.start();
        }
    }

    /**
     * Called before each queued batch; restarts the worker if it has never started or has died.
     */
    public void assureWorkerThreadRunning() {
        if (workerThreadEnabled) {
            if (queueMaintenanceThread == null || !queueMaintenanceThread.isAlive()) {
                LOG.debug("Worker thread was dead. Restarting");
                initWorkerThread();
            }
        }
    }

    /**
     * Clears queued requests first so none from the old session are sent. It then restarts the
     * worker and resets the network statistics, which feed the request limit in
     * isNotTemporaryDisabled. The new session is started last.
     */
    public void resetSession() {

        synchronized (trackerLock) {

            LOG.verbose("Reset session");

            // ok, clear queued events when resetting session.
            queue.clear();

            // Init worker thread
            this.initWorkerThread();

            // Reset network statistics
            network.resetStatistics();

            // create a new session
            packager.startSession();
        }
    }

    public void processInternalEvents() {
        synchronized (trackerLock) {

            // Works on a snapshot and empties the list first. Events booked while handling, such
            // as a RENEW_SESSION from isNotTemporaryDisabled or from a nested track call, go into
            // the emptied list for the next call and leave the set being iterated unchanged.
            Set<InternalEvent> copy = new LinkedHashSet<InternalEvent>(internalEvents);
            internalEvents.clear();

            for (InternalEvent internalEvent : copy) {
                switch (InternalEvent.getType(internalEvent)) {
                    case RENEW_SESSION:
                        this.resetSession();
                        break;
                    case INIT_WORKER_THREAD:
                        this.initWorkerThread();
                        break;
                    case AUTO_DETECTED_APP_START:
                        // Example: an event booked at time t and handled at t+45 s tracks
                        // APP_START; handled at t+90 s it is ignored, since 90000 ms is not below
                        // 60000 ms.
                        if ((System.currentTimeMillis() - InternalEvent.getTimestampMillis(internalEvent)) < 60000L) {
                            LOG.debug("Tracking automatically detected app start previously booked.");
                            lifecycle.onStart();
                        } else {
                            LOG.debug("Ignoring automatically detected app start previously booked (time out exceeded).");
                        }
                        break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "Tracker(" + config.id() + ")";
    }

    public String getId() {
        return trackerId;
    }

    /**
     * Removes any event of the same type before appending, so the new timestamp replaces the old
     * one and the event moves to the end. Example: [RENEW_SESSION, INIT_WORKER_THREAD] plus
     * RENEW_SESSION becomes [INIT_WORKER_THREAD, RENEW_SESSION].
     */
    public void addToInternalQueue(final InternalEvent internalEvent) {
        synchronized (trackerLock) {
            internalEvents.remove(internalEvent);
            internalEvents.add(internalEvent);
        }
    }

    /**
     * Chooses the host by mode: SANDBOX uses the sandbox hosts and every other mode uses
     * production. Unknown request types or protocols throw. The URL templates contain no
     * account-id placeholder, so that replace changes nothing. The hosts are the app's server
     * "tracking" (ConfigurationsModel.serverUrl), the stand-in of stubs/ when its setting is set.
     */
    public static String buildUrl(Request request, Config.Mode mode) {
        String url = null;
        if (mode == Config.Mode.SANDBOX) {
            switch (request.type) {
                case WA:
                    url = ConfigurationsModel.serverUrl("tracking", "[#PROT#]://wa-sandbox.tracker.example") + "/track/track.html?[#PARAM#]";
                    break;
                case WPT:
                    url = ConfigurationsModel.serverUrl("tracking", "[#PROT#]://wpt-sandbox.tracker.example") + "/wwa.gif?[#PARAM#]";
                    break;
                default:
                    throw new RuntimeException("Unknown request type");
            }
        } else {
            switch (request.type) {
                case WA:
                    url = ConfigurationsModel.serverUrl("tracking", "[#PROT#]://wa.tracker.example") + "/track/track.html?[#PARAM#]";
                    break;
                case WPT:
                    url = ConfigurationsModel.serverUrl("tracking", "[#PROT#]://wpt.tracker.example") + "/wwa.gif?[#PARAM#]";
                    break;
                default:
                    throw new RuntimeException("Unknown request type");
            }
        }
        String protocol = null;

        // The scheme comes from the request's own protocol field. [#PROT#] becomes the lowercase
        // scheme and [#PARAM#] becomes request.parameters. String.replace throws
        // NullPointerException when request.id or request.parameters is null, even though no
        // account-id placeholder is present.
        switch (request.protocol) {
            case HTTP:
                protocol = "http";
                break;
            case HTTPS:
                protocol = "https";
                break;
            default:
                throw new RuntimeException("Unknown protocol");
        }
        return url.replace("[#PROT#]", protocol).replace("[#ACID#]", request.id).replace("[#PARAM#]", request.parameters);
    }

    /**
     * Holds the tracker's context and output settings. Mutable settings are read and written
     * through synchronized accessors, and setters return this so the constructor can chain them.
     */
    public static class Config {

        public static enum Mode {
            PRODUCTION,
            SANDBOX,
            OFF;

            /**
             * Without an explicit mode, output is PRODUCTION; the protocol default below is HTTPS.
             */
            public static Mode getDefault() {
                return Mode.PRODUCTION;
            }

            @Override
            public String toString() {
                return this.name();
            }
        }

        public static enum Protocol {
            HTTP,
            HTTPS;

            public static Protocol getDefault() {
                return Protocol.HTTPS;
            }

            @Override
            public String toString() {
                return this.name();
            }
        }

        public final Tracker tracker;

        public final Context context;

        public boolean autoLocationEnabled = true;

        public Mode outputMode = Mode.getDefault();

        public Protocol selectedProtocol = Protocol.getDefault();

        /**
         * Static access used by the install referrer callback to check that a context is present.
         */
        public static Context contextOf(Config config) {
            return config.context;
        }

        public Config(Context context, Tracker tracker) {
            super();

            this.context = context;
            this.tracker = tracker;
        }

        /**
         * Passes the flag to the tracker's exception handler; the tracker must already have that
         * handler.
         */
        public synchronized Config errorTracking(boolean errorTracking) {
            tracker.exceptionHandler.setInstalled(errorTracking);
            return this;
        }

        public Config logLevel(int level) {
            Log.setLevel(level);
            return this;
        }

        public synchronized Mode mode() {
            return outputMode;
        }

        /**
         * Sets the static Log level to 5 for PRODUCTION and to 2 for SANDBOX and OFF (WARN and
         * VERBOSE, per the log messages), then stores the mode. buildUrl uses the production hosts
         * for OFF as well.
         */
        public synchronized Config mode(Mode mode) {
            switch (mode) {
                case PRODUCTION:
                    Tracker.LOG.info("PRODUCTION mode active (setting log level to WARN)");
                    Log.setLevel(5);
                    break;
                case SANDBOX:
                    Tracker.LOG.warn("SANDBOX mode active (setting global log level to VERBOSE): this mode is for testing purposes only");
                    Log.setLevel(2);
                    break;
                case OFF:
                    Tracker.LOG.warn("OFF mode active (setting global log level to VERBOSE: this mode is for testing purposes only.");
                    Log.setLevel(2);
                    break;
                default:
                    throw new IllegalArgumentException("Argument (outputMode) cannot be null.");
            }
            outputMode = mode;
            return this;
        }

        public synchronized boolean autoLocationTracking() {
            return autoLocationEnabled;
        }

        public synchronized Config autoLocationTracking(boolean enabled) {
            autoLocationEnabled = enabled;
            return this;
        }

        public synchronized Protocol protocol() {
            return selectedProtocol;
        }

        /**
         * A null protocol throws, and the previous protocol stays in effect.
         */
        public synchronized Config protocol(Protocol protocol) {
            if (protocol == null) {
                throw new IllegalArgumentException("Argument (protocol) cannot be null");
            }
            selectedProtocol = protocol;
            return this;
        }
        
        /**
         * Reads the id from the owning tracker rather than from the config.
         */
        public final String id() {
            return tracker.getId();
        }

        public Context getContext() {
            return context;
        }

    }

    /**
     * Kinds of deferred work that processInternalEvents runs on the next track call.
     */
    public static enum InternalEventType {
        
        RENEW_SESSION,
        
        INIT_WORKER_THREAD,
        
        AUTO_DETECTED_APP_START;

        public static InternalEvent createEvent(InternalEventType type) {
            return type.toEvent();
        }
        
        public final InternalEvent toEvent() {
            return new InternalEvent(this);
        }
    }

    /**
     * Records its creation time by default; the app-start handling uses that time to discard
     * bookings older than a minute.
     */
    public static class InternalEvent {
        
        public final InternalEventType type;
        
        public final long timestampMillis;
        
        public static InternalEventType getType(InternalEvent event) {
            return event.type;
        }
        
        public static long getTimestampMillis(InternalEvent event) {
            return event.timestampMillis;
        }
        
        private InternalEvent(InternalEventType type) {
            this(type, System.currentTimeMillis());
        }

        public InternalEvent(InternalEventType type, long timestamp) {
            this.type = type;
            this.timestampMillis = timestamp;
        }

        /**
         * Equality and hash code depend only on the type and ignore the timestamp. Two events of
         * the same type are therefore interchangeable in the internal list and in the
         * LinkedHashSet snapshot.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            InternalEvent that = (InternalEvent) o;

            return type == that.type;

        }

        @Override
        public int hashCode() {
            return (type != null ? type.hashCode() : 0);
        }
    }
}
