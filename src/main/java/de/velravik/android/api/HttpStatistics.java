/*
 * Plain record of one URL's traffic counters: the constructor sets only the url, every counter
 * starts at zero, and callers update the public fields directly.
 */
package de.velravik.android.api;

/**
 * Counters of the engine's HTTP traffic to one URL (or in total), kept by HttpStatisticsManager.
 */
public class HttpStatistics {
    public String url;
    public int dataCounter = 0;
    public int requestCounter = 0;
    public int successfulRequestCounter = 0;
    public long connectionReadDelay = 0;
    public int headerLen = 0;
    public int urlLen = 0;
    public int tcpCounter = 0;
    public int tcpCounterConnection = 0;

    public HttpStatistics(final String url) {
        this.url = url;
    }
}
