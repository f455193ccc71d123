// Stand-in host for the servers the app talks to, which can't be had here: one HTTP server on 127.0.0.1,
// started in-process by the tests and the start run, with each server's replacement under its own path.
// It sets the app's setting ConfigurationsModel.SERVERS_SETTING to its base URL.
package de.norviza.stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServers {
    private static HttpServer server;

    private StubServers() {}

    /** Starts the host once (idempotent) and returns its base URL, e.g. http://127.0.0.1:41234 */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stub servers", e);
            }
            // each server's replacement, under base + "/" + the name the app's configuration gives it
            register("/ping", exchange -> {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            });
            register("/cdws", new de.norviza.stubs.cdws.CdwsServer());
            register("/golocal", new de.norviza.stubs.golocal.GolocalServer());
            register("/goup", new de.norviza.stubs.goup.GoupServer());
            register("/moetb", new de.norviza.stubs.moetb.MoetbServer());
            register("/search", new de.norviza.stubs.search.SearchServer());
            register("/tracking", new de.norviza.stubs.tracking.TrackingCollector());
            register("/localtops", new de.norviza.stubs.localtops.LocalTopsServer());
            register("/ads", new de.norviza.stubs.ads.AdStandIn());
            register("/imprints", new de.norviza.stubs.imprint.ImprintStandIn());
            register("/freecall", new de.norviza.stubs.freecall.FreecallStandIn());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        String base = baseUrl();
        System.setProperty("norviza.servers", base);
        return base;
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void register(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }
}
