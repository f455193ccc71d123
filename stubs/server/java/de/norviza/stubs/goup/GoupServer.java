// Stand-in for the goUP review and image platform, which can't be had here: a small working
// replacement of the REST operations that de.mellalor.goupclient calls (token endpoint, reviews,
// images with their files, spam reports), keeping everything in memory. Registered in StubServers
// under "/goup".
package de.norviza.stubs.goup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GoupServer implements HttpHandler {
    private static final int TOKEN_LIFETIME_SECONDS = 3600;

    private final Gson gson = new Gson();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final List<Map<String, Object>> locations = new ArrayList<>();
    private final Map<String, Map<String, Object>> reviews = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> images = new LinkedHashMap<>();
    private final Map<String, byte[]> imageFiles = new HashMap<>();
    private final List<Map<String, Object>> spamReports = new ArrayList<>();
    private long lastTimestamp = 0;

    /** The running stand-in, whose reviews the directory search stand-in (same JVM) lists. */
    private static volatile GoupServer running;

    public GoupServer() {
        running = this;
    }

    /** Copies of the reviews stored for the location with this external id (e.g. "recuid"). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> reviewsOfLocation(String idType, String id) {
        List<Map<String, Object>> found = new ArrayList<>();
        GoupServer server = running;
        if (server == null) return found;
        synchronized (server) {
            for (Map<String, Object> review : server.reviews.values()) {
                Map<String, String> externalids = (Map<String, String>) ((Map<String, Object>) review.get("location")).get("externalids");
                if (id.equals(externalids.get(idType))) found.add(new LinkedHashMap<>(review));
            }
        }
        return found;
    }

    /** A refused request: its status, goUP error code and message. */
    private static final class Refusal extends Exception {
        final int status;
        final String errorcode;

        Refusal(int status, String errorcode, String message) {
            super(message);
            this.status = status;
            this.errorcode = errorcode;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Object reply;
            synchronized (this) {
                reply = route(exchange);
            }
            if (reply instanceof byte[]) {
                send(exchange, 200, "image/jpeg", (byte[]) reply);
            } else {
                send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Refusal r) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", reason(r.status));
            if (r.errorcode != null) error.put("errorcode", r.errorcode);
            error.put("message", r.getMessage());
            send(exchange, r.status, "application/json", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange exchange) throws IOException, Refusal {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String[] segments = path.replaceAll("^/+", "").split("/");

        if (path.equals("/oauth/token") && method.equals("POST")) {
            return issueToken(exchange);
        }
        if (segments[0].equals("media") && method.equals("GET")) {
            // any size variant serves the stored file
            byte[] file = imageFiles.get(segments[segments.length - 1]);
            if (file == null) throw new Refusal(404, "missing_object", "no such image");
            return file;
        }
        checkBearer(exchange);
        String id = segments.length > 1 ? segments[1] : null;
        switch (segments[0] + ":" + method + (id == null ? "" : ":id")) {
            case "reviews:POST":
                return createReview(readJson(exchange));
            case "reviews:GET":
                return page(reviews.values(), query, null);
            case "reviews:PUT:id":
                return updateReview(owned(reviews, id, query), readJson(exchange));
            case "reviews:DELETE:id":
                return reviews.remove(owned(reviews, id, query).get("id"));
            case "images:POST":
                return uploadImage(exchange);
            case "images:GET":
                return page(images.values(), query, mediaBase(exchange));
            case "images:PUT:id":
                return updateImage(owned(images, id, query), readJson(exchange), mediaBase(exchange));
            case "images:DELETE:id": {
                Map<String, Object> image = images.remove(owned(images, id, query).get("id"));
                imageFiles.remove(id);
                return withUrls(image, mediaBase(exchange), null);
            }
            case "spam:POST":
                return reportSpam(readJson(exchange));
            default:
                throw new Refusal(404, null, "no such operation: " + method + " " + path);
        }
    }

    /** Client credentials grant: HTTP Basic with a client id gives a bearer token. */
    private Object issueToken(HttpExchange exchange) throws IOException, Refusal {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String client = authorization != null && authorization.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8) : "";
        // Only a non-empty client id before the colon is checked here, so any id with any secret
        // receives a token, whereas an OAuth 2 token endpoint must authenticate the client's
        // credentials before it grants a client credentials token.
        if (client.indexOf(':') <= 0) throw new Refusal(401, null, "client id missing");
        Map<String, List<String>> form = parseQuery(new String(readBody(exchange), StandardCharsets.UTF_8));
        if (!"client_credentials".equals(first(form, "grant_type"))) throw new Refusal(400, null, "unsupported grant type");
        String token = UUID.randomUUID().toString();
        tokenExpiry.put(token, System.currentTimeMillis() + 1000L * TOKEN_LIFETIME_SECONDS);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("access_token", token);
        reply.put("token_type", "bearer");
        reply.put("expires_in", TOKEN_LIFETIME_SECONDS);
        return reply;
    }

    private void checkBearer(HttpExchange exchange) throws Refusal {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Long expiry = authorization != null && authorization.startsWith("Bearer ")
                ? tokenExpiry.get(authorization.substring(7)) : null;
        if (expiry == null || expiry < System.currentTimeMillis()) throw new Refusal(401, null, "invalid or expired token");
    }

    private Object createReview(JsonObject request) throws Refusal {
        String userid = required(request, "userid");
        Map<String, Object> location = location(request);
        float rating = rating(request);
        for (Map<String, Object> review : reviews.values()) {
            if (review.get("userid").equals(userid) && review.get("location") == location) {
                throw new Refusal(409, "object_exists", "review already exists for this location");
            }
        }
        Map<String, Object> review = new LinkedHashMap<>();
        review.put("id", UUID.randomUUID().toString());
        review.put("userid", userid);
        review.put("location", location);
        review.put("rating", rating);
        review.put("reviewtext", optional(request, "reviewtext"));
        review.put("source", optional(request, "source"));
        review.put("channel", optional(request, "channel"));
        review.put("status", optional(request, "status"));
        String now = timestamp();
        review.put("createts", now);
        review.put("publishts", now);
        reviews.put((String) review.get("id"), review);
        return review;
    }

    private Object updateReview(Map<String, Object> review, JsonObject request) throws Refusal {
        review.put("rating", rating(request));
        review.put("reviewtext", optional(request, "reviewtext"));
        review.put("status", optional(request, "status"));
        review.put("editts", timestamp());
        return review;
    }

    /** The multipart upload: the file and the image's metadata as JSON. */
    private Object uploadImage(HttpExchange exchange) throws IOException, Refusal {
        Map<String, byte[]> parts = parseMultipart(exchange);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) throw new Refusal(400, "missing_param", "file missing");
        if (parts.get("imagerequest") == null) throw new Refusal(400, "missing_param", "imagerequest missing");
        JsonObject request = JsonParser.parseString(new String(parts.get("imagerequest"), StandardCharsets.UTF_8)).getAsJsonObject();
        String userid = required(request, "userid");
        String contenttype = required(request, "contenttype");
        if (!contenttype.startsWith("image/")) throw new Refusal(415, "unsupported_mimetype", "not an image: " + contenttype);
        for (Map<String, Object> image : images.values()) {
            if (image.get("userid").equals(userid) && Arrays.equals(imageFiles.get(image.get("id")), file)) {
                throw new Refusal(409, "image_exists", "image already uploaded");
            }
        }
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("id", UUID.randomUUID().toString());
        image.put("userid", userid);
        image.put("location", location(request));
        image.put("contenttype", contenttype);
        image.put("imagetype", optional(request, "imagetype"));
        image.put("remark", optional(request, "remark"));
        image.put("source", optional(request, "source"));
        image.put("channel", optional(request, "channel"));
        image.put("status", optional(request, "status"));
        String now = timestamp();
        image.put("createts", now);
        image.put("publishts", now);
        images.put((String) image.get("id"), image);
        imageFiles.put((String) image.get("id"), file);
        return withUrls(image, mediaBase(exchange), null);
    }

    private Object updateImage(Map<String, Object> image, JsonObject request, String mediaBase) {
        image.put("remark", optional(request, "remark"));
        image.put("status", optional(request, "status"));
        image.put("editts", timestamp());
        return withUrls(image, mediaBase, null);
    }

    private Object reportSpam(JsonObject request) throws Refusal {
        String reviewid = optional(request, "reviewid");
        String imageid = optional(request, "imageid");
        if (reviewid == null && imageid == null) throw new Refusal(400, "missing_property", "reviewid or imageid missing");
        if (reviewid != null && !reviews.containsKey(reviewid) || imageid != null && !images.containsKey(imageid)) {
            throw new Refusal(404, "missing_object", "reported content does not exist");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("id", UUID.randomUUID().toString());
        for (String key : new String[]{"reviewid", "imageid", "comment", "email", "reporterrole", "userid", "source", "channel", "status"}) {
            report.put(key, optional(request, key));
        }
        report.put("createts", timestamp());
        spamReports.add(report);
        return report;
    }

    /** The record with this id, when the query's userid owns it. */
    private Map<String, Object> owned(Map<String, Map<String, Object>> records, String id, Map<String, List<String>> query) throws Refusal {
        Map<String, Object> record = records.get(id);
        if (record == null) throw new Refusal(404, "missing_object", "no such object: " + id);
        if (!record.get("userid").equals(first(query, "userid"))) throw new Refusal(403, "user_not_owner", "user does not own " + id);
        return record;
    }

    /**
     * The location named by the request's external ids: an existing one sharing an id and differing in
     * none (empty ids count as absent), or a new one.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> location(JsonObject request) throws Refusal {
        JsonElement ids = request.get("externallocationids");
        Map<String, String> externalids = ids == null || !ids.isJsonObject() ? new HashMap<>() : gson.fromJson(ids, Map.class);
        if (externalids.isEmpty()) throw new Refusal(400, "missing_property", "externallocationids missing");
        for (Map<String, Object> location : locations) {
            Map<String, String> known = (Map<String, String>) location.get("externalids");
            boolean shares = false;
            boolean differs = false;
            for (Map.Entry<String, String> id : externalids.entrySet()) {
                String other = known.get(id.getKey());
                if (id.getValue().isEmpty() || other == null || other.isEmpty()) continue;
                if (id.getValue().equals(other)) shares = true;
                else differs = true;
            }
            if (shares && !differs) return location;
        }
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("id", UUID.randomUUID().toString());
        location.put("externalids", externalids);
        // a known entry's name, as the platform's location data holds it
        location.put("name", de.norviza.stubs.search.SearchServer.entryName(externalids.get("recuid")));
        locations.add(location);
        return location;
    }

    private float rating(JsonObject request) throws Refusal {
        float rating = Float.parseFloat(required(request, "rating"));
        if (rating < 1 || rating > 5) throw new Refusal(400, "erroneous_property", "rating must be 1 to 5");
        return rating;
    }

    /**
     * One page of the records matching the query's filters (ids, locationids as "type|id", userid,
     * source), sorted by its sort parameters ("field,asc|desc"); images get the URLs of their file
     * and of the requested sizes.
     */
    @SuppressWarnings("unchecked")
    private Object page(Iterable<Map<String, Object>> records, Map<String, List<String>> query, String mediaBase) {
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> record : records) {
            Map<String, String> externalids = (Map<String, String>) ((Map<String, Object>) record.get("location")).get("externalids");
            if (matchesList(query, "ids", id -> id.equals(record.get("id")))
                    && matchesList(query, "locationids", l -> l.contains("|") && l.substring(l.indexOf('|') + 1)
                        .equals(externalids.get(l.substring(0, l.indexOf('|')))))
                    && matchesList(query, "userid", u -> u.equals(record.get("userid")))
                    && matchesList(query, "source", s -> s.equals(record.get("source")))) {
                matches.add(mediaBase == null ? record : withUrls(record, mediaBase, query.get("sizes")));
            }
        }
        List<String> sort = query.getOrDefault("sort", new ArrayList<>());
        for (int i = sort.size() - 1; i >= 0; i--) {
            String[] fieldAndOrder = sort.get(i).split(",");
            Comparator<Map<String, Object>> order = Comparator.comparing(r -> String.valueOf(r.get(fieldAndOrder[0])));
            matches.sort(fieldAndOrder.length > 1 && fieldAndOrder[1].equalsIgnoreCase("desc") ? order.reversed() : order);
        }
        int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", List.of("0")).get(0)), matches.size());
        int limit = Integer.parseInt(query.getOrDefault("limit", List.of("20")).get(0));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("content", matches.subList(offset, Math.min(matches.size(), offset + limit)));
        return page;
    }

    /** True when the query lacks the parameter or one of its comma-separated values fits. */
    private static boolean matchesList(Map<String, List<String>> query, String name, java.util.function.Predicate<String> fits) {
        if (!query.containsKey(name)) return true;
        for (String value : query.get(name)) {
            for (String one : value.split(",")) {
                if (fits.test(one.trim())) return true;
            }
        }
        return false;
    }

    /** A copy of the image record with the URLs of its file, first as uploaded, then in each size. */
    private static Map<String, Object> withUrls(Map<String, Object> image, String mediaBase, List<String> sizes) {
        Map<String, Object> copy = new LinkedHashMap<>(image);
        List<String> urls = new ArrayList<>();
        urls.add(mediaBase + image.get("id"));
        if (sizes != null) {
            for (String size : sizes) urls.add(mediaBase + size + image.get("id"));
        }
        copy.put("imageurls", urls);
        return copy;
    }

    private static String mediaBase(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getHttpContext().getPath() + "/media/";
    }

    /** Now, later than every earlier timestamp, so the texts sort in creation order. */
    private String timestamp() {
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(lastTimestamp));
    }

    private static String required(JsonObject request, String name) throws Refusal {
        String value = optional(request, name);
        if (value == null || value.isEmpty()) throw new Refusal(400, "missing_property", name + " missing");
        return value;
    }

    private static String optional(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private JsonObject readJson(HttpExchange exchange) throws IOException, Refusal {
        try {
            return JsonParser.parseString(new String(readBody(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(400, "erroneous_param", "body is no JSON object");
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> parseMultipart(HttpExchange exchange) throws IOException, Refusal {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/form-data") || b < 0) throw new Refusal(400, "erroneous_param", "multipart body expected");
        byte[] body = readBody(exchange);
        byte[] delimiter = ("\r\n--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        // the body starts with the delimiter minus its CRLF
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) + delimiter.length - 2;
        while (start >= delimiter.length - 2) {
            int end = indexOf(body, delimiter, start);
            if (end < 0) break;
            String part = new String(body, start, end - start, StandardCharsets.ISO_8859_1);
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd > 0 && name > 0 && name < headersEnd) {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        Arrays.copyOfRange(body, start + headersEnd + 4, end));
            }
            start = end + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 409: return "Conflict";
            default: return "Unsupported Media Type";
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
