/*
 * Turns an ATM entry from XML into a mutable record. It reads the identity, address, coordinates,
 * round-the-clock flag, group kind and distance. The group kind goes through a static lookup
 * table, and the distance is parsed to an int. Both fall back to their field defaults when the
 * input does not fit.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.oetb_search.requests.AtmSearch.AtmKind;
import de.mellalor.oetb_search.requests.support.GeoLocation;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;
import java.util.HashMap;

public final class Atm implements IInitializableFromXmlNode, Serializable {

    private static final long serialVersionUID = -3774957407355882335L;

    public Atm() {
    }

    public Atm(String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    public Atm(XmlNode node) {
        // The "na" node supplies two fields: its "b" attribute is the id and its text is the name.
        XmlNode node_na = node.child_node("na");

        _id = node_na.attribute("b");
        _name = node_na.value();

        _street_and_house_number = node.child_node("ad").value();
        _zip_code = node.child_node("cp").value();
        _city = node.child_node("lo").value();

        XmlNode node_coord = node.child_node("coord");
        // The arguments are passed y first, then x.
        _geo_location = new GeoLocation(
                node_coord.child_node("y").value(),
                node_coord.child_node("x").value()
        );

        // Only the exact text "1" means open around the clock; for example, "0" or "yes" gives
        // false.
        _always_open = node.child_node("o24h").value().equals("1");

        // A group not in the map keeps the UNKNOWN default.
        try {
            // The lookup is exact and case-sensitive, so "VR" is not found while "vr" is. Any
            // exception during the lookup is also swallowed and keeps the default.
            AtmKind atm_kind = _atm_kind_values.get(node.child_node("atmgrp").value());
            if (atm_kind != null) {
                _atm_kind = atm_kind;
            }
        } catch (Exception e) {
        }

        try {
            // For example, "350" gives 350, while "12.5" or an empty value throws
            // NumberFormatException and leaves 0.
            _distance_meters = Integer.parseInt(node.child_node("di").value());
        } catch (NumberFormatException e) {
        }
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String value) {
        _id = value;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String value) {
        _name = value;
    }

    public String get_street_and_house_number() {
        return _street_and_house_number;
    }

    public void set_street_and_house_number(String value) {
        _street_and_house_number = value;
    }

    public String get_zip_code() {
        return _zip_code;
    }

    public void set_zip_code(String value) {
        _zip_code = value;
    }

    public String get_city() {
        return _city;
    }

    public void set_city(String value) {
        _city = value;
    }

    public GeoLocation get_geo_location() {
        return _geo_location;
    }

    public void set_geo_location(GeoLocation value) {
        _geo_location = value;
    }

    public boolean get_always_open() {
        return _always_open;
    }

    public void set_always_open(boolean value) {
        _always_open = value;
    }

    public AtmKind get_atm_kind() {
        return _atm_kind;
    }

    public void set_atm_kind(AtmKind value) {
        _atm_kind = value;
    }

    public int get_distance_meters() {
        return _distance_meters;
    }

    public void set_distance_meters(int value) {
        _distance_meters = value;
    }

    private String _id= "";
    private String _name="";
    private String _street_and_house_number="";
    private String _zip_code="";
    private String _city="";
    /**
     * Starts from the shared empty GeoLocation until XML or a setter replaces it.
     */
    private GeoLocation _geo_location = GeoLocation.emptyInstance;
    private boolean _always_open=false;
    private AtmKind _atm_kind = AtmKind.UNKNOWN;
    private int _distance_meters=0;

    /**
     * Maps the raw "atmgrp" strings to AtmKind values; it is filled once in the static block
     * below.
     */
    private static final HashMap<String, AtmKind> _atm_kind_values = new HashMap<String, AtmKind>();

    static {
        // An empty group string maps explicitly to UNKNOWN, which is the same result as a missing
        // key.
        _atm_kind_values.put("", AtmKind.UNKNOWN);
        _atm_kind_values.put("all", AtmKind.ALL);
        _atm_kind_values.put("cashgroup", AtmKind.CASHGROUP);
        _atm_kind_values.put("cashpool", AtmKind.CASHPOOL);
        _atm_kind_values.put("vr", AtmKind.VOLKS_RAIFFEISEN_BANK);
        _atm_kind_values.put("sparkasse", AtmKind.SPARKASSE);
        _atm_kind_values.put("diba", AtmKind.DIBA);
        _atm_kind_values.put("independent", AtmKind.INDEPENDENT);
    }
}
