/*
 * Turns one XML node into a fixed set of strings describing a related entry. The identifiers and
 * the type come from the node's own attributes. Name, street, zip code, city, district and pb come
 * from the text of direct child elements. The logo comes from the nested images/image element, and
 * the three rating values from attributes of the ratings child. There are no setters and all
 * parsed fields are final, so every value is fixed once the constructor returns.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

public class ConsiderAlsoItem implements IInitializableFromXmlNode {

    /**
     * Literal type names, declared as instance fields rather than static, so reading them needs an
     * instance.
     */
    public final String _typeBusinessCard = "BusinessCard";

    public final String _typeDetailAd = "DetailAd";

    private final String _did;

    private final String _refid;

    private final String _niceid;

    private final String _type;

    private final String _name;

    private final String _street;

    private final String _zip_code;

    private final String _city;

    private final String _district;

    private final String _pb;

    private final String _logo;

    private final String _ratingAvg;

    private final String _ratingCount;

    private final String _ratingSource;

    /**
     * Reads only the node passed in and keeps no reference to it, so the instance depends on
     * nothing else afterwards.
     */
    public ConsiderAlsoItem(XmlNode node) {
        _did = node.attribute("did");
        _refid = node.attribute("refid");
        _niceid = node.attribute("niceid");

        _type = node.attribute("type");
        _name = node.child_node("na").value();
        _street = node.child_node("ad").value();
        _zip_code = node.child_node("cp").value();
        _city = node.child_node("lo").value();
        _district = node.child_node("district").value();
        _pb = node.child_node("pb").value();
        // Goes two levels deep and stores the image text exactly as found, without combining it
        // with any base URL.
        _logo = node.child_node("images").child_node("image").value();


        // Average, count and source are all attributes of the same ratings element, which is
        // looked up again for each value.
        _ratingAvg = node.child_node("ratings").attribute("avgscore");
        _ratingCount = node.child_node("ratings").attribute("count");
        _ratingSource = node.child_node("ratings").attribute("externalsource");
    }

    public String get_did() {
        return _did;
    }

    public String get_refid() {
        return _refid;
    }

    public String get_niceid() {
        return _niceid;
    }

    final public String get_name() {
        return _name;
    }

    final public String get_zip_code() {
        return _zip_code;
    }

    final public String get_street() {
        return _street;
    }

    final public String get_city() {
        return _city;
    }

    final public String get_district() {
        return _district;
    }

    final public String get_pb() {
        return _pb;
    }

    final public String get_logo() {
        return _logo;
    }

    final public String get_type() {
        return _type;
    }

    public String get_ratingAvg() {
        return _ratingAvg;
    }

    public String get_ratingCount() {
        return _ratingCount;
    }

    public String get_ratingSource() {
        return _ratingSource;
    }
}
