// Stand-in for the tracking servers (WIPE tracker hosts wa/wpt, audience measurement event server), which
// can't be had here: a collector under /tracking that records each request it receives (method, path
// with query, body) and answers 200 with no content.
package de.norviza.stubs.tracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackingCollector implements HttpHandler {
    /** One received request. */
    public static final class Received {
        public final String method;
        /** path and query, e.g. /tracking/track/track.html?acid=... */
        public final String uri;
        public final String body;

        Received(String method, String uri, String body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + uri + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();

    /** The requests received so far, oldest first. */
    public static List<Received> received() {
        return RECEIVED;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        RECEIVED.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().toString(), body));
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
