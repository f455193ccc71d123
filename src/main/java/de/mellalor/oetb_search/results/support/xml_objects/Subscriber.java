/*
 * Holds one subscriber entry from a search result as a serializable object made of strings, flags,
 * lists and nested objects. The default constructor resets most fields to an empty string, false,
 * zero, an empty list or a fresh default object. The XmlNode constructor runs that reset first and
 * then fills the fields from the entry node's attributes and child nodes. It hands nested elements
 * to their own classes' constructors and to XmlObjectsList.parse. The String constructor wraps its
 * text in an XmlNode and takes the same path, and afterwards getters and setters read or replace
 * fields, a few of them copying lists or deriving values.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import com.google.common.collect.ImmutableList;

import de.norviza.android.libraries.utilities.StringFormatTool;
import de.mellalor.oetb_search.requests.support.GeoLocation;
import de.mellalor.oetb_search.results.support.OpenStatus;
import de.mellalor.oetb_search.results.support.reviews.Reviews;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class Subscriber implements IInitializableFromXmlNode, Serializable {

    /* Class constants. */
    private static final long serialVersionUID = 2812934244808817313L;
    /**
     * Bit tested in the integer text of the fu child node; when it is set, the name is marked
     * bold.
     */
    private static final int BOLD_NAME_BITMASK = 0x0001;
    /**
     * Second bit of the same fu value; when it is set, the background is marked as coloured.
     */
    private static final int COLOR_BACKGROUND_BITMASK = 0x0002;

    /* Members. */
    private String _id;
    private SubscriberType _type;
    private boolean _premium;
    private boolean _exd;
    private boolean _voipref;
    private boolean _messpref;
    private boolean _cu;
    private String _publisher;
    private boolean _name_in_bold;
    private boolean _background_in_color;
    private String _name;
    private String _street_and_house_number;
    private String _zip_code;
    private String _city;
    private String _district;
    private String _location_kgs;
    private GeoLocation _geo_location;
    private boolean _display_on_map_allowed;
    private String _phone;
    private String _fax;
    private Freecall _freecall;
    private RealtimeInfo _realtime_info;
    private String _postbox;
    private Seo _seo;
    private String _web_site_url;
    private String _email_address;
    /**
     * Trimmed, non-empty pieces of the ca text split on CATEGORY_SEPARATOR; kept apart from
     * _categories_new, which holds objects parsed from the categories node.
     */
    private List<String> _categories;
    private List<Category> _categories_new;
    private List<String> _visual_keywords;
    /**
     * Stays 0 when the di text is not a valid integer.
     */
    private int _distance_meters;
    private List<SubscriberLogo> _logos;
    private Reviews _reviews;
    private OpenStatus _open_status;
    private String _book;
    private boolean _has_opening_time;
    private Transactions _transactions;
    private String _chash;
    private String _refid;
    private String _cl;
    private String _section;
    private String _lt;
    private List<Certificate> _certificates;
    private Snippet _snippet;
    private List<Webchat> _webchats;

    /* Constants. */
    private static final char CATEGORY_SEPARATOR = '|';

    /* Construction. */
    /** Creates an empty subscriber. */
    public Subscriber() {
        // Reset members.
        _id = "";
        _type = SubscriberType.UNDEFINED;
        _premium = false;
        _exd = false;
        _voipref = false;
        _messpref = false;
        _cu = false;
        _publisher = "";
        _name_in_bold = false;
        _background_in_color = false;
        _name = "";
        _street_and_house_number = "";
        _zip_code = "";
        _city = "";
        _district = "";
        _location_kgs = "";
        _geo_location = GeoLocation.emptyInstance;
        _display_on_map_allowed = false;
        _phone = "";
        _fax = "";
        _freecall = new Freecall();
        _realtime_info = new RealtimeInfo();
        _postbox = "";
        _seo = new Seo();
        _web_site_url = "";
        _email_address = "";
        _categories = new ArrayList<String>();
        _categories_new = new ArrayList<Category>();
        _visual_keywords = new ArrayList<String>();
        _distance_meters = 0;
        _logos = new ArrayList<SubscriberLogo>();
        _reviews = new Reviews();
        _open_status = OpenStatus.UNKNOWN;
        _transactions = new Transactions();
        _chash = "";
        _refid = "";
        _cl = "";
        _section = "";
        _lt = "";
        _certificates = new ArrayList<Certificate>();
        _snippet = new Snippet();
        _webchats = new ArrayList<Webchat>();
    }

    /**
     * This is a convenience constructor which creates a subscriber instance initialized from a XML
     * string.
     *
     * @param {@code XML_String} - [IN] Contains a <ENTRY>...</ENTRY> XML node.
     */
    public Subscriber(final String XML_String) {
        // Hands all parsing to the XmlNode constructor, so a string and an already parsed node for
        // the same entry give the same field values.
        this(new XmlNode(XML_String, XmlNode.Root.empty));
    }

    /**
     * This is a convenience constructor which creates a subscriber instance initialized from a XML
     * node.
     *
     * @param {@code XML_node} - [IN] The <ENTRY> node representing this subscriber.
     */
    public Subscriber(final XmlNode XML_node) {
        // Must run first: the category and keyword loops below append to the lists it creates, so
        // without it they would be null. Fields that are read only conditionally, such as
        // _open_status, also keep its defaults.
        this();
        // Read data from the XML node.
        _id = XML_node.attribute("did");
        _publisher = XML_node.attribute("pu");
        _chash = XML_node.attribute("chash");
        _cl = XML_node.attribute("cl");
        _refid = XML_node.attribute("refid");
        _type = SubscriberType.forStringValue(XML_node.attribute("type"));
        _postbox = XML_node.child_node("pb").value();
        // The flags use two encodings: ttf, voipref and messpref count only when the text is
        // exactly "1", while exd, cu and mapdisplay count only when it is exactly "true". Any
        // other text, including an empty one, gives false.
        _premium = (XML_node.child_node("ttf").value().equals("1"));
        _exd = (XML_node.child_node("exd").value().equals("true"));
        _voipref = (XML_node.child_node("voipref").value().equals("1"));
        _messpref = (XML_node.child_node("messpref").value().equals("1"));
        _cu = (XML_node.child_node("cu").value().equals("true"));
        _section = XML_node.child_node("section").value();
        _lt = XML_node.child_node("lt").value();
        // Example: fu "3" sets both bits, so bold and coloured are true; "2" gives only a coloured
        // background; non-numeric text leaves 0, so both are false.
        int font_value = 0;
        try {
            font_value = Integer.parseInt(XML_node.child_node("fu").value());
        } catch (NumberFormatException ignored) {}
        _name_in_bold = ((font_value & BOLD_NAME_BITMASK) != 0);
        _background_in_color = ((font_value & COLOR_BACKGROUND_BITMASK) != 0);
        final XmlNode na_node = XML_node.child_node("na");
        _name = XML_node.child_node("na").value();
        // The b attribute of the na node goes through set_book, so values longer than 10
        // characters are shortened there.
        set_book(na_node.attribute("b"));
        _street_and_house_number = XML_node.child_node("ad").value();
        _zip_code = XML_node.child_node("cp").value();
        final XmlNode lo_node = XML_node.child_node("lo");
        _city = lo_node.value();
        _district = XML_node.child_node("district").value();
        // The same lo node supplies the city from its text and the location kgs from its of
        // attribute.
        _location_kgs = lo_node.attribute("of");
        final XmlNode coord_node = XML_node.child_node("coord");
        _geo_location = new GeoLocation(coord_node.child_node("y").value(),
                                        coord_node.child_node("x").value());
        // Display on the map is allowed only when the coord node's mapdisplay attribute is exactly
        // "true".
        _display_on_map_allowed = (coord_node.attribute("mapdisplay").equals("true"));
        _phone = XML_node.child_node("te").value();
        _fax = XML_node.child_node("fa").value();
        _freecall = new Freecall(XML_node.child_node("freecall"));
        _realtime_info = new RealtimeInfo(XML_node.child_node("realtimeinfo"));
        _snippet = new Snippet(XML_node.child_node("snippet"));
        _webchats = XmlObjectsList.parse("webchat", XML_node.child_node("webchats"),
                                         Webchat.class);
        _seo = new Seo(XML_node.child_node("seo"));
        // Every url child is visited and each one not typed "shop" overwrites the previous value,
        // so the last non-shop url wins. Example: urls A (no type), B (type shop), C gives C. If
        // all are shop urls, the empty default stays.
        for (final XmlNode url_node : XML_node.child_nodes("url")) {
            if (url_node.attribute("type") != null && url_node.attribute("type").equals("shop"))
                continue;
            _web_site_url = url_node.value();
        }
        _email_address = XML_node.child_node("em").value();
        // The separator is quoted because | is a regex metacharacter, and limit -1 keeps trailing
        // empty pieces, which the length check then drops. Example: "Bakery| |Cafe|" yields
        // [Bakery, Cafe], and empty ca text yields an empty list.
        for (final String category : XML_node.child_node("ca").value()
            .split(Pattern.quote(Character.valueOf(CATEGORY_SEPARATOR).toString()), -1)) {
            final String trimmed_category = category.trim();
            if (trimmed_category.length() > 0)
                _categories.add(trimmed_category);
        }
        // Same split-trim-filter rule as categories, but on commas. Example: "a, ,b" yields [a,
        // b].
        for (final String keyword : XML_node.child_node("vk").value()
            .split(Pattern.quote(Character.valueOf(',').toString()), -1)) {
            final String  trimmed_keyword = keyword.trim();
            if (trimmed_keyword.length() > 0)
                _visual_keywords.add(trimmed_keyword);
        }
        // A parse failure is ignored, so the 0 set by the default constructor remains.
        try {
            _distance_meters = Integer.parseInt(XML_node.child_node("di").value());
        } catch (NumberFormatException ignored) {}
        _logos = XmlObjectsList.parse("image", XML_node.child_node("images"),
                                      SubscriberLogo.class);
        _reviews = new Reviews(XML_node.child_node("ratings"));
        // When the openinghours lookup reports an error, the entry has no opening time and
        // _open_status stays UNKNOWN. Otherwise the status child's text is mapped through
        // OpenStatus.forStringValue.
        if (XML_node.child_node("openinghours").get_error())
            _has_opening_time = false;
        else {
            _has_opening_time = true;
            _open_status = OpenStatus.forStringValue(
                    XML_node.child_node("openinghours").child_node("status").value());
        }
        set_transactions(new Transactions(XML_node.child_node("transactions")));
        _certificates = XmlObjectsList.parse("certificate", XML_node.child_node("certificates"),
                                             Certificate.class);
        set_categories_new(XmlObjectsList.parse("category", XML_node.child_node("categories"),
                                                Category.class));
    }

    /* Properties. */
    public String get_id() {
        return _id;
    }

    public void set_id(final String id) {
        _id = id;
    }

    public SubscriberType get_type() {
        return _type;
    }

    public void set_type(final SubscriberType type) {
        _type = type;
    }

    public boolean get_premium() {
        return _premium;
    }

    public void set_premium(final boolean premium) {
        _premium = premium;
    }

    public boolean is_external_for_district() {
        return _exd;
    }

    public void set_external_for_district(final boolean exd) {
        _exd = exd;
    }

    public boolean is_client_entry() {
        return _cu;
    }

    public void set_client_entry(final boolean cu) {
        _cu = cu;
    }

    public boolean is_voipref() {
        return _voipref;
    }

    public void set_voipref(final boolean voipref) {
        _voipref = voipref;
    }

    public boolean is_messpref() {
        return _messpref;
    }

    public void set_messpref(final boolean messpref) {
        _messpref = messpref;
    }

    public boolean get_name_in_bold() {
        return _name_in_bold;
    }

    public void set_name_in_bold(final boolean name_in_bold) {
        _name_in_bold = name_in_bold;
    }

    public boolean get_background_in_color() {
        return _background_in_color;
    }

    public void set_background_in_color(final boolean background_in_color) {
        _background_in_color = background_in_color;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(final String name) {
        _name = name;
    }

    public String get_street_and_house_number() {
        // Falls back to "Postfach " followed by the postbox when no street text is present, and to
        // an empty string when neither is present.
        if (StringFormatTool.hasText(_street_and_house_number))
            return _street_and_house_number;
        if (StringFormatTool.hasText(_postbox))
            return String.format("Postfach %s", _postbox);
        return "";
    }

    public void set_street_and_house_number(final String street_and_house_number) {
        _street_and_house_number = street_and_house_number;
    }

    public String get_zip_code() {
        return _zip_code;
    }

    public void set_zip_code(final String zip_code) {
        _zip_code = zip_code;
    }

    public String get_city() {
        return _city;
    }

    public void set_city(final String city) {
        _city = city;
    }

    public String get_district() {
        return _district;
    }

    public void set_district(final String district) {
        _district = district;
    }

    public String get_location_kgs() {
        return _location_kgs;
    }

    public void set_location_kgs(final String location_kgs) {
        _location_kgs = location_kgs;
    }

    public GeoLocation get_geo_location() {
        return _geo_location;
    }

    public void set_geo_location(final GeoLocation geo_location) {
        _geo_location = geo_location;
    }

    public boolean get_display_on_map_allowed() {
        return _display_on_map_allowed;
    }

    public void set_display_on_map_allowed(final boolean display_on_map_allowed) {
        _display_on_map_allowed = display_on_map_allowed;
    }

    public String get_phone() {
        return _phone;
    }

    public void set_phone(final String phone) {
        _phone = phone;
    }

    public String get_fax() {
        return _fax;
    }

    public void set_fax(final String fax) {
        _fax = fax;
    }

    public Freecall get_freecall() {
        return _freecall;
    }

    public void set_freecall(final Freecall freecall) {
        _freecall = freecall;
    }

    public Seo get_seo() {
        return _seo;
    }

    public void set_seo(final Seo seo) {
        _seo = seo;
    }

    public String get_web_site_url() {
        return _web_site_url;
    }

    public void set_web_site_url(final String web_site_url) {
        _web_site_url = web_site_url;
    }

    public String get_email_address() {
        return _email_address;
    }

    public ImmutableList<Certificate> get_certficates() {
        // Returns an immutable snapshot. Later changes to the internal list are not reflected, and
        // callers cannot change it.
        return ImmutableList.copyOf(_certificates);
    }

    public void set_email_address(final String email_address) {
        _email_address = email_address;
    }

    public List<String> get_categories() {
        // Returns a copy, so callers can change the result without touching this subscriber.
        return new ArrayList<String>(_categories);
    }

    public void set_categories(final List<String> categories) {
        // Stores a copy, so later changes to the caller's list do not reach this subscriber.
        _categories = new ArrayList<String>(categories);
    }

    public List<Category> get_categories_new() {
        // Unlike get_categories, returns the live list, so changes by the caller alter this
        // subscriber.
        return _categories_new;
    }

    public void set_categories_new(final List<Category> categories_new) {
        _categories_new = categories_new;
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<String> get_visual_keywords() {
        return _visual_keywords;
    }

    public void set_visual_keywords(final List<String> visual_keywords) {
        _visual_keywords = visual_keywords;
    }

    public int get_distance_meters() {
        return _distance_meters;
    }

    public void set_distance_meters(final int distance_meters) {
        _distance_meters = distance_meters;
    }

    public List<SubscriberLogo> get_logos() {
        // Returns a copy of the logo list, but the SubscriberLogo objects in it are shared.
        return new ArrayList<SubscriberLogo>(_logos);
    }

    public void set_logos(final List<SubscriberLogo> logos) {
        // Stores a copy of the given list.
        _logos = new ArrayList<>(logos);
    }

    public Reviews get_reviews() {
        return _reviews;
    }

    public void set_reviews(final Reviews reviews) {
        _reviews = reviews;
    }

    public OpenStatus get_open_status() {
        return _open_status;
    }

    public void set_open_status(final OpenStatus open_status) {
        _open_status = open_status;
    }

    public String get_book() {
        // Returns null for an instance built with the default constructor until set_book is
        // called.
        return _book;
    }

    public void set_book(String book) {
        // Values longer than 10 characters keep only their first 4 characters, and shorter ones
        // are stored whole. Example: a 12-character value becomes its first 4 characters, while a
        // 10-character value stays unchanged. A null argument fails on length().
        if (book.length() > 10)
            _book = book.substring(0, 4);
        else
            _book = book;
    }

    /**
     * True only when the XML constructor found a readable openinghours node or a caller set it.
     */
    public boolean is_has_opening_time() {
        return _has_opening_time;
    }

    public void set_has_opening_time(final boolean has_opening_time) {
        _has_opening_time = has_opening_time;
    }

    public Transactions get_transactions() {
        return _transactions;
    }

    public void set_transactions(final Transactions transactions) {
        _transactions = transactions;
    }

    public String get_publisher() {
        return _publisher;
    }

    public void set_publisher(final String publisher) {
        _publisher = publisher;
    }

    public String get_chash() {
        return _chash;
    }

    public void set_chash(final String chash) {
        _chash = chash;
    }

    public String get_refid() {
        return _refid;
    }

    public void set_refid(final String refid) {
        _refid = refid;
    }

    public String get_postbox() {
        return _postbox;
    }

    public void set_postbox(final String postbox) {
        _postbox = postbox;
    }

    public String get_cl() {
        return _cl;
    }

    public void set_cl(final String cl) {
        _cl = cl;
    }

    public String get_section() {
        return _section;
    }

    public void set_section(final String section) {
        _section = section;
    }

    public RealtimeInfo get_realtime_info() {
        // There is no setter: only the constructors assign this field.
        return _realtime_info;
    }

    public String get_lt() {
        return _lt;
    }

    public void set_lt(final String lt) {
        _lt = lt;
    }

    public Snippet get_snippet() {
        return _snippet;
    }

    public void set_snippet(final Snippet snippet) {
        _snippet = snippet;
    }

    public List<Webchat> get_webchats() {
        // Returns the live list parsed from the webchats node.
        return _webchats;
    }

    public void set_webchats(final List<Webchat> webchats) {
        _webchats = webchats;
    }

}
