/*
 * Holds the counters for one URL group or for the running total: bytes, requests started,
 * successful requests and connection read delay in milliseconds.
 */
package de.velravik.android.api.http;

public class HttpStatistics {
    public String url = null;
    public int dataCounter = 0;
    public int requestCounter = 0;
    public int successfulRequestCounter = 0;
    public long connectionReadDelay = 0;

    public HttpStatistics(final String url) {
        this.url = url;
    }

    public void reset() {
        url = null;
        dataCounter = 0;
        requestCounter = 0;
        successfulRequestCounter = 0;
        connectionReadDelay = 0;
    }
}
