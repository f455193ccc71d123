/*
 * Hands out HTTP clients under int ids and keeps them in one process-wide pool, so the engine can
 * find a client again by its id. getNewClient creates and registers a client, getClient looks one
 * up, and removeClient closes its connection and drops it. All three hold the same pool monitor,
 * so the list never changes while one of them is scanning it.
 */
package de.velravik.android.api;

import java.util.Vector;

/**
 * The HTTP clients the native engine opens through NativeHelper, by id (as api.http.HttpClientPool of the
 * older SDK generation, for this generation's HttpClient).
 */
public class HttpClientPool {
    /** Bytes of the User-Agent request header that HttpURLConnection adds to every request. */
    public static final int userAgentLength =
            ("User-Agent: " + System.getProperty("http.agent", "") + "\r\n").length();

    private static final HttpClientPool instance = new HttpClientPool();
    /**
     * Next id to hand out; it starts at 1, so id 0 appears only after the counter has wrapped.
     */
    private int idCnt = 1;
    private final Vector<HttpClientInterface> clients = new Vector<HttpClientInterface>();

    private HttpClientPool() {
    }

    public static HttpClientPool getInstance() {
        return instance;
    }

    public synchronized HttpClientInterface getNewClient() {
        // restarts ids at 0 once the counter wraps negative
        if (idCnt < 0) {
            idCnt = 0;
        }
        HttpClientInterface client = new HttpClient(idCnt++);
        clients.add(client);
        return client;
    }

    /**
     * Linear scan of the registered clients; it returns null when no client has the id, and
     * removeClient then does nothing.
     */
    public synchronized HttpClientInterface getClient(final int id) {
        for (HttpClientInterface client : clients) {
            if (client.getId() == id) {
                return client;
            }
        }
        return null;
    }

    public synchronized void removeClient(final int id) {
        final HttpClientInterface client = getClient(id);
        if (client == null) {
            return;
        }
        client.closeConnection();
        clients.remove(client);
    }
}
