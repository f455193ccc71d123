package de.melrorex.tracking.mobile.android;

import java.util.concurrent.ThreadFactory;

/**
 * Creates low priority daemon threads named with the given prefix and a running number.
 */
public class DaemonThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public static int threadCount = 0;

    public DaemonThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        // Daemon threads do not keep the process alive once all other threads end.
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        // For example, prefix "queue" gives queue-0, queue-1 and so on. The counter is static, so
        // numbering is shared by all factory instances.
        t.setName(namePrefix + "-" + nextThreadNumber());

        return t;
    }

    public synchronized int nextThreadNumber() {
        return threadCount++;
    }
}
