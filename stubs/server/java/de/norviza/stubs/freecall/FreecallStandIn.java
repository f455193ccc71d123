// Plain stand-in for the freecall service, which rings the caller's own phone and then connects it to the entry's
// number, and which can't be had here (under "/freecall" on the stub host). FreecallUtils sends the call's details
// encrypted in one "orgin" parameter; this stand-in decodes nothing of it: a request with the parameter is a call
// set up (200, the status the app reads), one without it is refused (400). Every request is recorded.
package de.norviza.stubs.freecall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FreecallStandIn implements HttpHandler {
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    /** path and query of every request so far */
    public static List<String> received() {
        return RECEIVED;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        RECEIVED.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        boolean hasOrigin = query != null && query.matches("(.*&)?orgin=[^&]+(&.*)?");
        byte[] body = (hasOrigin ? "OK" : "missing parameter orgin").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(hasOrigin ? 200 : 400, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
