// Stand-in for the golocal reviews API that de.cyrilin.app.golocalsdk talks to (it can't be had here):
// the form POSTs <base>/golocal/<page> (login, a user's review of a location, publishing and updating
// reviews, spam texts and spam reports, photo upload, description and removal), answered with the JSON
// replies the SDK parses. Users, sessions, reviews, photos and reports live in memory, seeded with one user
// and one review; uploads are multipart and answered gzipped, as the SDK reads them.
package de.norviza.stubs.golocal;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public final class GolocalServer implements HttpHandler {

    /** The seeded user and the location of its seeded review. */
    public static final String USER_NAME = "anna.beispiel";
    public static final String PASSWORD = "sonnenblume7";
    public static final String REVIEWED_LOCATION = "gl-4711";

    private static final long SESSION_MILLIS = 60 * 60 * 1000L;

    private static final class Review {
        final String id;
        final String userId;
        final String locationId;
        int stars;
        String text;
        long time;

        Review(String id, String userId, String locationId, int stars, String text) {
            this.id = id;
            this.userId = userId;
            this.locationId = locationId;
            this.stars = stars;
            this.text = text;
            this.time = System.currentTimeMillis();
        }
    }

    private static final class Photo {
        final String userId;
        String remark;

        Photo(String userId, String remark) {
            this.userId = userId;
            this.remark = remark;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, String[]> users = new ConcurrentHashMap<>();      // name -> {password, userId}
    private final Map<String, Object[]> sessions = new ConcurrentHashMap<>();   // key -> {userId, expiry}
    private final Map<String, Review> reviews = new ConcurrentHashMap<>();
    private final Map<String, Photo> photos = new ConcurrentHashMap<>();
    private final List<Map<String, String>> spamReports = new ArrayList<>();
    private final Map<String, Map<String, Map<String, String>>> spamTexts = new HashMap<>();

    public GolocalServer() {
        users.put(USER_NAME, new String[]{PASSWORD, "u1001"});
        reviews.put("r501", new Review("r501", "u1001", REVIEWED_LOCATION, 4, "Freundliche Beratung, faire Preise."));
        Map<String, String> reasons = new LinkedHashMap<>();
        reasons.put("1", "Beleidigung");
        reasons.put("2", "Falsche Tatsachenbehauptung");
        reasons.put("3", "Werbung");
        Map<String, String> reporters = new LinkedHashMap<>();
        reporters.put("1", "Kunde");
        reporters.put("2", "Inhaber");
        reporters.put("3", "Mitbewerber");
        for (String type : new String[]{"review", "image"}) {
            Map<String, Map<String, String>> texts = new HashMap<>();
            texts.put("reviewtype", reasons);
            texts.put("usertype", reporters);
            spamTexts.put(type, texts);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().replaceFirst("^.*/golocal/", "").replaceAll("/+$", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).trim(), form, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        Object reply;
        synchronized (this) {
            reply = answer(page, form, files);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] json = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        if (!files.isEmpty() || page.startsWith("uploadFoto")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(json);
            }
            json = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private Object answer(String page, Map<String, String> f, Map<String, byte[]> files) {
        switch (page) {
            case "login": {
                String[] user = users.get(v(f, "userName"));
                if (user == null || !user[0].equals(v(f, "password"))) return reply("LOGIN_FAILED", null);
                String key = UUID.randomUUID().toString();
                long now = System.currentTimeMillis();
                sessions.put(key, new Object[]{user[1], now + SESSION_MILLIS});
                Map<String, Object> r = new HashMap<>();
                r.put("userId", user[1]);
                r.put("userName", v(f, "userName"));
                r.put("sessionKey", key);
                r.put("creationTime", now);
                r.put("expirationTime", now + SESSION_MILLIS);
                return reply("OK", r);
            }
            case "getUserReview": {
                Review review = reviewOf(v(f, "userId"), v(f, "locationId"));
                Map<String, Object> r = new HashMap<>();
                if (review == null) {
                    r.put("loggedInUser", "noReviewFound");
                } else {
                    r.put("loggedInUser", "hasReview");
                    r.put("reviewId", review.id);
                    r.put("reviewText", review.text);
                    r.put("stars", review.stars);
                    r.put("time", String.valueOf(review.time / 1000));
                }
                return reply("OK", single("review", r));
            }
            case "addReviewDraft": {
                String userId = sessionUser(f);
                if (userId == null) return reply("NO_SESSION", null);
                String missing = v(f, "locationId").isEmpty() ? "LOCATIONID" : !validStars(f) ? "STARS" : v(f, "text").trim().isEmpty() ? "TEXT" : null;
                if (missing != null) return inputError(missing, "MANDATORY");
                Review review = reviewOf(userId, v(f, "locationId"));
                if (review == null) {
                    review = new Review("r" + (500 + reviews.size() + 1), userId, v(f, "locationId"), 0, "");
                    reviews.put(review.id, review);
                }
                review.stars = Integer.parseInt(v(f, "stars"));
                review.text = v(f, "text");
                review.time = System.currentTimeMillis();
                return reply("OK", single("reviewDraftId", review.id));
            }
            case "updateReviewDraft": {
                String userId = sessionUser(f);
                if (userId == null) return reply("NO_SESSION", null);
                Review review = reviews.get(v(f, "reviewDraftId"));
                if (review == null || !review.userId.equals(userId)) return inputError("REVIEW", "REVIEW_NOT_FOUND");
                if (!validStars(f) || v(f, "text").trim().isEmpty()) return reply("INPUT", null);
                review.stars = Integer.parseInt(v(f, "stars"));
                review.text = v(f, "text");
                return reply("OK", single("reviewDraftId", review.id));
            }
            case "getSpamInformationText": {
                Map<String, Map<String, String>> texts = spamTexts.get(v(f, "type"));
                return texts == null ? reply("NO_TYPE", null) : reply("OK", texts);
            }
            case "getSpamConfirm": {
                String code = v(f, "refId").isEmpty() ? "NO_REFID"
                        : v(f, "type").isEmpty() || "null".equals(v(f, "type")) ? "NO_TYPE"
                        : v(f, "spamReason").trim().isEmpty() ? "NO_SPAMREASON"
                        : v(f, "loggedInUserId").isEmpty() && v(f, "spamReporterEmail").isEmpty() ? "NO_EMAIL"
                        : !v(f, "spamReporterEmail").isEmpty() && !v(f, "spamReporterEmail").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "EMAIL_INVALID"
                        : !reviews.containsKey(v(f, "refId")) && !photos.containsKey(v(f, "refId")) ? "NO_ENTRY"
                        : "OK";
                if (!code.equals("OK")) return reply(code, null);
                spamReports.add(f);
                return reply("OK", single("spam", "Vielen Dank, Ihre Meldung Nr. " + spamReports.size() + " wird geprüft."));
            }
            case "uploadFotoToLocation":
            case "uploadFotoToLocationUnadmitted": {
                String userId = page.endsWith("Unadmitted") ? (v(f, "loggedInUserId").isEmpty() ? null : v(f, "loggedInUserId")) : sessionUser(f);
                if (userId == null) return reply("NO_SESSION", null);
                byte[] image = files.get("image");
                if (image == null || image.length == 0) return reply("FAILURE", null);
                if (v(f, "locationId").isEmpty() && v(f, "tinyId").isEmpty() && v(f, "mlocId").isEmpty()) return reply("FAILURE", null);
                String mediaId = "m" + (9000 + photos.size() + 1);
                photos.put(mediaId, new Photo(userId, v(f, "remark")));
                return reply("OK", single("thumbnails", new String[]{mediaId}));
            }
            case "updateFotoDescription":
            case "removeFoto": {
                String userId = sessionUser(f);
                if (userId == null) return reply("NO_SESSION", null);
                if (v(f, "mediaId").isEmpty()) return reply("NO_MEDIAID", null);
                Photo photo = photos.get(v(f, "mediaId"));
                if (photo == null) return reply("IMAGE_NOT_FOUND", null);
                if (!photo.userId.equals(userId)) return reply("WRONG_USER", null);
                if (page.equals("removeFoto")) {
                    photos.remove(v(f, "mediaId"));
                    return reply("IMAGE_DELETED", null);
                }
                photo.remark = v(f, "remark");
                return reply("IMAGE_DESCRIPTION_CHANGED", null);
            }
            default:
                return null;
        }
    }

    private Review reviewOf(String userId, String locationId) {
        for (Review review : reviews.values()) {
            if (review.userId.equals(userId) && review.locationId.equals(locationId)) return review;
        }
        return null;
    }

    private String sessionUser(Map<String, String> f) {
        Object[] session = sessions.get(v(f, "sessionKey"));
        return session == null || (Long) session[1] < System.currentTimeMillis() ? null : (String) session[0];
    }

    private static boolean validStars(Map<String, String> f) {
        return v(f, "stars").matches("[1-5]");
    }

    private static String v(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private static Map<String, Object> reply(String code, Object response) {
        Map<String, Object> r = new HashMap<>();
        r.put("responseCode", code);
        if (response != null) r.put("response", response);
        return r;
    }

    private static Map<String, Object> single(String name, Object value) {
        Map<String, Object> r = new HashMap<>();
        r.put(name, value);
        return r;
    }

    private static Map<String, Object> inputError(String field, String reason) {
        List<Map<String, Object>> errors = new ArrayList<>();
        errors.add(single(field, reason));
        return reply("INPUT", single("errors", errors));
    }

    private static void parseForm(String body, Map<String, String> form) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body into its text fields and its file parts (by field name). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
