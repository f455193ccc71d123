// Stand-in for the LocalTops mobile API server, which can't be had here: a small working replacement on the
// stub host (StubServers, under "/localtops") with in-memory data. It checks the bearer and the client token,
// filters by location, radius and id, keeps favourites, messages and history per client token, and answers
// unknown ids with 404.
package de.norviza.stubs.localtops;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalTopsServer implements HttpHandler {
    private static final Gson GSON = new Gson();

    /** a request: path parameters, query, JSON body and the client's state */
    static final class Req {
        final String[] p;
        final Map<String, String> q;
        final JsonObject body;
        final Client client;

        Req(String[] p, Map<String, String> q, JsonObject body, Client client) {
            this.p = p;
            this.q = q;
            this.body = body;
            this.client = client;
        }

        double d(int i) {
            return Double.parseDouble(p[i]);
        }

        int i(int i) {
            return Integer.parseInt(p[i]);
        }
    }

    /** an answer: status and JSON body (none for 204) */
    static final class Res {
        final int status;
        final Object body;

        Res(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Route {
        Res handle(Req r);
    }

    /** what the server keeps per client token */
    static final class Client {
        final Map<String, List<Map<String, Object>>> favourites = new LinkedHashMap<>();
        final List<Map<String, Object>> messages = LocalTopsData.messages();
        final List<Map<String, Object>> history = LocalTopsData.history();

        Client() {
            for (String kind : new String[]{"directory", "fuelstations", "cinemas"}) {
                favourites.put(kind, new ArrayList<>());
            }
        }
    }

    /** requests ("GET /path" patterns) answered with 503 while listed here, as by a server that can't serve them for now */
    public static final Set<String> unavailable = ConcurrentHashMap.newKeySet();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final Map<String, Client> clients = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    @SuppressWarnings("unchecked")
    public LocalTopsServer() {
        LocalTopsData data = new LocalTopsData();
        // clients (no token needed)
        open("POST /clients", r -> {
            clients.putIfAbsent(r.body.get("token").getAsString(), new Client());
            return noContent();
        });
        // before the token update below, whose pattern would take "attributes" for a token
        route("POST /clients/attributes", r -> noContent());
        open("POST /clients/([^/]+)", r -> {
            Client c = clients.remove(r.p[0]);
            if (c == null) {
                return error(404, "unknown token");
            }
            clients.put(r.body.get("token").getAsString(), c);
            return noContent();
        });
        open("GET /clients/consent", r -> ok(LocalTopsData.consent()));
        route("POST /clients/community/join", r -> noContent());
        route("GET /clients/community/leave", r -> noContent());
        // favourites
        route("GET /favourites", r -> ok(r.client.favourites));
        for (String kind : new String[]{"directory", "fuelstations", "cinemas"}) {
            String single = kind.equals("directory") ? "directory" : kind.equals("cinemas") ? "cinema" : "fuelstation";
            route("POST /favourites/" + kind, r -> {
                JsonElement posted = r.body.get(single);
                if (posted == null || !posted.isJsonObject()) {
                    return error(400, "missing " + single);
                }
                Map<String, Object> fav = LocalTopsData.map(posted.getAsJsonObject());
                // a favourite that is posted again (same id, or same entry) is updated in place
                String target = kind.equals("directory") ? "record" : kind.equals("cinemas") ? "cinema" : "station";
                List<Map<String, Object>> kept = r.client.favourites.get(kind);
                int at = -1;
                for (int i = 0; i < kept.size(); i++) {
                    Map<String, Object> old = kept.get(i);
                    if (fav.get("id") != null ? LocalTopsData.idText(fav.get("id")).equals(LocalTopsData.idText(old.get("id")))
                            : LocalTopsData.idText(fav.get(target)).equals(LocalTopsData.idText(old.get(target)))) {
                        at = i;
                    }
                }
                if (at < 0) {
                    fav.put("id", ids.incrementAndGet());
                    kept.add(fav);
                } else {
                    fav.put("id", kept.get(at).get("id"));
                    kept.set(at, fav);
                }
                return ok(fav);
            });
            route("DELETE /favourites/" + kind + "/(\\d+)", r -> removeById(r.client.favourites.get(kind), r.i(0)));
        }
        // fuel stations
        route("GET /fuelTypes", r -> ok(data.fuelTypes));
        route("GET /fuelStations/location/([^/]+)/([^/]+)/(\\d+)", r -> {
            List<Map<String, Object>> found = data.near(data.stations, r.d(0), r.d(1), r.i(2));
            String text = r.q.get("text");
            if (text != null) {
                found.removeIf(s -> !s.get("name").toString().toLowerCase().contains(text.toLowerCase()));
            }
            String fuelType = r.q.get("fueltype");
            Comparator<Map<String, Object>> order = "price".equals(r.q.get("orderBy"))
                    ? Comparator.comparingDouble(s -> LocalTopsData.lowestPrice(s, fuelType))
                    : Comparator.comparingInt(s -> (Integer) s.get("distance"));
            found.sort(order);
            Map<String, Object> res = LocalTopsData.obj("radius", r.i(2), "fueltypes", data.fuelTypeNames(fuelType), "data", found);
            return new Res(200, res);
        });
        route("GET /fuelStations/match/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)", r -> single(data.stations,
                s -> s.get("name").toString().equalsIgnoreCase(r.p[0]) && s.get("zip").equals(r.p[1]), r.d(3), r.d(4)));
        route("GET /fuelStations/(\\d+)", r -> byId(data.stations, r.i(0), r.q));
        route("POST /fuelStations", r -> {
            Res res = byIds(data.stations, r.body);
            ((Map<String, Object>) res.body).put("fueltypes", data.fuelTypeNames(null));
            return res;
        });
        route("GET /fuelStations/(\\d+)/countregistrations", r -> countRegistrations("fuelstations", "station", r.i(0)));
        // cinemas and movies
        route("GET /cinemas/location/([^/]+)/([^/]+)/(\\d+)", r -> {
            List<Map<String, Object>> found = data.near(data.cinemas, r.d(0), r.d(1), r.i(2));
            if ("name".equals(r.q.get("orderBy"))) {
                found.sort(Comparator.comparing(c -> c.get("name").toString()));
            } else {
                found.sort(Comparator.comparingInt(c -> (Integer) c.get("distance")));
            }
            if (r.q.containsKey("limit")) {
                found = found.subList(0, Math.min(found.size(), Integer.parseInt(r.q.get("limit"))));
            }
            return ok(found);
        });
        route("GET /cinemas/(\\d+)", r -> byId(data.cinemas, r.i(0), r.q));
        route("POST /cinemas", r -> byIds(data.cinemas, r.body));
        route("GET /cinemas/(\\d+)/countregistrations", r -> countRegistrations("cinemas", "cinema", r.i(0)));
        route("GET /cinemas/(\\d+)/movies", r -> {
            if (LocalTopsData.find(data.cinemas, r.i(0)) == null) {
                return error(404, "unknown cinema");
            }
            return new Res(200, LocalTopsData.obj("timestamp", LocalTopsData.now(), "data", data.moviesOf(r.i(0), r.q.get("orderBy"))));
        });
        route("GET /cinemas/(\\d+)/schedule/movies/(\\d+)", r -> {
            if (LocalTopsData.find(data.cinemas, r.i(0)) == null || LocalTopsData.find(data.movies, r.i(1)) == null) {
                return error(404, "no such cinema or movie");
            }
            return ok(data.schedules.getOrDefault(r.p[0] + "/" + r.p[1], List.of()));
        });
        route("GET /movies/location/([^/]+)/([^/]+)/(\\d+)", r -> {
            List<Object> movies = new ArrayList<>();
            for (Map<String, Object> cinema : data.near(data.cinemas, r.d(0), r.d(1), r.i(2))) {
                for (Map<String, Object> movie : data.moviesOf((Integer) cinema.get("id"), r.q.get("orderBy"))) {
                    if (!movies.contains(movie)) {
                        movies.add(movie);
                    }
                }
            }
            return new Res(200, LocalTopsData.obj("timestamp", LocalTopsData.now(), "data", movies));
        });
        // offers, start page, retargetings, generic content, directory records
        route("GET /offers/location/([^/]+)/([^/]+)", r -> {
            Map<String, Object> res = LocalTopsData.obj("data", data.near(data.offers, r.d(0), r.d(1), 20000));
            if ("true".equals(r.q.get("withBackfill"))) {
                res.put("backfill", LocalTopsData.obj("marktjagd", LocalTopsData.obj("description", "Weitere Angebote", "data", data.backfill)));
            }
            return new Res(200, res);
        });
        route("GET /offers/directory/([^/]+)", r -> {
            List<Map<String, Object>> found = new ArrayList<>(data.offers);
            found.removeIf(o -> !r.p[0].equals(o.get("record")));
            return ok(found);
        });
        route("GET /offers/favourites", r -> ok(data.offersOf(r.client)));
        route("GET /offers/favourites/countnew", r -> ok(LocalTopsData.obj("numberOfNewOffers", data.offersOf(r.client).size())));
        route("GET /offers/(\\d+)", r -> byId(data.offers, r.i(0), r.q));
        route("GET /offers/(\\d+)/acknowledged", r -> LocalTopsData.find(data.offers, r.i(0)) == null ? error(404, "unknown offer") : noContent());
        route("GET /summary/location/([^/]+)/([^/]+)", r -> ok(LocalTopsData.obj(
                "counter", LocalTopsData.obj("messages", LocalTopsData.unread(r.client.messages), "favouriteOffers", data.offersOf(r.client).size(),
                        "localOffers", data.near(data.offers, r.d(0), r.d(1), 20000).size()),
                "movies", data.moviesNear(r.d(0), r.d(1)))));
        route("GET /teasers/startseite/location/([^/]+)/([^/]+)", r -> ok(data.teasers));
        route("GET /retargetings/([^/]+)/location/([^/]+)/([^/]+)", r -> {
            List<Map<String, Object>> found = new ArrayList<>(data.retargetings);
            String ignore = "," + r.q.getOrDefault("ignoreIds", "") + ",";
            found.removeIf(t -> ignore.contains("," + t.get("id") + ","));
            return ok(found);
        });
        route("GET /genericcontent/([^/]+)/location/([^/]+)/([^/]+)/(\\d+)", r -> {
            List<Map<String, Object>> entries = data.generic.get(r.p[0]);
            if (entries == null) {
                return error(404, "unknown content type");
            }
            return new Res(200, LocalTopsData.obj("title", r.p[0], "radius", r.i(3),
                    "primaryKey", "Sortiment", "colors", LocalTopsData.obj("primary", "#2E7D32", "secondary", "#FFFFFF"), "data", data.near(entries, r.d(1), r.d(2), r.i(3))));
        });
        route("POST /directoryRecords", r -> byIds(data.records, r.body));
        route("GET /directoryRecords/([^/]+)/countregistrations", r -> countRegistrations("directory", "record", r.p[0]));
        // messages and history
        route("GET /messages", r -> ok(r.client.messages));
        route("GET /messages/countnew", r -> ok(LocalTopsData.obj("numberOfNewMessages", LocalTopsData.unread(r.client.messages))));
        route("GET /messages/(\\d+)/(action|received|acknowledged)", r -> {
            Map<String, Object> message = LocalTopsData.find(r.client.messages, r.i(0));
            if (message == null) {
                return error(404, "unknown message");
            }
            if (r.p[1].equals("acknowledged")) {
                message.put("acknowledged", true);
            }
            return noContent();
        });
        route("DELETE /messages/(\\d+)", r -> removeById(r.client.messages, r.i(0)));
        route("GET /history", r -> ok(r.client.history));
        route("DELETE /history", r -> {
            r.client.history.clear();
            return noContent();
        });
        route("DELETE /history/(\\d+)", r -> removeById(r.client.history, r.i(0)));
        // feedback and tracking
        route("GET /feedback/conspicuities", r -> noContent());
        route("POST /feedback/conspicuities", r -> noContent());
        route("GET /feedback/trackings", r -> noContent());
        route("POST /feedback/trackings/search", r -> noContent());
        route("POST /feedback/trackings/actions/([^/]+)", r -> new Res(200, LocalTopsData.obj("id", "nav-" + ids.incrementAndGet())));
        route("POST /feedback/funnels/([^/]+)", r -> ok(LocalTopsData.obj("id", r.p[0] + "-" + ids.incrementAndGet())));
        route("POST /feedback/funnels/([^/]+)/([^/]+)/steps/([^/]+)", r -> noContent());
        route("GET /feedback/user/channels", r -> ok(LocalTopsData.channels()));
        route("POST /feedback/user", r -> r.body.has("feedback") ? noContent() : error(400, "missing feedback"));
        // quotation proxy
        route("GET /proxy/requestforquotation/templates", r -> ok(data.templates));
        route("GET /proxy/requestforquotation/templates/([^/]+)", r -> LocalTopsData.find(data.templates, r.p[0]) == null
                ? error(404, "unknown template", "Für dieses Thema können Sie keine Angebote anfragen.") : ok(data.quotationStep("rfq-" + r.p[0] + "-" + ids.incrementAndGet(), 1)));
        route("GET /proxy/requestforquotation/records/([^/]+)", r -> LocalTopsData.find(data.records, r.p[0]) == null
                ? error(404, "unknown record", "Bei diesem Eintrag können Sie keine Angebote anfragen.") : ok(data.quotationStep("rfq-" + ids.incrementAndGet(), 1)));
        route("POST /proxy/requestforquotation/([^/]+)/steps/(\\d+)", r -> r.i(1) > data.questionsOf(r.p[0]).size()
                ? error(404, "unknown step", "Diesen Schritt der Anfrage gibt es nicht.") : ok(data.quotationStep(r.p[0], r.i(1) + 1)));
        route("POST /proxy/requestforquotation/([^/]+)/customer", r -> r.body.has("customer") ? noContent() : error(400, "missing customer", "Bitte geben Sie Ihre Kontaktdaten an."));
        route("POST /proxy/requestforquotation/([^/]+)/completed", r -> noContent());
        // appointment proxy
        String company = "GET /proxy/appointment/([^/]+)/companies/([^/]+)/([^/]+)";
        Res unknownCompany = error(404, "unknown company", "Bei diesem Unternehmen kann kein Termin gebucht werden.");
        route(company, r -> data.company(r.p[2]) == null ? unknownCompany : ok(data.company(r.p[2])));
        route(company + "/services", r -> data.company(r.p[2]) == null ? unknownCompany : ok(data.services));
        route(company + "/staff", r -> data.company(r.p[2]) == null ? unknownCompany : ok("s2".equals(r.q.get("service")) ? data.colourStaff : data.staff));
        route(company + "/resources", r -> data.company(r.p[2]) == null ? unknownCompany : ok(data.resources));
        route(company + "/slots", r -> data.company(r.p[2]) == null ? unknownCompany : ok(data.slots(r.q.get("fromDay"))));
        route("POST /proxy/appointment/([^/]+)/companies/([^/]+)/([^/]+)/appointments", r -> data.company(r.p[2]) == null
                ? unknownCompany
                : !data.booked.add(r.body.get("date").getAsString() + "T" + r.body.get("time").getAsString())
                ? error(409, "Der Termin ist nicht mehr frei.") : book(r.p[2], r.body));
    }

    /** stores the appointment with what the booking sent (service, staff, slot, customer) and answers its id */
    private Res book(String company, JsonObject body) {
        Map<String, Object> appointment = LocalTopsData.obj("id", "apt-" + ids.incrementAndGet(), "company", company);
        for (String field : new String[]{"date", "time", "service", "staff", "firstName", "lastName", "mail", "phone"}) {
            appointment.put(field, body.has(field) ? body.get(field).getAsString() : null);
        }
        LocalTopsData.appointments.add(appointment);
        return ok(LocalTopsData.obj("id", appointment.get("id")));
    }

    /** the appointments booked so far */
    public static List<Map<String, Object>> appointments() {
        return new ArrayList<>(LocalTopsData.appointments);
    }

    /** a route that needs the bearer and a registered client token */
    private void route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
        patterns.add(Pattern.compile(methodAndPath));
    }

    /** a route that needs only the bearer */
    private void open(String methodAndPath, Route route) {
        route(methodAndPath, route);
        routes.put("open " + methodAndPath, route);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            res = answer(exchange);
        } catch (RuntimeException e) {
            res = error(400, "bad request: " + e, "Die Anfrage ist ungültig.");
        }
        byte[] bytes = res.body == null ? new byte[0] : GSON.toJson(res.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(res.status, res.status == 204 ? -1 : bytes.length);
        if (res.status != 204) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private synchronized Res answer(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            return error(401, "missing bearer", "Die Anmeldung beim Dienst ist fehlgeschlagen.");
        }
        String path = exchange.getRequestURI().getRawPath().substring(exchange.getHttpContext().getPath().length());
        String request = exchange.getRequestMethod() + " " + path;
        if (unavailable.stream().anyMatch(request::matches)) {
            return error(503, "unavailable", "Der Dienst ist gerade nicht erreichbar.");
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body = null;
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!text.isEmpty()) {
                body = JsonParser.parseString(text).getAsJsonObject();
            }
        }
        for (Pattern pattern : patterns) {
            Matcher m = pattern.matcher(request);
            if (m.matches()) {
                String[] params = new String[m.groupCount()];
                for (int i = 0; i < params.length; i++) {
                    params[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
                }
                Client client = null;
                if (!routes.containsKey("open " + pattern.pattern())) {
                    client = clients.get(query.get("token"));
                    if (client == null || query.get("app") == null) {
                        return error(401, "unknown client token", "Ihr Gerät ist beim Dienst nicht angemeldet.");
                    }
                }
                return routes.get(pattern.pattern()).handle(new Req(params, query, body, client));
            }
        }
        return error(404, "no such operation: " + request, "Diese Anfrage kennt der Dienst nicht.");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] kv = part.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private Res countRegistrations(String kind, String key, Object id) {
        int count = 0;
        for (Client client : clients.values()) {
            for (Map<String, Object> fav : client.favourites.get(kind)) {
                count += String.valueOf(id).equals(LocalTopsData.idText(fav.get(key))) ? 1 : 0;
            }
        }
        return ok(LocalTopsData.obj("registrations", count));
    }

    private static Res byId(List<Map<String, Object>> list, Object id, Map<String, String> q) {
        Map<String, Object> found = LocalTopsData.find(list, id);
        if (found == null) {
            return error(404, "unknown id " + id);
        }
        if (q.containsKey("lat") && q.containsKey("lon")) {
            found = LocalTopsData.withDistance(found, Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
        }
        return ok(found);
    }

    private static Res single(List<Map<String, Object>> list, java.util.function.Predicate<Map<String, Object>> test, double lat, double lon) {
        for (Map<String, Object> item : list) {
            if (test.test(item)) {
                return ok(LocalTopsData.withDistance(item, lat, lon));
            }
        }
        return error(404, "no match");
    }

    /** the entries whose ids the body lists, with their distance from the body's lat/lon */
    private static Res byIds(List<Map<String, Object>> list, JsonObject body) {
        List<Map<String, Object>> found = new ArrayList<>();
        JsonArray wanted = body.getAsJsonArray("id");
        for (JsonElement id : wanted) {
            Map<String, Object> item = LocalTopsData.find(list, id.getAsString());
            if (item != null) {
                found.add(body.has("lat") ? LocalTopsData.withDistance(item, body.get("lat").getAsDouble(), body.get("lon").getAsDouble()) : item);
            }
        }
        return ok(found);
    }

    private static Res removeById(List<Map<String, Object>> list, int id) {
        return list.removeIf(item -> LocalTopsData.idText(item.get("id")).equals(String.valueOf(id))) ? noContent() : error(404, "unknown id " + id);
    }

    private static Res ok(Object data) {
        return new Res(200, LocalTopsData.obj("data", data));
    }

    private static Res noContent() {
        return new Res(204, null);
    }

    private static Res error(int status, String message) {
        return error(status, message, message);
    }

    /** the error body the app's LtFailureBody reads: the message, and the German text a screen shows (displayMessage) */
    private static Res error(int status, String message, String displayMessage) {
        return new Res(status, LocalTopsData.obj("message", message, "displayMessage", displayMessage, "status", status));
    }
}
