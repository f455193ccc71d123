// Stand-in for the directory search server that de.mellalor.oetb_search talks to (HTTP GET, operation chosen by
// the "po" parameter, XML reply). It answers from the data set directory.txt beside it: what/where search with
// location suggestions, topic searches (the trades of the app's topics), best recommendations, radius search,
// reverse phone search, details by id or nice id, entries by id list, geocoding and reverse geocoding, ATMs,
// emergency pharmacies, reviews and social network profiles, with paging. An entry's reviews include those written
// for it on the goUP stand-in (GoupServer), and its refid ends in its id, the app's recuid. The request signature
// (apiv, pid, ati, ak) is not checked.
package de.norviza.stubs.search;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.norviza.stubs.search.Directory.Atm;
import de.norviza.stubs.search.Directory.Entry;
import de.norviza.stubs.search.Directory.Hours;
import de.norviza.stubs.search.Directory.Location;
import de.norviza.stubs.search.Directory.Pharmacy;
import de.norviza.stubs.search.Directory.Profile;
import de.norviza.stubs.search.Directory.Review;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public final class SearchServer implements HttpHandler {

    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
    private static final DateTimeFormatter DUTY_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmm");

    private final Directory directory = Directory.load();

    /** The names the rating sources are shown with. */
    private static final Map<String, String> SOURCE_NAMES = Map.of("golocal", "golocal", "norviza", "Norviza", "goup", "Norviza");

    /** The name of the entry with this id (the app's recuid), or null: the goUP stand-in's locations carry it. */
    public static String entryName(String id) {
        Directory.Entry e = id == null ? null : Directory.load().entry(id);
        return e == null ? null : e.name;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = parameters(exchange.getRequestURI().getRawQuery());
        Xml x = new Xml();
        switch (q.getOrDefault("po", "")) {
            case "v":
                if (q.getOrDefault("dv", "").endsWith("*")) autoComplete(q, x);
                else whatWhere(q, x, false);
                break;
            case "lre": whatWhere(q, x, true); break;
            case "c": radius(q, x); break;
            case "r": reverse(q, x); break;
            case "d": detail(q, x); break;
            case "nid": byIds(q, x); break;
            case "g": geocode(q, x); break;
            case "rg": reverseGeocode(q, x); break;
            case "atm": atms(q, x); break;
            case "pha": pharmacies(q, x); break;
            case "rtd": reviews(q, x); break;
            case "p": case "pd": profiles(q, x); break;
            default: x.open("result", "rc", "NOK").close("result");
        }
        byte[] body = x.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query parameters; the first of a repeated name counts. */
    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) return q;
        for (String pair : rawQuery.split("&")) {
            String[] nv = pair.split("=", 2);
            q.putIfAbsent(URLDecoder.decode(nv[0], StandardCharsets.UTF_8),
                    nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static int number(Map<String, String> q, String name, int otherwise) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The page of the hits that "be" (offset) and "mr" (count, 25 when not given) select. */
    private static <T> List<T> page(List<T> hits, Map<String, String> q) {
        int start = Math.min(number(q, "be", 0), hits.size());
        return hits.subList(start, Math.min(hits.size(), start + number(q, "mr", 25)));
    }

    /** "cat": a trade's id; "tos": the id of one of the app's topics, which covers the trades the data gives it */
    private boolean filtersMatch(Entry e, Map<String, String> q, ZonedDateTime now) {
        String category = q.getOrDefault("cat", ""), topic = q.getOrDefault("tos", "");
        List<String> trades = !category.isEmpty() ? List.of(category) : directory.topics.getOrDefault(topic, List.of());
        return Directory.matches(e.words(), q.getOrDefault("qs", ""))
                && (category.isEmpty() && topic.isEmpty() || e.trades.stream().anyMatch(t -> trades.contains(t[0])))
                && (!"open".equals(q.get("ohs")) || Directory.isOpen(e, now))
                && (!q.containsKey("district") || e.location.name.equalsIgnoreCase(q.get("district")));
    }

    /** po=v and po=lre: entries matching "qs" in the places of "of" or "dv" (a place name or the beginning of a zip). */
    private void whatWhere(Map<String, String> q, Xml x, boolean recommendations) {
        List<Location> places;
        if (!q.getOrDefault("of", "").isEmpty()) {
            Location l = directory.location(q.get("of"));
            places = new ArrayList<>();
            if (l != null) places.add(l);
        } else {
            places = directory.where(q.getOrDefault("dv", ""));
        }
        if (places != null && places.isEmpty()) {
            x.open("result", "rc", "NODV", "be", "0", "nr", "0").close("result");
            return;
        }
        if (places != null && "1".equals(q.get("ol"))
                && places.stream().map(Location::city).distinct().count() > 1) {
            x.open("result", "rc", "RB", "be", "0", "nr", "0");
            for (Location l : places) suggestion(x, l);
            x.close("result");
            return;
        }
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        String zip = q.getOrDefault("of", "").isEmpty() && q.getOrDefault("dv", "").trim().matches("\\d+") ? q.get("dv").trim() : "";
        List<Entry> hits = directory.entries.stream()
                .filter(e -> Directory.in(e.location, places) && e.zip.startsWith(zip) && filtersMatch(e, q, now))
                .filter(e -> !recommendations || !e.allReviews().isEmpty())
                .collect(Collectors.toList());
        if (recommendations) {
            hits.sort(Comparator.comparingDouble(Entry::averageScore).reversed());
        } else {
            Comparator<Entry> byName = Comparator.comparing(e -> e.name);
            hits.sort("1".equals(q.get("pagedttf")) ? Comparator.comparing((Entry e) -> !e.premium).thenComparing(byName) : byName);
        }
        entries(x, q, hits, null, null);
    }

    /** The reply with one page of the entries; distances from the center when one is given. */
    private void entries(Xml x, Map<String, String> q, List<Entry> hits, double[] center, Runnable info) {
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        x.open("result", "rc", "OK", "be", String.valueOf(number(q, "be", 0)), "nr", String.valueOf(hits.size()));
        for (Entry e : page(hits, q)) {
            x.open("co", "did", e.id, "type", e.type, "refid", e.refid());
            x.leaf("na", e.name).leaf("ad", e.street + " " + e.houseNumber).leaf("cp", e.zip)
             .leaf("lo", e.location.city().name, "of", e.location.city().id);
            if (e.location.parent != null) x.leaf("district", e.location.name);
            coordinates(x, e.lat, e.lon);
            e.phones.stream().filter(p -> !p[0].equals("fax")).findFirst().ifPresent(p -> x.leaf("te", p[1]));
            e.phones.stream().filter(p -> p[0].equals("fax")).findFirst().ifPresent(p -> x.leaf("fa", p[1]));
            if (!e.email.isEmpty()) x.leaf("em", e.email);
            if (!e.url.isEmpty()) x.leaf("url", e.url);
            x.leaf("ca", e.trades.stream().map(t -> t[1]).collect(Collectors.joining("|")));
            categories(x, e);
            if (e.premium) x.leaf("ttf", "1");
            // the recommendations list: the top entries in the first section, the others in the second
            if ("lre".equals(q.get("po"))) x.leaf("section", e.premium ? "LRTTF" : "LRSTD");
            if (center != null) x.leaf("di", String.valueOf(Directory.distance(center[0], center[1], e.lat, e.lon)));
            if (!e.hours.isEmpty()) {
                x.open("openinghours").leaf("status", Directory.isOpen(e, now) ? "open" : "closed").close("openinghours");
            }
            ratings(x, e, new ArrayList<>(), e.allReviews().size());
            x.close("co");
        }
        if (info != null) info.run();
        ad(x);
        x.close("result");
    }

    /** The banner of the hit lists and the detail page: the ad server stand-in on this host. */
    private static void ad(Xml x) {
        x.open("ads").open("ad").open("adserver").leaf("url", de.norviza.stubs.ads.AdStandIn.bannerUrl())
         .close("adserver").close("ad").close("ads");
    }

    private static void coordinates(Xml x, double lat, double lon) {
        x.open("coord", "mapdisplay", "true").leaf("x", String.valueOf(lon)).leaf("y", String.valueOf(lat)).close("coord");
    }

    private static void phoneNumbers(Xml x, Entry e) {
        x.open("phonenumbers");
        for (String[] phone : e.phones) x.leaf("number", phone[1], "type", phone[0]);
        x.close("phonenumbers");
    }

    private static void categories(Xml x, Entry e) {
        x.open("categories");
        for (String[] trade : e.trades) x.leaf("category", trade[1], "id", trade[0]);
        x.close("categories");
    }

    /** The entry's rating summary with the reviews shown; total: the number of reviews that were asked for. */
    private static void ratings(Xml x, Entry e, List<Review> shown, int total) {
        List<Review> all = e.allReviews();
        String average = all.isEmpty() ? "" : String.format(Locale.ROOT, "%.1f", e.averageScore());
        x.open("ratings", "count", String.valueOf(all.size()), "totalcount", String.valueOf(total),
                "avgscore", average, "rateable", "true");
        // each source of the reviews, with the number and average score of its reviews (all with text)
        for (String source : all.stream().map(r -> r.source).distinct().collect(Collectors.toList())) {
            List<Review> of = all.stream().filter(r -> r.source.equals(source)).collect(Collectors.toList());
            x.open("source", "name", source, "displayname", SOURCE_NAMES.getOrDefault(source, source), "ratingdetails", "true")
             .leaf("sourceratings", "", "count", String.valueOf(of.size()), "avgscore",
                     String.format(Locale.ROOT, "%.1f", of.stream().mapToInt(r -> r.score).average().orElse(0)))
             .close("source");
        }
        for (Review r : shown) rating(x, r);
        // the featured review: the best rated, then latest, of its own reviews (those of directory.txt)
        e.reviews.stream().max(Comparator.comparingInt((Review r) -> r.score).thenComparing(r -> r.date))
                .ifPresent(r -> rating(x.open("featured"), r).close("featured"));
        x.close("ratings");
    }

    private static Xml rating(Xml x, Review r) {
        x.open("rating", "score", String.valueOf(r.score), "source", r.source)
         .leaf("date", r.date).leaf("author", r.author).leaf("text", r.text);
        if (r.reportspam != null) x.leaf("reportspam", r.reportspam);
        return x.close("rating");
    }

    private static void suggestion(Xml x, Location l) {
        x.open("loc", "of", l.id).leaf("s2", l.parent == null ? l.name : l.name + ", " + l.parent.name).leaf("plz", l.zip);
        coordinates(x, l.lat, l.lon);
        x.close("loc");
    }

    /** po=v with dv ending in "*": the places whose name begins with the text. */
    private void autoComplete(Map<String, String> q, Xml x) {
        String prefix = q.get("dv").replace("*", "").trim().toLowerCase(Locale.GERMAN);
        List<Location> found = directory.locations.stream()
                .filter(l -> !prefix.isEmpty() && l.name.toLowerCase(Locale.GERMAN).startsWith(prefix))
                .collect(Collectors.toList());
        x.open("result", "rc", "OK", "be", "0", "nr", String.valueOf(found.size()));
        for (Location l : page(found, q)) suggestion(x, l);
        x.close("result");
    }

    /** The point that "cx"/"cy" give, else the place of "of", "gpc" or "gci"; null when there is none. */
    private double[] center(Map<String, String> q) {
        if (q.containsKey("cx") && q.containsKey("cy")) {
            try {
                return new double[] {Double.parseDouble(q.get("cy")), Double.parseDouble(q.get("cx"))};
            } catch (NumberFormatException e) {
                return null;
            }
        }
        Location l = directory.location(q.getOrDefault("of", ""));
        if (l == null) {
            List<Location> places = directory.where(q.getOrDefault("gpc", ""));
            if (places == null || places.isEmpty()) places = directory.where(q.getOrDefault("gci", ""));
            if (places != null && !places.isEmpty()) l = places.get(0);
        }
        return l == null ? null : new double[] {l.lat, l.lon};
    }

    /** po=c: entries matching "qs" within "cr" meters of the center, the nearest (or best rated) first. */
    private void radius(Map<String, String> q, Xml x) {
        double[] center = center(q);
        if (center == null) {
            x.open("result", "rc", "NOGC", "be", "0", "nr", "0").close("result");
            return;
        }
        int radius = number(q, "cr", 5000);
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        Comparator<Entry> order = "ratingvalue".equals(q.get("orderby"))
                ? Comparator.comparingDouble(Entry::averageScore).reversed()
                : Comparator.comparingInt(e -> Directory.distance(center[0], center[1], e.lat, e.lon));
        if ("1".equals(q.get("ttf"))) order = Comparator.comparing((Entry e) -> !e.premium).thenComparing(order);
        List<Entry> hits = directory.entries.stream()
                .filter(e -> Directory.distance(center[0], center[1], e.lat, e.lon) <= radius && filtersMatch(e, q, now))
                .sorted(order).collect(Collectors.toList());
        entries(x, q, hits, center, null);
    }

    /** po=r: the entries with the phone number "qs", and the places its area code belongs to. */
    private void reverse(Map<String, String> q, Xml x) {
        String number = Directory.digits(q.getOrDefault("qs", ""));
        List<Entry> hits = directory.entries.stream()
                .filter(e -> !number.isEmpty() && e.phones.stream().anyMatch(p -> Directory.digits(p[1]).equals(number)))
                .collect(Collectors.toList());
        List<Location> areas = directory.locations.stream()
                .filter(l -> l.parent == null && !number.isEmpty() && number.startsWith(l.areaCode))
                .collect(Collectors.toList());
        entries(x, q, hits, null, areas.isEmpty() ? null : () -> {
            x.open("info").open("matchinglocations", "areacode", areas.get(0).areaCode);
            for (Location l : areas) {
                x.open("loc", "of", l.id, "type", "city").leaf("s2", l.name).leaf("plz", l.zip).leaf("vw", l.areaCode).close("loc");
            }
            x.close("matchinglocations").close("info");
        });
    }

    /** po=d: the entry with the id "did" or, without one, the nice id "niceid". */
    private void detail(Map<String, String> q, Xml x) {
        String did = q.getOrDefault("did", ""), niceId = q.getOrDefault("niceid", "");
        Entry e = directory.entries.stream()
                .filter(c -> did.isEmpty() ? !niceId.isEmpty() && c.niceId().equals(niceId) : c.id.equals(did))
                .findFirst().orElse(null);
        if (e == null) {
            x.open("result", "rc", "NOK").close("result");
            return;
        }
        x.open("result", "rc", "OK", "did", e.id, "refid", e.refid(), "pu", Directory.PUBLISHER).open("entry", "type", e.type);
        x.leaf("na", e.name).leaf("fn", e.first).leaf("sn", e.last).leaf("st", e.street).leaf("hn", e.houseNumber)
         .leaf("cp", e.zip).leaf("lo", e.location.city().name);
        if (e.location.parent != null) x.leaf("district", e.location.name);
        coordinates(x, e.lat, e.lon);
        phoneNumbers(x, e);
        categories(x, e);
        x.leaf("ca", e.trades.stream().map(t -> t[1]).collect(Collectors.joining(",")));
        if (!e.email.isEmpty()) x.leaf("em", e.email);
        if (!e.url.isEmpty()) x.leaf("url", e.url, "type", "homepage");
        more(x, e);
        if (!e.hours.isEmpty()) {
            x.open("openinghours");
            for (Hours h : e.hours) {
                x.open("weekday", "from", String.valueOf(h.from), "to", String.valueOf(h.to));
                for (String interval : h.intervals) x.leaf("hours", interval);
                x.close("weekday");
            }
            x.leaf("status", Directory.isOpen(e, ZonedDateTime.now(ZONE)) ? "open" : "closed").close("openinghours");
        }
        List<Review> reviews = e.allReviews();
        ratings(x, e, reviews, reviews.size());
        x.close("entry");
        ad(x); // the banner of the detail page
        x.close("result");
    }

    /**
     * The entry's MORE records: its shop link, panorama, brochure, sub entries, booking transaction, freecall, and the
     * images and video of its gallery.
     */
    private void more(Xml x, Entry e) {
        List<Entry> subEntries = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (String[] m : e.more) {
            if (m[0].equals("shop")) x.leaf("url", m[1], "type", "shop");
            else if (m[0].equals("panorama")) x.open("panorama").leaf("url", m[1]).close("panorama");
            else if (m[0].equals("brochure")) x.open("othermedia").open("item", "type", "brochure").leaf("url", m[1]).close("item").close("othermedia");
            else if (m[0].equals("subentry")) subEntries.add(directory.entry(m[1]));
            else if (m[0].equals("booking")) {
                String[] b = m[1].split(",", 4); // provider, company id, link, button text
                x.open("transactions").open("transaction", "type", b[0], "name", b[0]).leaf("action", b[2], "id", b[1], "text", b[3])
                 .close("transaction").close("transactions");
            }
            else if (m[0].equals("freecall")) x.leaf("freecall", "", "type", m[1], "phone", e.phones.get(0)[1]);
            else if (m[0].equals("image")) images.add(m[1]);
            else if (m[0].equals("video")) {
                String[] v = m[1].split(",", 3); // base URL, preview image, video
                x.open("video", "baseurl", v[0]).leaf("thumbnail", v[1]).leaf("preview", v[1]).leaf("url", v[2]).close("video");
            }
        }
        if (!images.isEmpty()) {
            x.open("images").open("collection", "type", "gallery");
            for (String image : images) {
                x.open("item").leaf("image", image, "size", "small").leaf("image", image, "size", "large").close("item");
            }
            x.close("collection").close("images");
        }
        if (subEntries.isEmpty()) return;
        x.open("subentries");
        for (Entry s : subEntries) {
            x.open("entry", "type", s.type).leaf("na", s.name).leaf("st", s.street).leaf("hn", s.houseNumber).leaf("cp", s.zip)
             .leaf("lo", s.location.city().name);
            coordinates(x, s.lat, s.lon);
            phoneNumbers(x, s); // the phone of its own directory entry
            x.close("entry");
        }
        x.close("subentries");
    }

    /** po=nid: the entries with the ids in "recuid" (comma-separated), in that order. */
    private void byIds(Map<String, String> q, Xml x) {
        List<Entry> hits = new ArrayList<>();
        for (String id : q.getOrDefault("recuid", "").split(",")) {
            Entry e = directory.entry(id.trim());
            if (e != null) hits.add(e);
        }
        entries(x, q, hits, null, null);
    }

    /** po=g: the coordinates of an address: the entry's at that street and house number, else the place's. */
    private void geocode(Map<String, String> q, Xml x) {
        List<Location> places = directory.where(q.getOrDefault("gpc", ""));
        if (places == null || places.isEmpty()) places = directory.where(q.getOrDefault("gci", ""));
        if (places == null || places.isEmpty()) {
            x.open("result", "rc", "NOGC").close("result");
            return;
        }
        final List<Location> in = places;
        String street = q.getOrDefault("gst", ""), houseNumber = q.getOrDefault("ghn", "");
        Entry at = directory.entries.stream()
                .filter(e -> Directory.in(e.location, in) && !street.isEmpty() && e.street.equalsIgnoreCase(street)
                        && (houseNumber.isEmpty() || e.houseNumber.equals(houseNumber)))
                .findFirst().orElse(null);
        x.open("result", "rc", "OK");
        if (at != null) coordinates(x, at.lat, at.lon);
        else coordinates(x, in.get(0).lat, in.get(0).lon);
        x.close("result");
    }

    /** po=rg: the city and district nearest to "cx"/"cy" (within 50 km). */
    private void reverseGeocode(Map<String, String> q, Xml x) {
        double[] center = center(q);
        Location nearest = center == null ? null : directory.locations.stream()
                .min(Comparator.comparingInt(l -> Directory.distance(center[0], center[1], l.lat, l.lon))).orElse(null);
        if (nearest == null || Directory.distance(center[0], center[1], nearest.lat, nearest.lon) > 50000) {
            x.open("result", "rc", "NOGC").close("result");
            return;
        }
        x.open("result", "rc", "OK").open("loc").leaf("city", nearest.city().name);
        if (nearest.parent != null) x.leaf("district", nearest.name);
        x.leaf("country", "Deutschland").close("loc").close("result");
    }

    /** po=atm: the ATMs of the group "atmgrp" ("all": any) within "cr" meters, the nearest first. */
    private void atms(Map<String, String> q, Xml x) {
        double[] center = center(q);
        int radius = number(q, "cr", 5000);
        String group = q.getOrDefault("atmgrp", "all");
        List<Atm> hits = center == null ? new ArrayList<>() : directory.atms.stream()
                .filter(a -> (group.isEmpty() || group.equals("all") || a.group.equals(group))
                        && Directory.distance(center[0], center[1], a.lat, a.lon) <= radius)
                .sorted(Comparator.comparingInt(a -> Directory.distance(center[0], center[1], a.lat, a.lon)))
                .collect(Collectors.toList());
        x.open("result", "rc", "OK", "be", String.valueOf(number(q, "be", 0)), "nr", String.valueOf(hits.size()));
        for (Atm a : page(hits, q)) {
            x.open("co").leaf("na", a.name, "b", a.id).leaf("ad", a.address).leaf("cp", a.zip).leaf("lo", a.location.city().name);
            coordinates(x, a.lat, a.lon);
            x.leaf("o24h", a.open24h ? "1" : "0").leaf("atmgrp", a.group)
             .leaf("di", String.valueOf(Directory.distance(center[0], center[1], a.lat, a.lon))).close("co");
        }
        x.close("result");
    }

    /**
     * po=pha: the pharmacies within "cr" meters, the nearest first, each with its emergency service that runs now
     * or next (08:00 on its weekday to 08:00 the day after).
     */
    private void pharmacies(Map<String, String> q, Xml x) {
        double[] center = center(q);
        int radius = number(q, "cr", 5000);
        List<Pharmacy> hits = center == null ? new ArrayList<>() : directory.pharmacies.stream()
                .filter(p -> Directory.distance(center[0], center[1], p.lat, p.lon) <= radius)
                .sorted(Comparator.comparingInt(p -> Directory.distance(center[0], center[1], p.lat, p.lon)))
                .collect(Collectors.toList());
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        x.open("result", "rc", "OK", "be", String.valueOf(number(q, "be", 0)), "nr", String.valueOf(hits.size()));
        for (Pharmacy p : page(hits, q)) {
            ZonedDateTime start = now.minusDays(1).withHour(8).withMinute(0).withSecond(0).withNano(0);
            while (start.getDayOfWeek().getValue() != p.dutyWeekday || !start.plusDays(1).isAfter(now)) {
                start = start.plusDays(1);
            }
            x.open("co").leaf("na", p.name, "b", p.id).leaf("ad", p.address).leaf("cp", p.zip).leaf("lo", p.location.city().name);
            coordinates(x, p.lat, p.lon);
            x.leaf("te", p.phone, "type", "landline")
             .open("oh").leaf("start", start.format(DUTY_TIME)).leaf("end", start.plusDays(1).format(DUTY_TIME)).close("oh")
             .leaf("di", String.valueOf(Directory.distance(center[0], center[1], p.lat, p.lon))).close("co");
        }
        x.close("result");
    }

    /** po=rtd: the reviews of the entry "did" from the sources "rtsrc" (all when not given), in "orderby" order. */
    private void reviews(Map<String, String> q, Xml x) {
        Entry e = directory.entry(q.getOrDefault("did", ""));
        if (e == null) {
            x.open("result", "rc", "NOK").close("result");
            return;
        }
        List<String> sources = new ArrayList<>();
        for (String s : q.getOrDefault("rtsrc", "").split(",")) if (!s.isEmpty()) sources.add(s);
        List<Review> found = e.allReviews().stream().filter(r -> sources.isEmpty() || sources.contains(r.source))
                .collect(Collectors.toList());
        String order = q.getOrDefault("orderby", "");
        if (order.equals("date-")) found.sort(Comparator.comparing((Review r) -> r.date).reversed());
        else if (order.equals("date+")) found.sort(Comparator.comparing(r -> r.date));
        else if (order.equals("source")) found.sort(Comparator.comparing(r -> r.source));
        x.open("result", "rc", "OK", "nr", String.valueOf(found.size()));
        ratings(x, e, page(found, q), found.size());
        x.close("result");
    }

    /** po=p: profiles matching "qs" in the place "dv" on the network "src"; po=pd: the profile "srcid" of "src". */
    private void profiles(Map<String, String> q, Xml x) {
        String network = q.getOrDefault("src", "");
        List<Profile> hits;
        if ("pd".equals(q.get("po"))) {
            hits = directory.profiles.stream()
                    .filter(p -> p.network.equals(network) && p.id.equals(q.getOrDefault("srcid", "")))
                    .collect(Collectors.toList());
        } else {
            List<Location> places = directory.where(q.getOrDefault("dv", ""));
            hits = directory.profiles.stream()
                    .filter(p -> (network.isEmpty() || p.network.equals(network)) && Directory.in(p.location, places)
                            && Directory.matches(p.first + " " + p.last + " " + p.profession + " " + p.company,
                                                 q.getOrDefault("qs", "")))
                    .collect(Collectors.toList());
        }
        x.open("result", "rc", "OK", "be", String.valueOf(number(q, "be", 0)), "nr", String.valueOf(hits.size()));
        for (Profile p : page(hits, q)) {
            x.open("snitem", "id", p.id).leaf("na", p.last).leaf("fn", p.first).leaf("ci", p.location.city().name)
             .leaf("profession", p.profession).leaf("bizcomp", p.company)
             .open("content", "name", "sourcenetwork").leaf("value", p.network, "name", "key").leaf("value", p.id, "name", "id")
             .close("content").close("snitem");
        }
        x.close("result");
    }

    /** Writes an XML document. */
    private static final class Xml {
        private final StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        Xml open(String tag, String... attributes) {
            text.append('<').append(tag);
            for (int i = 0; i < attributes.length; i += 2) {
                text.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
            }
            text.append('>');
            return this;
        }

        Xml close(String tag) {
            text.append("</").append(tag).append('>');
            return this;
        }

        Xml leaf(String tag, String value, String... attributes) {
            return open(tag, attributes).text(value).close(tag);
        }

        private Xml text(String value) {
            text.append(escape(value));
            return this;
        }

        private static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        @Override
        public String toString() {
            return text.toString();
        }
    }
}
