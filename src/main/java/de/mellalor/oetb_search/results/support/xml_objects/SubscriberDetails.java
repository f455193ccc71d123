/*
 * Maps one subscriber entry XML node into a mutable, serializable value object. The object holds
 * contact data, address, map position, media, categories, ratings, transactions and nested sub
 * entries. The XML constructor first runs the no-argument constructor, so every field starts as an
 * empty string, an empty list or an empty helper object. It then overwrites fields from child
 * nodes and attributes, and hands complex parts to helper types that build themselves from their
 * own node. Several identifiers are never read from XML and stay empty until a setter fills them.
 * The nested Url class and its predicate interface let callers filter the URL list by any
 * condition.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import com.google.common.collect.ImmutableList;

import de.mellalor.oetb_search.requests.support.GeoLocation;
import de.mellalor.oetb_search.results.support.DetailsKeyWord;
import de.mellalor.oetb_search.results.support.reviews.Reviews;
import de.mellalor.oetb_search.results.support.thirdpartycontents.ThirdPartyContents;
import de.mellalor.oetb_search.results.support.xml_objects.opening_times.OpeningTimes;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;
import de.mellalor.xml_accessor.XmlObjectsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public final class SubscriberDetails implements IInitializableFromXmlNode, Serializable, IResult{

    //region *** Variables
    private static final long serialVersionUID = 5236831622808862684L;
    /**
     * Separator of the category list in the ca node; it is wrapped with Pattern.quote before
     * splitting, so it is matched literally.
     */
    private static final char CATEGORY_SEPARATOR = ',';
    /**
     * _id, _bi, _book_part_number, _ref_id and _publisher are not read by the XML constructor;
     * they keep their empty defaults until their setters are called.
     */
    private String _id;
    private String _bi;
    private String _book_part_number;
    private String _ref_id;
    private String _publisher;
    private SubscriberType _type;
    private String _name;
    private String _first_name;
    private String _last_name;
    private String _street;
    private String _house_number;
    private String _zip_code;
    private String _city;
    private String _district;
    private GeoLocation _geo_location;
    /**
     * Becomes true only when the coord node's mapdisplay attribute equals exactly "true",
     * case-sensitive.
     */
    private boolean _display_on_map_allowed;
    /**
     * Both the getter and the setter copy this list, so callers never share it with the object.
     */
    private List<Phone> _phones;
    private List<DetailsKeyWord> _keywords;
    private Freecall _freecall;
    private Seo _seo;
    private String _slogan;
    private Reviews _reviews;
    private ThirdPartyContents _third_party_contents;
    /**
     * Defaults to true, but the XML constructor sets it to false unless the useredits child has
     * enabled equal to "true".
     */
    private boolean _useredits;
    /**
     * Final, and filled by the XML constructor with every url node, shop ones included; get_urls
     * hands out this live list and there is no setter.
     */
    private final List<Url> _urls;
    private String _email_address;

    private Logo _logo;
    private PrintAd _printad;
    /**
     * The setter replaces the reference, so afterwards the getter returns the caller's own list.
     */
    private ArrayList<ConsiderAlsoItem> _consider_also_items;
    /**
     * Final; set_image_collection refills it in place instead of replacing it, and the getter
     * returns this live list.
     */
    private final List<ImageCollection> _image_collections;
    /**
     * Final like the image collections; set_socials_collections clears and refills it in place.
     */
    private final ArrayList<Link> _socials_collections;
    private boolean _images_upload_enabled;
    private Video _video;
    private OpeningTimes _opening_times;
    private List<CreditCard> _payment_options;
    /**
     * Plain category names split from the ca text, while _categories_new holds the structured
     * entries parsed from the categories node.
     */
    private List<String> _categories;
    private List<Category> _categories_new;
    private Text _text;
    private String _panorama_url;
    /**
     * Nested entries of this same type, parsed from subentries, so each one can carry its own sub
     * entries.
     */
    private List<SubscriberDetails> _sub_entries;
    private String _imprint;
    /**
     * _chash, _cl and _refid, like ads_url, are set only through setters; XML parsing leaves them
     * empty.
     */
    private String _chash;
    private String _cl;
    private String _refid;
    private Transactions _transactions;
    private List<Certificate> _certificates;
    private List<Item> _items;
    private RealtimeInfo _realtime_info;
    private List<Webchat> _webchats;
    private Snippet _snippet;
    private List<Label> _labels;
    private Advertorials _advertorials;
    private String ads_url;
    /**
     * Holds the url of the last url node whose type is shop; it stays empty if there is none.
     */
    private String _shop;
    //endregion

    //region *** constructors
    public SubscriberDetails()
    {
        // Every field gets a non-null empty default, so an object built without XML, or any field
        // the XML steps skip, reads as empty rather than null.
        _id = "";
        _bi = "";
        _book_part_number = "";
        _ref_id = "";
        _publisher = "";
        _type = SubscriberType.UNDEFINED;
        _name = "";
        _first_name = "";
        _last_name = "";
        _street = "";
        _house_number = "";
        _zip_code = "";
        _city = "";
        _district = "";
        // Uses the shared empty location instance instead of creating a new object.
        _geo_location = GeoLocation.emptyInstance;
        _display_on_map_allowed = false;
        _phones = new ArrayList<>();
        _keywords = new ArrayList<>();
        _freecall = new Freecall();
        _seo = new Seo();
        _slogan = "";
        // Enabled by default; only XML parsing can switch it off.
        _useredits = true;
        _urls = new ArrayList<>();
        _email_address = "";
        _logo = new Logo();
        _printad = new PrintAd();
        _image_collections = new LinkedList<>();
        _socials_collections = new ArrayList<>();
        _consider_also_items = new ArrayList<>();
        _images_upload_enabled = false;
        _video = new Video();
        _opening_times = new OpeningTimes();
        _payment_options = new ArrayList<>();
        _labels = new ArrayList<>();
        _categories = new ArrayList<>();
        _categories_new = new ArrayList<>();
        _reviews = new Reviews();
        _third_party_contents = new ThirdPartyContents();
        _text = new Text();
        _panorama_url = "";
        _sub_entries = new ArrayList<>();
        _imprint = "";
        _transactions = new Transactions();
        _chash = "";
        _cl = "";
        _refid = "";
        this.ads_url = "";
        this._shop = "";
        _certificates = new ArrayList<>();
        _items = new ArrayList<>();
        _realtime_info = new RealtimeInfo();
        _snippet = new Snippet();
        _webchats = new ArrayList<>();
        _advertorials = new Advertorials();
    }

    public SubscriberDetails(String xml_string)
    {
        // Parses the raw XML string into an XmlNode and delegates to the node constructor.
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }

    public SubscriberDetails(XmlNode node)
    {
        // Runs the default constructor first, so any field the XML steps below do not assign keeps
        // its empty default.
        this();
        // Scratch node, reused for the ca, imprint and transactions children.
        XmlNode n;

        // type
        _type = SubscriberType.forStringValue(node.attribute("type"));

        // name, first name, last name
        _name = node.child_node("na").value();
        _first_name = node.child_node("fn").value();
        _last_name = node.child_node("sn").value();

        // address street, house number, zip code, city, district
        _street = node.child_node("st").value();
        _house_number = node.child_node("hn").value();
        _zip_code = node.child_node("cp").value();
        _city = node.child_node("lo").value();
        _district = node.child_node("district").value();

        // x / y geo coords
        {
            // Both coordinates and the map display flag come from the single coord child.
            final XmlNode coord = node.child_node("coord");
            _geo_location = new GeoLocation(
                    coord.child_node("y").value(), // y is passed before x
                    coord.child_node("x").value());

            // displayonmap flag
            _display_on_map_allowed = coord.attribute("mapdisplay").equals("true");
        }
        // phones
        _phones = XmlObjectsList.parse("number", node.child_node("phonenumbers"), Phone.class);
        // categories
        _categories_new = XmlObjectsList.parse("category", node.child_node("categories"), Category.class);

        // freecall
        _freecall = new Freecall(node.child_node("freecall"));

        // seo
        _seo = new Seo(node.child_node("seo"));

        // slogan
        _slogan = node.child_node("slogan").value();

        // use user edits flag
        _useredits = node.child_node("useredits").attribute("enabled").equals("true");

        _realtime_info = new RealtimeInfo(node.child_node("realtimeinfo"));
        _snippet = new Snippet(node.child_node("snippet"));


        // Webchats are parsed as a list of webchat children under webchats, in the same way as
        // phones and payment options.
        _webchats = XmlObjectsList.parse("webchat", node.child_node("webchats"), Webchat.class);

        //get shop Urls
        //search for urls with type shop
        for(final XmlNode url : node.child_nodes("url")){
            // Url nodes without a type attribute are skipped. If several have type shop, each
            // overwrites the previous one, so the last wins: shop A then shop B leaves _shop as B.
            // The same nodes are also added to _urls by the next loop.
            if(url.attribute("type")!=null){
                if(url.attribute("type").equals("shop")){
                    this._shop=url.value();
                }
            }
        }

        // urls
        for(final XmlNode url : node.child_nodes("url"))
            _urls.add(new Url(url.value(), url.attribute("type"), url.attribute("name")));
        // email address
        _email_address = node.child_node("em").value();

        // images
        {
            // The logo, print ad, image collections and upload flag are all read from this images
            // node.
            final XmlNode imgs = node.child_node("images");

            // imgs logo and print ad
            for(final XmlNode img : imgs.child_nodes("image"))
            {
                // Type matching here is case-sensitive, and images of other types are ignored;
                // when several logos appear, the last one is kept.
                if(img.attribute("type").equals("logo"))
                    _logo = new Logo(img);
                else if(img.attribute("type").equals("printad"))
                    _printad = new PrintAd(img);
            }

            // consider also items
            XmlNode entryads = node.child_node("entryads");
            // Entry ads are read from the subscriber node itself, not from images, even though
            // they sit in this block; each one becomes one ConsiderAlsoItem appended to the list.
            for(XmlNode ads:entryads.child_nodes("entryad")){
                this._consider_also_items.add(new ConsiderAlsoItem(ads));
            }

            // imgs collections
            {
                final List<XmlNode> collections = imgs.child_nodes("collection");
                // Starts the collection list empty, so only collections from this node remain.
                _image_collections.clear();
                // Keeps only collections whose type is exactly gallery, or thirdparty in any case:
                // ThirdParty passes, but Gallery does not.
                for(final XmlNode collection : collections)
                    if(collection.attribute("type").equals("gallery") ||
                            collection.attribute("type").equalsIgnoreCase("thirdparty"))
                        _image_collections.add(new ImageCollection(collection));
            }

            // socials
            {
                // Social links also come from the subscriber node, under socialnetworks, with one
                // Link per link child.
                final List<XmlNode> links = node.child_node("socialnetworks").child_nodes("link");
                for(final XmlNode link : links)
                    _socials_collections.add(new Link(link));
            }

            // imgs upload enabled flag
            _images_upload_enabled = imgs.child_node("upload").attribute("enabled").equalsIgnoreCase("true");
        }

        // video
        _video = new Video(node.child_node("video"));

        // opening times
        _opening_times = new OpeningTimes(node.child_node("openinghours"));

        // payment options
        _payment_options = XmlObjectsList.parse("option", node.child_node("paymentoptions"), CreditCard.class);

        //categories
        //split the comma separated values, skipping empty ones
        n = node.child_node("ca");
        // A limit of -1 keeps trailing empty pieces, which the trim and length check then drop.
        // For example, "Pizza, Pasta,," splits into Pizza, " Pasta", "", "" and yields [Pizza,
        // Pasta].
        for(String category : n.value().split(Pattern.quote(String.valueOf(CATEGORY_SEPARATOR)), -1)){
            category = category.trim();
            if(category.length()>0){
                this._categories.add(category);
            }
        }

        // keywords
        this.set_keywords(
                XmlObjectsList.parse("kw", node.child_node("keywords"),
                        DetailsKeyWord.class));

        //ratings

        _reviews = new Reviews(node.child_node("ratings"));

        // thirdpartycontents
        _third_party_contents = new ThirdPartyContents(node.child_node("thirdpartycontents"));


        // text
        _text = new Text (node.child_node("text"));

        // panorama
        final XmlNode panorama = node.child_node("panorama");
        // The panorama url is read only when a panorama child is found; otherwise the empty
        // default stays.
        if(panorama!=null){
            _panorama_url = panorama.child_node("url").value();
        }

        // sub entries
        _sub_entries = XmlObjectsList.parse("entry", node.child_node("subentries"), SubscriberDetails.class);

        //imprint
        n = node.child_node("imprint");
        // Imprint and transactions are assigned through their setters; transactions become a
        // Transactions object built from the transactions child.
        this.set_imprint(n.value());

        //transactions
        n = node.child_node("transactions");
        this.set_transactions(new Transactions(n));

        //Certficates
        _certificates = XmlObjectsList.parse("certificate", node.child_node("certificates"), Certificate.class);

        //Items
        _items = XmlObjectsList.parse("item", node.child_node("othermedia"), Item.class);

        //Labels
        this._labels = XmlObjectsList.parse("label", node.child_node("labels"), Label.class);

        // Advertorials are parsed last, from the advertorials child.
        this.set_advertorials(new Advertorials(node.child_node("advertorials")));
    }

    //endregion

    //region *** Getter / Setter Methods
    public String get_chash() {
        return _chash;
    }

    public void set_chash(final String chash) {
        this._chash = chash;
    }

    public String get_refid() {
        return _refid;
    }

    public void set_refid(final String refid) {
        this._refid = refid;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(final String id) {
        this._id = id;
    }

    public String get_bi() {
        return _bi;
    }

    public void set_bi(final String bi) {
        this._bi = bi;
    }

    public String get_book_part_number() {
        return _book_part_number;
    }

    public void set_book_part_number(final String book_part_number) {
        this._book_part_number = book_part_number;
    }

    public String get_ref_id() {
        return _ref_id;
    }

    public void set_ref_id(final String ref_id) {
        this._ref_id = ref_id;
    }

    public String get_publisher() {
        return _publisher;
    }

    public void set_publisher(final String publisher) {
        this._publisher = publisher;
    }

    public SubscriberType get_type() {
        return _type;
    }

    public void set_type(SubscriberType _type) {
        this._type = _type;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_first_name() {
        return _first_name;
    }

    public void set_first_name(String _first_name) {
        this._first_name = _first_name;
    }

    public String get_last_name() {
        return _last_name;
    }

    public void set_last_name(String _last_name) {
        this._last_name = _last_name;
    }

    public String get_street() {
        return _street;
    }

    public void set_street(String _street) {
        this._street = _street;
    }

    public String get_house_number() {
        return _house_number;
    }

    public void set_house_number(String _house_number) {
        this._house_number = _house_number;
    }

    public String get_zip_code() {
        return _zip_code;
    }

    public void set_zip_code(String _zip_code) {
        this._zip_code = _zip_code;
    }

    public String get_city() {
        return _city;
    }

    public String get_district() {
        return _district;
    }

    public void set_city(String _city) {
        this._city = _city;
    }

    public GeoLocation get_geo_location() {
        return _geo_location;
    }

    public void set_geo_location(GeoLocation _geo_location) {
        this._geo_location = _geo_location;
    }

    public boolean get_display_on_map_allowed() {
        return _display_on_map_allowed;
    }

    public void set_display_on_map_allowed(boolean _display_on_map_allowed) {
        this._display_on_map_allowed = _display_on_map_allowed;
    }


    public boolean is_images_upload_enabled() {
        return _images_upload_enabled;
    }

    public void set_images_upload_enabled(boolean _images_upload_enabled) {
        this._images_upload_enabled = _images_upload_enabled;
    }

    public List<Phone> get_phones() {
        // Returns a copy, so adding to or removing from the result does not change this object.
        return new ArrayList<>(_phones);
    }

    public void set_phones(List<Phone> phones) {
        // Stores a copy of the argument; a null argument makes the ArrayList copy constructor
        // throw NullPointerException.
        this._phones = new ArrayList<>(phones);
    }

    public Freecall get_freecall() {
        return _freecall;
    }

    public void set_freecall(Freecall freecall) {
        this._freecall = freecall;
    }

    public Seo get_seo() {
        return _seo;
    }

    /**
     * Has no setter, so the value comes only from the constructors.
     */
    public boolean get_useredits(){return this._useredits;}

    public void set_seo(Seo seo) {
        this._seo = seo;
    }

    public String get_slogan() {
        return _slogan;
    }

    public void set_slogan(String _slogan) {
        this._slogan = _slogan;
    }


    /**
     * Returns the live final list, so callers can add or remove URLs on this object directly.
     */
    public List<Url> get_urls() { return _urls; }

    public String get_email_address() {
        return _email_address;
    }

    public void set_email_address(String _email_address) {
        this._email_address = _email_address;
    }

    public PrintAd get_printad() {
        return _printad;
    }

    public void set_printad(PrintAd printad) { _printad = printad; }

    public Logo get_logo() {
        return _logo;
    }

    public void set_logo(Logo logo) { _logo = logo; }

    public List<ImageCollection> get_image_collection() {
        return _image_collections;
    }

    public void set_image_collection(final List<ImageCollection> image_collection) {
        // Clears and refills the final list in place; a null argument leaves it empty.
        this._image_collections.clear();
        if(image_collection != null)
            _image_collections.addAll(image_collection);
    }

    public ArrayList<Link> get_socials_collections() {
        return _socials_collections;
    }

    public void set_socials_collections(final List<Link> socials_collections) {
        // Uses the same in-place refill as set_image_collection, so null empties the list.
        this._socials_collections.clear();
        if(socials_collections != null)
            _socials_collections.addAll(socials_collections);
    }

    public ArrayList<ConsiderAlsoItem> get_consider_also_items() {
        return _consider_also_items;
    }

    public void set_consider_also_items(final ArrayList<ConsiderAlsoItem> _consider_also_items) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // the getter.
        this._consider_also_items = _consider_also_items;
    }

    public Video get_video() {
        return _video;
    }

    public void set_video(Video video) {
        this._video = video;
    }

    public OpeningTimes get_opening_times() {
        return _opening_times;
    }

    public void set_opening_times(OpeningTimes opening_times) {
        this._opening_times = opening_times;
    }

    public List<CreditCard> get_payment_options() {
        // Returns the live list; set_payment_options also stores the caller's list without copying
        // it.
        return _payment_options;
    }

    public void set_payment_options(List<CreditCard> payment_options) {
        this._payment_options = payment_options;
    }

    public List<String> get_categories() {
        return new ArrayList<>(_categories);
    }

    public void set_categories(final List<String> categories) {
        // Copies the argument; a null argument throws NullPointerException.
        this._categories = new ArrayList<>(categories);
    }

    public Reviews get_reviews() {
        return _reviews;
    }

    public void set_reviews(final Reviews reviews) {
        this._reviews = reviews;
    }

    public ThirdPartyContents get_third_party_contents() {
        return _third_party_contents;
    }

    public void set_third_party_contents(final ThirdPartyContents third_party_contents) {
        this._third_party_contents = third_party_contents;
    }

    public Text get_text() {
        return _text;
    }

    public void set_text(Text text) {
        this._text = text;
    }

    public String get_panorama_url() {return _panorama_url;}

    public void set_panorama_url(String panorama_url) {this._panorama_url = panorama_url;}

    public List<SubscriberDetails> get_sub_entries() {
        // Returns a copy of the list, but the SubscriberDetails objects inside are shared, not
        // cloned.
        return new ArrayList<>(_sub_entries);
    }

    public void set_sub_entries(final List<SubscriberDetails> sub_entries) {
        this._sub_entries = new ArrayList<>(sub_entries);
    }

    public List<Category> get_categories_new() {
        return _categories_new;
    }

    public void set_categories_new(List<Category> categories_new) {
        this._categories_new = categories_new;
    }

    public List<DetailsKeyWord> get_keywords() {
        return _keywords;
    }

    public void set_keywords(List<DetailsKeyWord> keywords) {
        this._keywords = keywords;
    }

    public String get_imprint() {
        return _imprint;
    }

    public void set_imprint(String imprint) {
        this._imprint = imprint;
    }

    public Transactions get_transactions() {
        return _transactions;
    }

    public void set_transactions(Transactions transactions) {
        this._transactions = transactions;
    }

    public String get_ads_url() {
        return ads_url;
    }

    public void set_ads_url(String ads_url) {
        this.ads_url = ads_url;
    }

    public String get_shop() {
        return _shop;
    }

    public void set_shop(String _shop) {
        this._shop = _shop;
    }

    public ImmutableList<Certificate> get_certficates() {
        // Returns an immutable snapshot from Guava's ImmutableList.copyOf, which rejects null
        // elements with NullPointerException.
        return ImmutableList.copyOf(_certificates);
    }

    public void set_certificates(final List<Certificate> certificates) {
        this._certificates = new ArrayList<>(certificates);
    }

    public List<Item> get_items() {
        // Returns a copy of the items. There is no setter, so items come only from the othermedia
        // child.
        return new ArrayList<>(_items);
    }


    public String get_cl() {
        return _cl;
    }

    public void set_cl(final String cl) {
        this._cl = cl;
    }

    public RealtimeInfo get_realtime_info() { return _realtime_info; }

    public Snippet get_snippet(){
        return this._snippet;
    }

    public void set_snippet(Snippet snippet){
        this._snippet = snippet;
    }

    /**
     * Returns the live list, and set_webchats stores the caller's list without copying it.
     */
    public List<Webchat> get_webchats() { return _webchats; }

    public void set_webchats(List<Webchat> webchats) { _webchats = webchats; }

    /**
     * Returns the live list. No setter exists, so labels come only from XML parsing or from
     * changes made through this list.
     */
    public List<Label> get_labels() {
        return this._labels;
    }

    public Advertorials get_advertorials(){
        return this._advertorials;
    }

    public void set_advertorials(Advertorials advertorials){
        this._advertorials = advertorials;
    }

    //endregion
    //region *** nested classes
    public static class Url implements Serializable
    {
        private static final long serialVersionUID = 6042525512289895364L;
        /**
         * Shared instance returned by firstUrlWith when nothing matches; its url, type and name
         * are empty strings.
         */
        public static final Url emptyInstance = new Url(null, null, null);
        private final String _url;
        private final String _type;
        private final String _name;

        public Url(String url, String type, String name)
        {
            // Nulls become empty strings, so these three getters never return null.
            _url = url == null ? "" : url;
            _type = type == null ? "" : type;
            _name = name == null ? "" : name;
        }

        public String get_url() { return _url; }
        public String get_type() { return _type; }
        public String get_name() {return _name;}
        // static helper methods
        public static Url firstUrlWith(final Iterable<Url> urls, final UrlPredicate urlPredicate)
        {
            // A null input or no match gives emptyInstance, so callers get a Url object rather
            // than null; the first match in iteration order wins.
            if(urls == null)
                return emptyInstance;

            for (Url url : urls)
                if(urlPredicate.matches(url))
                    return url;

            return emptyInstance;
        }

        public static List<Url> allUrlWith(final Iterable<Url> urls, final UrlPredicate urlPredicate)
        {
            if(urls == null)
                return Collections.emptyList();

            // Matches are collected in iteration order and returned as an unmodifiable list; a
            // null input gives the immutable empty list.
            final List<Url> ret = new ArrayList<>();
            for (Url url : urls)
                if(urlPredicate.matches(url))
                    ret.add(url);

            return Collections.unmodifiableList(ret);
        }

        public static List<String> allUrlValuesWith(final Iterable<Url> urls, final UrlPredicate urlPredicate)
        {
            if(urls == null)
                return Collections.emptyList();

            // Filters like allUrlWith but collects only the url strings; with a predicate testing
            // for type shop, for example, it returns just the shop addresses.
            final List<String> ret = new ArrayList<>();
            for (Url url : urls)
                if(urlPredicate.matches(url))
                    ret.add(url.get_url());

            return Collections.unmodifiableList(ret);
        }

        public interface UrlPredicate
        {
            /**
             * The condition used by the three static helpers; each Url is tested once, in
             * iteration order.
             */
            public boolean matches(final Url url);
        }
    }
}
