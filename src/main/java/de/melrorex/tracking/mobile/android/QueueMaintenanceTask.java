/*
 * A Runnable whose factory hands it the request queue, the network client and the tracker
 * configuration that it runs with.
 */
package de.melrorex.tracking.mobile.android;

import java.util.concurrent.BlockingQueue;

/**
 * The tracker's worker: takes requests from the queue and sends them with the network client.
 */
public interface QueueMaintenanceTask extends Runnable {
    interface QueueMaintenanceTaskFactory<T extends QueueMaintenanceTask> {
        T create(BlockingQueue<Request> queue, NetworkClient networkClient, Tracker.Config config);
    }
}
