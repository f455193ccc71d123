// Plain stand-in for the ad server, which can't be had here (under "/ads" on the stub host). The directory
// search stand-in names its banner URL in a detail result (ads/ad/adserver/url, with the ad server's @...@
// placeholders); here that URL answers with one image banner in the XML form AdSearchEngine reads, sized by
// the first "size" entry. The banner image, the view and click trackers answer too; every request is recorded.
package de.norviza.stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.norviza.stubs.StubServers;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdStandIn implements HttpHandler {
    /** a 1x1 blue PNG: the banner's image */
    private static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGMQTT3wHwAEBwI6/LFN1gAAAABJRU5ErkJggg==");
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    /** the banner URL a search result names, with the placeholders AdServer.getFinalAdserverUrl fills */
    public static String bannerUrl() {
        return StubServers.baseUrl() + "/ads/banner?size=@size@&apn=@apn@&apv=@apv@&lat=@lat@&lon=@lon@&idfa=@idfa@&s=@wipe_s@";
    }

    /** path and query of every request so far */
    public static List<String> received() {
        return RECEIVED;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        RECEIVED.add(path + (query == null ? "" : "?" + query));
        String base = StubServers.baseUrl() + "/ads";
        if (path.equals("/ads/banner")) {
            String[] size = firstSize(query);
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Ad>\n"
                    + "  <MobileCreative viewtracker=\"" + base + "/view\">\n"
                    + "    <ClickThroughUrl clicktracker=\"" + base + "/click\">" + base + "/landing</ClickThroughUrl>\n"
                    + "    <Image width=\"" + size[0] + "\" height=\"" + size[1] + "\"><Url>" + base + "/image.png</Url></Image>\n"
                    + "    <Text>Angebote in Ihrer Nähe</Text>\n"
                    + "  </MobileCreative>\n</Ad>\n";
            send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/ads/image.png")) {
            send(exchange, 200, "image/png", IMAGE);
        } else if (path.equals("/ads/view") || path.equals("/ads/click")) {
            send(exchange, 204, null, null);
        } else {
            send(exchange, 404, "text/plain", "no such ad".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** the first WIDTHxHEIGHT of the "size" parameter (e.g. "960x150,320x50"), else 320x50 */
    private static String[] firstSize(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("size=")) {
                String first = java.net.URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8).split(",")[0];
                if (first.matches("\\d+x\\d+")) return first.split("x");
            }
        }
        return new String[]{"320", "50"};
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
