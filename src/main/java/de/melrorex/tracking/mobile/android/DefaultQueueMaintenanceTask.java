/*
 * Runs as a worker loop that takes tracking requests from a shared blocking queue and hands them
 * to a NetworkClient. Before the loop it reloads persisted requests from a file named by the MD5
 * hash of the config id. Requests older than 30 minutes are dropped; while the network is down the
 * request goes back on the queue and the loop sleeps with a doubling delay. When interrupted, the
 * loop ends and up to 1000 queued requests are sent once more before run returns.
 */
package de.melrorex.tracking.mobile.android;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class DefaultQueueMaintenanceTask implements QueueMaintenanceTask {

    public static final Log log = Log.forClass(DefaultQueueMaintenanceTask.class);

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final Tracker.Config config;
    public final NetworkClient networkClient;
    public final BlockingQueue<Request> queue;

    public static BlockingQueue<Request> getQueue(DefaultQueueMaintenanceTask task) {
        return task.queue;
    }

    public static Log getLog() {
        return log;
    }

    public DefaultQueueMaintenanceTask(BlockingQueue<Request> queue, NetworkClient networkClient, Tracker.Config config) {
        this.queue = queue;
        this.networkClient = networkClient;
        this.config = config;
    }

    @Override
    public void run() {

        restorePersistedRequests();

        // Backoff delay in ms; reset to 1000 whenever the network is available.
        long wait = 1000L;

        while (!Thread.interrupted()) {

            try {
                // Blocks until a request arrives; an interrupt while waiting lands in the
                // InterruptedException handler below.
                Request request = queue.take();

                if (request == null)
                    continue;

                // Handler Millis (now) - Request Millis (in the past) > MaxAge Millis
                if ((System.currentTimeMillis() - request.timestamp) > 1800000L) {

                    // 1800000 ms is 30 minutes, so a request stamped 31 minutes ago is logged and
                    // discarded here.
                    log.verbose("Request removed, too old: %s", request.toString());

                    continue;
                }

                // In OFF mode requests go straight to the client without a connectivity check.
                if (this.config.mode() != Tracker.Config.Mode.OFF && !AndroidUtil.isNetworkConnected(this.config.getContext())) {
                    // no network etc.
                    if (!queue.offer(request)) {
                        log.debug("Request not put back to queue due inusufficient queue capacity");
                    }

                    // The delay doubles from 1000 and is capped at 60000: successive offline
                    // passes sleep 2000, 4000, 8000, 16000, 32000, then 60000 ms. The re-offered
                    // request goes behind any already waiting in a FIFO queue.
                    wait = Math.min(wait * 2, 60000L);
                    log.verbose("Sleeping " + wait + " ms.");
                    Thread.sleep(wait);

                    continue;
                }
                else {
                    wait = 1000L;
                }

                try {
                    if (networkClient.sendRequest(request))
                        log.verbose("Successfully sent request");
                    else {
                        log.debug("Sending request not successful");
                        enqueueRequest(request);
                        // After an unsuccessful send the request is re-queued and run returns at
                        // once, skipping sendQueuedRequests, so this task takes no further
                        // requests.
                        return;
                    }

                } catch (IOException e) {

                    log.warnWithException("Error while sending request (%s)", e, request);

                    if (!queue.offer(request)) {
                        log.debug("Request not put back to queue due inusufficient queue capacity");
                    }

                    // An IOException also ends run, after the request has been offered back to the
                    // queue.
                    return;
                }

            } catch (InterruptedException e) {
                log.debug("Interrupted while sleeping");
                // the loop condition sees the flag and ends the loop
                Thread.currentThread().interrupt();
            }
        }

        // Reached only when the loop ends by interruption; sends what is left in the queue in one
        // pass.
        sendQueuedRequests();

        log.verbose("Maintanance task ending.");
    }

    public final void restorePersistedRequests() {

        String hashedName;

        try {
            // The file name is the MD5 hash of the config id, so each tracker id has its own
            // persisted queue file in the app's files directory.
            hashedName = Util.getMD5Hash(this.config.id());
        } catch (NoSuchAlgorithmException e) {
            log.debugWithException("Error obtaining hash from id", e);
            return;
        }

        File file = new File(this.config.getContext().getFilesDir(), hashedName);

        PersistQueueHandler handler = new PersistQueueHandler(file);

        try {
            try {
                handler.forEach(new PersistQueueHandler.ForEachAction<Request>() {
                    @Override
                    public void process(Request o) {

                        if (o == null) {
                            DefaultQueueMaintenanceTask.getLog().debug("Error decoding request.");
                        } else {
                            // A request exactly 1800000 ms old is already dropped here.
                            if ((System.currentTimeMillis() - o.timestamp) >= 1800000L) {
                                DefaultQueueMaintenanceTask.getLog().debug("Request too old.");
                            } else {
                                // Restored requests are only offered, so once the queue is full
                                // the rest from the file are logged and not queued.
                                if (!DefaultQueueMaintenanceTask.getQueue(DefaultQueueMaintenanceTask.this).offer(o)) {
                                    DefaultQueueMaintenanceTask.getLog().debug("Request not put back to queue due inusufficient queue capacity");
                                }
                            }
                        }
                    }
                });
            } catch (IOException e) {
                log.debugWithException("Error processing pesistent queue", e);
            }
        } finally {
            try {
                // Closed in finally so the file handle is released even when forEach throws.
                handler.close();
            } catch (IOException e) {
                log.debugWithException("Error closing persisten queue handler: " + file.getAbsolutePath(), e);
            }
        }
    }

    public void sendQueuedRequests() {
        List<Request> queuedRequests = new ArrayList<Request>();

        // Takes at most 1000 requests; anything beyond that stays in the queue.
        if (queue.drainTo(queuedRequests, 1000) > 0) {
            for (Request request : queuedRequests) {
                try {
                    if (this.networkClient.sendRequest(request))
                        log.verbose("Successfully sent request");
                    else
                        log.debug("Sending request not successful");

                } catch (IOException e) {
                    log.debug("Error while sending request (%s)", request, e);
                    // The first IOException stops the loop; requests later in the drained list are
                    // not sent.
                    break;
                }
            }
        }
    }

    public void enqueueRequest(Request request) {
        // offer does not block; with a full queue the request is dropped with a warning.
        if (queue.offer(request))
            log.verbose("Put request to queue");
        else
            log.warn("Could not put request to queue");
    }

    public static class DefaultQueueMaintenanceTaskFactory
            implements QueueMaintenanceTask.QueueMaintenanceTaskFactory<DefaultQueueMaintenanceTask> {

        @Override
        public DefaultQueueMaintenanceTask create(BlockingQueue<Request> queue, NetworkClient networkClient, Tracker.Config config) {

            return new DefaultQueueMaintenanceTask(queue, networkClient, config);
        }
    }

}
