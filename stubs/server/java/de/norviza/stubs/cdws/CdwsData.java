// Stand-in data for the caller-ID web service (see CdwsServer): a few directory entries and the spam list.
package de.norviza.stubs.cdws;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.evlavo.cdand.sdk.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CdwsData {

    static final String PARTNER_DIRECTORY = Constants.PARTNER_DIR.name();

    /** Numbers of the spam list (E.164). */
    static final List<String> SPAM_NUMBERS = Arrays.asList("+4915112345678", "+49302222222", "+4989987654");

    /** The entries; the first is a basic business entry with four others of its category nearby. */
    static final List<JsonObject> CONTACTS = new ArrayList<>();

    static {
        CONTACTS.add(contact("oe-1001", "Bäckerei Sonnenschein", "+4930123456", "BUSINESS", "BASIC", "bakery", "Bäckerei",
                52.5200, 13.4050, "Hauptstr. 1", "10115", "Berlin", 4.5, 12));
        CONTACTS.add(contact("oe-1002", "Backstube am Markt", "+4930234567", "BUSINESS", "BASIC", "bakery", "Bäckerei",
                52.5210, 13.4100, "Marktplatz 3", "10115", "Berlin", 4.0, 7));
        CONTACTS.add(contact("oe-1003", "Brotzeit Mitte", "+4930345678", "BUSINESS", "BASIC", "bakery", "Bäckerei",
                52.5250, 13.3990, "Torstr. 20", "10115", "Berlin", 3.5, 3));
        CONTACTS.add(contact("oe-1004", "Kornkammer", "+4930456789", "BUSINESS", "BASIC", "bakery", "Bäckerei",
                52.5300, 13.4200, "Gartenweg 5", "10115", "Berlin", 0, 0));
        CONTACTS.add(contact("oe-1005", "Feinbäckerei Krume", "+4930567890", "BUSINESS", "BASIC", "bakery", "Bäckerei",
                52.5350, 13.4300, "Bergstr. 9", "10115", "Berlin", 5.0, 2));
        CONTACTS.add(contact("oe-2001", "Bürgeramt Mitte", "+4930115115", "AUTHORITY", null, "office", "Behörde",
                52.5170, 13.3880, "Rathausstr. 15", "10178", "Berlin", 0, 0));
        CONTACTS.add(contact("oe-3001", "Erika Mustermann", "+49891234567", "PRIVATE", null, null, null,
                48.1370, 11.5750, "Lindenweg 7", "80331", "München", 0, 0));
    }

    private CdwsData() {}

    private static JsonObject contact(String id, String name, String phone, String type, String tier, String categoryId,
                                      String categoryName, double latitude, double longitude, String street,
                                      String postCode, String city, double avgRating, int ratings) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("displayName", name);
        c.addProperty("phoneNumber", phone);
        c.addProperty("contactType", type);
        c.addProperty("directory", PARTNER_DIRECTORY);
        if (tier != null) {
            c.addProperty("tier", tier);
        }
        if (categoryId != null) {
            JsonObject category = new JsonObject();
            category.addProperty("id", categoryId);
            category.addProperty("name", categoryName);
            JsonArray categories = new JsonArray();
            categories.add(category);
            c.add("categories", categories);
        }
        JsonObject location = new JsonObject();
        location.addProperty("latitude", latitude);
        location.addProperty("longitude", longitude);
        c.add("location", location);
        JsonObject address = new JsonObject();
        address.addProperty("street", street);
        address.addProperty("postCode", postCode);
        address.addProperty("city", city);
        c.add("address", address);
        if (!"PRIVATE".equals(type)) {
            c.addProperty("uri", "https://www." + id + ".example/");
            c.addProperty("profileUri", "https://directory.example/entry/" + id);
        }
        if (ratings > 0) {
            JsonObject rating = new JsonObject();
            rating.addProperty("avgValue", avgRating);
            rating.addProperty("maxValue", 5);
            rating.addProperty("totalCount", ratings);
            c.add("rating", rating);
            c.addProperty("rateable", true);
        }
        return c;
    }
}
