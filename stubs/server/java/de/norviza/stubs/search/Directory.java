// Stand-in for the directory search server's data (see SearchServer): the places, entries, ATMs, pharmacies,
// reviews, social network profiles and topics of directory.txt, with the matching the searches use.
package de.norviza.stubs.search;

import de.norviza.stubs.goup.GoupServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class Directory {

    /** The number of the publisher of the data set. */
    static final String PUBLISHER = "100";

    static final class Location {
        String id, name, zip, areaCode;
        Location parent;
        double lat, lon;

        Location city() {
            return parent == null ? this : parent;
        }
    }

    /** Opening hours of the days from..to (1 Monday .. 7 Sunday): intervals "HH:mm-HH:mm". */
    static final class Hours {
        int from, to;
        List<String> intervals;
    }

    static final class Review {
        /** reportspam: the link to report a goUP review, whose "id" parameter names it (null for the others) */
        String source, date, author, text, reportspam;
        int score;
    }

    static final class Entry {
        String id, type, name, first, last, street, houseNumber, zip, email, url;
        List<String[]> trades = new ArrayList<>(); // id, name
        List<String[]> phones = new ArrayList<>(); // type, number
        List<Hours> hours = new ArrayList<>();
        List<Review> reviews = new ArrayList<>();
        Location location;
        double lat, lon;
        boolean premium;
        /** more of its details (MORE records): kind, value */
        List<String[]> more = new ArrayList<>();

        String words() {
            StringBuilder words = new StringBuilder(name).append(' ').append(first).append(' ').append(last);
            for (String[] trade : trades) words.append(' ').append(trade[1]);
            return words.toString();
        }

        /** The reviews of directory.txt and those written on the goUP stand-in for the entry (its recuid: the id). */
        List<Review> allReviews() {
            List<Review> all = new ArrayList<>(reviews);
            for (Map<String, Object> stored : GoupServer.reviewsOfLocation("recuid", id)) {
                Review r = new Review();
                r.source = Objects.toString(stored.get("source"), "");
                r.score = Math.round((Float) stored.get("rating"));
                r.date = ((String) stored.get("publishts")).substring(0, 10);
                r.author = "";
                r.text = Objects.toString(stored.get("reviewtext"), "");
                r.reportspam = "/bewertung/melden?id=" + stored.get("id");
                all.add(r);
            }
            return all;
        }

        double averageScore() {
            return allReviews().stream().mapToInt(r -> r.score).average().orElse(0);
        }

        /** The reference id: the publisher's number, "/" and the entry's id, which the app takes as its recuid. */
        String refid() {
            return PUBLISHER + "/" + id;
        }

        /** The lower-case name with every run of other characters than letters and digits as "-". */
        String niceId() {
            return name.toLowerCase(Locale.GERMAN).replaceAll("[^\\p{L}\\p{N}]+", "-");
        }
    }

    static final class Atm {
        String id, name, address, zip, group;
        Location location;
        double lat, lon;
        boolean open24h;
    }

    static final class Pharmacy {
        String id, name, address, zip, phone;
        Location location;
        double lat, lon;
        int dutyWeekday;
    }

    static final class Profile {
        String id, network, first, last, profession, company;
        Location location;
    }

    final List<Location> locations = new ArrayList<>();
    final List<Entry> entries = new ArrayList<>();
    final List<Atm> atms = new ArrayList<>();
    final List<Pharmacy> pharmacies = new ArrayList<>();
    final List<Profile> profiles = new ArrayList<>();
    /** the app's topics (their ids) with the ids of the trades each covers */
    final Map<String, List<String>> topics = new HashMap<>();

    static Directory load() {
        Directory directory = new Directory();
        try (InputStream in = Directory.class.getResourceAsStream("directory.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) directory.add(line.split("\\|", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read directory.txt", e);
        }
        return directory;
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "LOC": {
                Location l = new Location();
                l.id = f[1];
                l.parent = f[2].isEmpty() ? null : location(f[2]);
                l.name = f[3];
                l.zip = f[4];
                l.lat = Double.parseDouble(f[5]);
                l.lon = Double.parseDouble(f[6]);
                l.areaCode = f[7];
                locations.add(l);
                break;
            }
            case "E": {
                Entry e = new Entry();
                e.id = f[1];
                e.type = f[2];
                e.name = f[3];
                e.first = f[4];
                e.last = f[5];
                for (String trade : list(f[6], ",")) e.trades.add(trade.split(":", 2));
                e.street = f[7];
                e.houseNumber = f[8];
                e.zip = f[9];
                e.location = location(f[10]);
                e.lat = Double.parseDouble(f[11]);
                e.lon = Double.parseDouble(f[12]);
                for (String phone : list(f[13], ";")) e.phones.add(phone.split("=", 2));
                e.email = f[14];
                e.url = f[15];
                for (String days : list(f[16], ";")) {
                    String[] daysAndTimes = days.split("=", 2);
                    for (String range : daysAndTimes[0].split(",")) {
                        Hours h = new Hours();
                        String[] fromTo = range.split("-");
                        h.from = Integer.parseInt(fromTo[0]);
                        h.to = Integer.parseInt(fromTo[fromTo.length - 1]);
                        h.intervals = list(daysAndTimes[1], ",");
                        e.hours.add(h);
                    }
                }
                e.premium = "1".equals(f[17]);
                entries.add(e);
                break;
            }
            case "ATM": {
                Atm a = new Atm();
                a.id = f[1];
                a.name = f[2];
                a.address = f[3];
                a.zip = f[4];
                a.location = location(f[5]);
                a.lat = Double.parseDouble(f[6]);
                a.lon = Double.parseDouble(f[7]);
                a.group = f[8];
                a.open24h = "1".equals(f[9]);
                atms.add(a);
                break;
            }
            case "PHA": {
                Pharmacy p = new Pharmacy();
                p.id = f[1];
                p.name = f[2];
                p.address = f[3];
                p.zip = f[4];
                p.location = location(f[5]);
                p.lat = Double.parseDouble(f[6]);
                p.lon = Double.parseDouble(f[7]);
                p.phone = f[8];
                p.dutyWeekday = Integer.parseInt(f[9]);
                pharmacies.add(p);
                break;
            }
            case "REV": {
                Review r = new Review();
                r.source = f[2];
                r.score = Integer.parseInt(f[3]);
                r.date = f[4];
                r.author = f[5];
                r.text = f[6];
                entry(f[1]).reviews.add(r);
                break;
            }
            case "MORE":
                entry(f[1]).more.add(new String[]{f[2], f[3]});
                break;
            case "SN": {
                Profile p = new Profile();
                p.id = f[1];
                p.network = f[2];
                p.first = f[3];
                p.last = f[4];
                p.location = location(f[5]);
                p.profession = f[6];
                p.company = f[7];
                profiles.add(p);
                break;
            }
            case "TOP":
                topics.put(f[1], list(f[3], ","));
                break;
            default:
                throw new IllegalStateException("unknown record " + f[0]);
        }
    }

    private static List<String> list(String field, String separator) {
        return field.isEmpty() ? new ArrayList<>() : Arrays.asList(field.split(separator));
    }

    Location location(String id) {
        for (Location l : locations) if (l.id.equals(id)) return l;
        return null;
    }

    Entry entry(String id) {
        for (Entry e : entries) if (e.id.equals(id)) return e;
        return null;
    }

    /**
     * The places a "where" text names: the places of that name, or whose name begins with it and a blank
     * ("Neustadt"), or whose zip begins with its digits; null for an empty text (everywhere).
     */
    List<Location> where(String text) {
        String t = text.trim().toLowerCase(Locale.GERMAN);
        if (t.isEmpty()) return null;
        Set<Location> places = new LinkedHashSet<>();
        for (Location l : locations) {
            String name = l.name.toLowerCase(Locale.GERMAN);
            if (name.equals(t) || name.startsWith(t + " ")) places.add(l);
        }
        if (places.isEmpty() && t.matches("\\d+")) {
            for (Entry e : entries) if (e.zip.startsWith(t)) places.add(e.location);
        }
        return new ArrayList<>(places);
    }

    /** Whether the location is one of the places or lies in one of them; every location when places is null. */
    static boolean in(Location location, List<Location> places) {
        return places == null || places.contains(location) || places.contains(location.parent);
    }

    /** Whether every word of the "what" text begins a word of the text searched. */
    static boolean matches(String searched, String what) {
        List<String> words = Arrays.asList(searched.toLowerCase(Locale.GERMAN).split("[^\\p{L}\\p{N}]+"));
        for (String w : what.toLowerCase(Locale.GERMAN).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty() && words.stream().noneMatch(word -> word.startsWith(w))) return false;
        }
        return true;
    }

    /** The digits of a phone number, with a country code 49 given as its trunk prefix 0. */
    static String digits(String number) {
        String d = number.replaceAll("\\D", "");
        if (number.trim().startsWith("+49")) return "0" + d.substring(2);
        if (d.startsWith("0049")) return "0" + d.substring(4);
        return d;
    }

    /** Whether the entry has opening hours that contain the time. */
    static boolean isOpen(Entry e, ZonedDateTime time) {
        int day = time.getDayOfWeek().getValue();
        LocalTime now = time.toLocalTime();
        for (Hours h : e.hours) {
            if (day < h.from || day > h.to) continue;
            for (String interval : h.intervals) {
                String[] fromTo = interval.split("-");
                if (!now.isBefore(LocalTime.parse(fromTo[0])) && now.isBefore(LocalTime.parse(fromTo[1]))) return true;
            }
        }
        return false;
    }

    /** The distance in meters between two WGS84 coordinates (haversine). */
    static int distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}
