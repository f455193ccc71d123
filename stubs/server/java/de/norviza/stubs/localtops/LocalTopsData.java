// Stand-in data of the LocalTops server replacement (LocalTopsServer): a few fuel stations, cinemas, movies,
// offers and the like around Berlin, and the helpers that filter them by place and id.
package de.norviza.stubs.localtops;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LocalTopsData {
    final List<Map<String, Object>> fuelTypes = list(
            obj("id", "1", "type", "e5", "name", "Super E5", "sortIndex", 1),
            obj("id", "2", "type", "e10", "name", "Super E10", "sortIndex", 2, "baseType", "e5"),
            obj("id", "3", "type", "diesel", "name", "Diesel", "sortIndex", 3));
    final List<Map<String, Object>> stations = list(
            station(101, "Tankstelle Mitte", "Karl-Liebknecht-Str. 1", "10178", 52.5219, 13.4132, 1.799, 1.659),
            station(102, "Tankstelle Prenzlauer Berg", "Danziger Str. 50", "10435", 52.5388, 13.4244, 1.749, 1.689),
            station(103, "Tankstelle Kreuzberg", "Oranienstr. 20", "10999", 52.4986, 13.4036, 1.829, 1.609),
            station(104, "Tankstelle Potsdam", "Zeppelinstr. 10", "14471", 52.3906, 13.0645, 1.699, 1.599));
    final List<Map<String, Object>> cinemas = list(
            obj("id", 201, "name", "Kino am Hof", "street", "Rosenthaler Str. 5", "zip", "10119", "city", "Berlin",
                    "phone", "030 1234567", "lat", 52.5260, "lon", 13.4020),
            obj("id", 202, "name", "Filmtheater Ost", "street", "Frankfurter Allee 80", "zip", "10247", "city", "Berlin",
                    "phone", "030 7654321", "lat", 52.5140, "lon", 13.4700));
    final List<Map<String, Object>> movies = list(
            obj("id", 301, "title", "Der lange Weg", "fsk", 12, "year", 2023, "genre", "Drama", "length", 118),
            obj("id", 302, "title", "Sommer am See", "fsk", 0, "year", 2024, "genre", "Komödie", "length", 95),
            obj("id", 303, "title", "Nachtzug", "fsk", 16, "year", 2022, "genre", "Thriller", "length", 104));
    /** "cinema/movie" to its shows */
    final Map<String, List<Map<String, Object>>> schedules = new HashMap<>();
    final List<Map<String, Object>> offers = list(
            obj("id", 401, "vendor", "Bäckerei Korn", "headline", "Zwei Brote zum Preis von einem", "lat", 52.5230, "lon", 13.4100,
                    "city", "Berlin", "zip", "10178", "record", "rec-1", "publisher", 1, "validTo", "2030-12-31", "acknowledged", false),
            obj("id", 402, "vendor", "Radladen Süd", "headline", "Inspektion 20 % günstiger", "lat", 52.4990, "lon", 13.4050,
                    "city", "Berlin", "zip", "10999", "record", "rec-2", "publisher", 1, "validTo", "2030-12-31", "acknowledged", false));
    final List<Map<String, Object>> backfill = list(
            obj("id", 403, "vendor", "Markt am Platz", "headline", "Wochenangebote", "lat", 52.5200, "lon", 13.4050));
    final List<Map<String, Object>> records = list(
            obj("record", "rec-1", "name", "Bäckerei Korn", "publisher", "1", "city", "Berlin", "zip", "10178",
                    "street", "Spandauer Str. 2", "lat", 52.5230, "lon", 13.4100, "rating", 4.5),
            obj("record", "rec-2", "name", "Radladen Süd", "publisher", "1", "city", "Berlin", "zip", "10999",
                    "street", "Wiener Str. 3", "lat", 52.4990, "lon", 13.4050, "rating", 4.0));
    final List<Map<String, Object>> teasers = list(
            obj("id", "t1", "name", "Tankpreise in der Nähe", "actionType", "URL", "action", "https://www.example.org/tanken"),
            obj("id", "t2", "name", "Angebot der Woche", "actionType", "Angebot", "action", "401"));
    final List<Map<String, Object>> retargetings = list(
            obj("id", "r1", "delay", 30, "headline1", "Auch interessant", "text", "Kinos in der Nähe", "actionType", "URL",
                    "action", "https://www.example.org/kino"),
            obj("id", "r2", "delay", 60, "headline1", "Angebot", "text", "Brot", "actionType", "Angebot", "action", "401"));
    final Map<String, List<Map<String, Object>>> generic = new HashMap<>();
    final List<Map<String, Object>> templates = list(obj("id", "move", "name", "Umzug"), obj("id", "paint", "name", "Malerarbeiten"));
    final List<Map<String, Object>> questions = list(
            obj("questionID", "q1", "questionType", "radio", "questionText", "Wie viele Zimmer?", "mandatory", true,
                    "choices", list(obj("value", "1", "label", "1 Zimmer"), obj("value", "3", "label", "3 Zimmer"))),
            obj("questionID", "q2", "questionType", "text", "questionText", "Wohin?", "mandatory", true));
    /** the questions of "paint" (its requests' ids begin "rfq-paint-"); every other request asks those above */
    final List<Map<String, Object>> paintQuestions = list(
            obj("questionID", "p1", "questionType", "datePicker", "questionText", "Ab wann?", "mandatory", true));
    final List<Map<String, Object>> services = list(
            obj("id", "s1", "name", "Haarschnitt", "price", 25.0, "duration", 30),
            obj("id", "s2", "name", "Färben", "price", 60.0, "duration", 90));
    final List<Map<String, Object>> staff = list(obj("id", "p1", "name", "Anna"), obj("id", "p2", "name", "Ben"));
    /** the staff of the service s2 */
    final List<Map<String, Object>> colourStaff = list(obj("id", "p3", "name", "Carla"), obj("id", "p4", "name", "Dirk"));
    final List<Map<String, Object>> resources = list(obj("id", "c1", "name", "Platz 1", "price", 0.0, "duration", 0));

    LocalTopsData() {
        schedules.put("201/301", list(obj("startTime", "2030-06-01 17:00:00", "hall", "1"), obj("startTime", "2030-06-01 20:15:00", "hall", "2")));
        schedules.put("201/302", list(obj("startTime", "2030-06-01 15:30:00", "hall", "1")));
        schedules.put("202/302", list(obj("startTime", "2030-06-01 18:00:00", "hall", "A")));
        schedules.put("202/303", list(obj("startTime", "2030-06-01 22:30:00", "hall", "B"),
                obj("startTime", "2030-06-02 20:00:00", "hall", "A"), obj("startTime", "2030-06-02 22:30:00", "hall", "C")));
        generic.put("logeco", list(
                obj("id", "g1", "name", "Hofladen Nord", "lat", 52.5500, "lon", 13.4000, "city", "Berlin", "primaryValue", "Bio"),
                obj("id", "g2", "name", "Unverpackt Mitte", "lat", 52.5210, "lon", 13.4090, "city", "Berlin", "primaryValue", "Unverpackt",
                        "shareLink", "https://www.example.org/unverpackt-mitte")));
    }

    private Map<String, Object> station(int id, String name, String street, String zip, double lat, double lon, double e5, double diesel) {
        return obj("id", id, "name", name, "street", street, "zip", zip, "city", zip.startsWith("14") ? "Potsdam" : "Berlin",
                "lat", lat, "lon", lon, "open24", false,
                "openingInformation", obj("status", "open", "openingHours",
                        obj("Mo-Fr", list(obj("from", "06:00", "to", "22:00")), "Sa-So", list(obj("from", "08:00", "to", "20:00")))),
                "prices", list(obj("type", "e5", "price", e5), obj("type", "diesel", "price", diesel)));
    }

    /** the requested fuel type and those compatible with it (one is the other's base type); all types when none is requested */
    List<String> fuelTypeNames(String requested) {
        List<String> names = new ArrayList<>();
        Object base = null;
        for (Map<String, Object> type : fuelTypes) {
            if (type.get("type").equals(requested)) {
                base = type.get("baseType");
            }
        }
        for (Map<String, Object> type : fuelTypes) {
            if (requested == null || type.get("type").equals(requested) || type.get("type").equals(base)
                    || requested.equals(type.get("baseType"))) {
                names.add((String) type.get("type"));
            }
        }
        return names;
    }

    /** copies of the entries within radius metres of lat/lon, with their distance, nearest first */
    List<Map<String, Object>> near(List<Map<String, Object>> list, double lat, double lon, int radius) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : list) {
            Map<String, Object> copy = withDistance(item, lat, lon);
            if ((Integer) copy.get("distance") <= radius) {
                found.add(copy);
            }
        }
        found.sort(Comparator.comparingInt(item -> (Integer) item.get("distance")));
        return found;
    }

    List<Map<String, Object>> moviesOf(int cinema, String orderBy) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> movie : movies) {
            if (schedules.containsKey(cinema + "/" + movie.get("id"))) {
                found.add(movie);
            }
        }
        if ("name".equals(orderBy)) {
            found.sort(Comparator.comparing(m -> (String) m.get("title")));
        } else if ("fsk".equals(orderBy) || "year".equals(orderBy)) {
            found.sort(Comparator.comparingInt(m -> (Integer) m.get(orderBy)));
        }
        return found;
    }

    List<Map<String, Object>> moviesNear(double lat, double lon) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> cinema : near(cinemas, lat, lon, 15000)) {
            for (Map<String, Object> movie : moviesOf((Integer) cinema.get("id"), null)) {
                if (!found.contains(movie)) {
                    found.add(movie);
                }
            }
        }
        return found;
    }

    /** the offers of the client's directory favourites */
    List<Map<String, Object>> offersOf(LocalTopsServer.Client client) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> fav : client.favourites.get("directory")) {
            for (Map<String, Object> offer : offers) {
                if (offer.get("record").equals(fav.get("record"))) {
                    found.add(offer);
                }
            }
        }
        return found;
    }

    Map<String, Object> company(String id) {
        if (!"comp-1".equals(id)) {
            return null;
        }
        return obj("name", "Friseursalon Schnittpunkt", "street", "Schönhauser Allee 60", "zip", "10437", "city", "Berlin", "currency", "EUR",
                "description", "<p>Friseur in Prenzlauer Berg</p>",
                "schedule", list(obj("step", "service", "headline", "Leistung"), obj("step", "staff", "headline", "Mitarbeiter"),
                        obj("step", "date", "headline", "Termin"), obj("step", "booking", "headline", "Buchen")));
    }

    /** booked slots, "yyyy-MM-ddTHH:mm:ss" */
    final java.util.Set<String> booked = new java.util.HashSet<>();

    /** the booked appointments: company, date, time, service, staff and the customer's name, mail and phone */
    static final List<Map<String, Object>> appointments = java.util.Collections.synchronizedList(new ArrayList<>());

    /** the free slots (yyyy-MM-ddTHH:mm:ss) of three days from fromDay (yyyy-MM-dd) on */
    List<Map<String, Object>> slots(String fromDay) {
        java.time.LocalDate day = fromDay == null ? java.time.LocalDate.of(2030, 6, 1) : java.time.LocalDate.parse(fromDay);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            List<String> free = new ArrayList<>();
            for (String time : new String[]{"09:00:00", "11:30:00", "15:00:00"}) {
                if (!booked.contains(day.plusDays(i) + "T" + time)) free.add(day.plusDays(i) + "T" + time);
            }
            days.add(obj("day", day.plusDays(i).toString(), "timezone", "Europe/Berlin", "slots", free));
        }
        return days;
    }

    List<Map<String, Object>> questionsOf(String rfqId) {
        return rfqId.startsWith("rfq-paint-") ? paintQuestions : questions;
    }

    /** the step of a quotation request: its question, or the customer step after the last one */
    Map<String, Object> quotationStep(String rfqId, int step) {
        List<Map<String, Object>> questions = questionsOf(rfqId);
        Map<String, Object> res = obj("requestForQuotationID", rfqId, "previousStep", step - 1,
                "serviceInfo", obj("text", "Angebote von Betrieben in der Nähe"));
        if (step <= questions.size()) {
            res.put("nextStep", step);
            res.put("question", questions.get(step - 1));
        } else {
            res.put("legalText", "Ihre Daten gehen an bis zu drei Betriebe.");
        }
        return res;
    }

    static List<Map<String, Object>> messages() {
        return list(
                obj("id", 501, "headline", "Danke für Ihren Besuch", "text", "Wie war es?", "created", "2030-05-01 10:00:00",
                        "acknowledged", false, "action", obj("key", "RatingStart", "display", "Bewerten"),
                        "subscriber", obj("record", "rec-1", "name", "Bäckerei Korn")),
                obj("id", 502, "headline", "Neue Öffnungszeiten", "text", "Ab Montag bis 20 Uhr", "created", "2030-05-02 09:00:00",
                        "acknowledged", true, "subscriber", obj("record", "rec-2", "name", "Radladen Süd")),
                // about the directory entry b1006, which books through the appointment proxy (company comp-1)
                obj("id", 503, "headline", "Zeit für einen neuen Schnitt?", "text", "Termine online buchen", "created", "2030-05-03 08:00:00",
                        "acknowledged", true, "action", obj("key", "AppointmentStart", "display", "Termin buchen"),
                        "subscriber", obj("record", "b1006", "name", "Friseursalon Schnittpunkt")),
                // recommends the directory entries b1001 and b1006
                obj("id", 504, "headline", "Unsere Empfehlungen", "text", "Betriebe in Ihrer Nähe", "created", "2030-05-04 07:00:00",
                        "acknowledged", true, "action", obj("key", "RecommendationStart", "params", "b1001,b1006")));
    }

    static List<Map<String, Object>> history() {
        return list(
                obj("id", 601, "created", "2030-05-01 09:00:00", "display", "Anruf", "subscriber", obj("record", "rec-1", "name", "Bäckerei Korn")),
                obj("id", 602, "created", "2030-05-02 08:00:00", "display", "Route", "subscriber", obj("record", "rec-2", "name", "Radladen Süd")));
    }

    static Map<String, Object> consent() {
        return obj("version", "1", "introductionText", "<p>Wir fragen nach Ihrer Zustimmung.</p>",
                "consentGroups", list(
                        obj("consentGroupId", "personalization", "title", "Personalisierung",
                                "description", "Wir stimmen die Inhalte der App auf Ihre Nutzung und Interessen ab.",
                                "items", list(obj("consentId", "localtops_tracking", "title", "Branchenbuch Local Tops",
                                        "description", "Speichert Standort, Suchanfragen und Aktionen für passende Inhalte."))),
                        obj("consentGroupId", "statistics", "title", "Statistik",
                                "description", "Wir messen die Reichweite der App und werten die Nutzung pseudonym aus.",
                                "items", list(obj("consentId", "agof", "title", "Arbeitsgemeinschaft Onlineforschung",
                                        "description", "Reichweitenmessung für Statistiken zur App."))),
                        obj("consentGroupId", "marketing", "title", "Marketing",
                                "description", "Wir richten die Werbung in der App an Ihren Interessen aus.",
                                "items", list(obj("consentId", "adjust", "title", "Adjust Kampagnenmessung",
                                        "description", "Misst, über welche Kampagne die App installiert wurde.")))));
    }

    static List<Map<String, Object>> channels() {
        return list(obj("id", "app", "name", "App-Fehler"), obj("id", "content", "name", "Inhalte"));
    }

    /** the server's time, as its timestamps give it */
    static String now() {
        return java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    static int unread(List<Map<String, Object>> messages) {
        int count = 0;
        for (Map<String, Object> message : messages) {
            count += Boolean.TRUE.equals(message.get("acknowledged")) ? 0 : 1;
        }
        return count;
    }

    /** the lowest price of the station (of fuelType when given); stations without one sort last */
    @SuppressWarnings("unchecked")
    static double lowestPrice(Map<String, Object> station, String fuelType) {
        double lowest = Double.MAX_VALUE;
        for (Map<String, Object> block : (List<Map<String, Object>>) station.get("prices")) {
            if (fuelType == null || fuelType.equals(block.get("type"))) {
                lowest = Math.min(lowest, (Double) block.get("price"));
            }
        }
        return lowest;
    }

    static Map<String, Object> withDistance(Map<String, Object> item, double lat, double lon) {
        Map<String, Object> copy = new LinkedHashMap<>(item);
        copy.put("distance", (int) Math.round(metres(lat, lon, ((Number) item.get("lat")).doubleValue(), ((Number) item.get("lon")).doubleValue())));
        return copy;
    }

    /** great-circle distance */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** the entry whose "id" (or "record") is id */
    static Map<String, Object> find(List<Map<String, Object>> list, Object id) {
        for (Map<String, Object> item : list) {
            if (idText(item.containsKey("id") ? item.get("id") : item.get("record")).equals(idText(id))) {
                return item;
            }
        }
        return null;
    }

    /** an id as text; JSON numbers come as doubles */
    static String idText(Object id) {
        if (id instanceof Number && ((Number) id).doubleValue() == Math.rint(((Number) id).doubleValue())) {
            return String.valueOf(((Number) id).longValue());
        }
        return String.valueOf(id);
    }

    static Map<String, Object> map(JsonObject json) {
        return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
