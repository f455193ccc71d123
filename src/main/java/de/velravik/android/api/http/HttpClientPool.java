/*
 * Keeps one process-wide registry of HttpClient objects and hands out increasing ids, so callers
 * can refer to a client by id and later close and drop it through removeClient. Every method that
 * touches the list is synchronized on the single instance.
 */
package de.velravik.android.api.http;

import java.util.Vector;

public class HttpClientPool {
    private static HttpClientPool instance = new HttpClientPool();
    @SuppressWarnings({"UnnecessaryFinalOnLocalVariableOrParameter"})
    private int idCnt = 1;

    private Vector<HttpClient> clients = new Vector<HttpClient>();

    private HttpClientPool() {
    }

    public static HttpClientPool getInstance() {
        return instance;
    }

    public synchronized HttpClient getNewClient() {
        // Once the counter overflows past Integer.MAX_VALUE and turns negative, it restarts at 0
        // so ids stay non-negative; getClient returns the earliest added client with a matching
        // id.
        if (idCnt < 0) {
            idCnt = 0;
        }

        HttpClient client = new HttpClient(idCnt++);

        clients.add(client);

        return client;
    }

    public synchronized HttpClient getClient(final int id) {
        final int len = clients.size();

        for (int i = 0; i < len; i++) {
            if (clients.get(i).getId() == id) {
                return clients.get(i);
            }
        }

        return null;
    }

    public synchronized void removeClient(final int id) {
        // getClient takes the same monitor again, which Java allows for synchronized methods; the
        // connection is closed before the client leaves the list.
        final HttpClient client = getClient(id);
        if (client == null) {
            return;
        }
        client.closeConnection();
        clients.remove(client);
        clients.trimToSize();
    }
}
