/*
 * Holds one location record parsed from JSON by Gson, with private fields bound to JSON keys by
 * @SerializedName and only a few exposed through getters. The categories and contacts lists are
 * declared as List<Object>, so Gson fills them with its generic forms such as maps, strings,
 * numbers and booleans. The address is a nested response object. equals, hashCode and toString
 * each walk the same JSON-mapped fields, and toString indents nested output such as the address
 * through toIndentedString.
 */
package de.mellalor.goupclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LocationResponse implements Serializable
{
    @SerializedName ("address")
    private AddressResponse address = null;

    @SerializedName ("categories")
    private List<Object> categories = null;

    @SerializedName ("contacts")
    private List<Object> contacts = null;

    @SerializedName ("createts")
    private String createts = null;

    @SerializedName ("deleted")
    private Boolean deleted = null;

    @SerializedName ("deletets")
    private String deletets = null;

    /**
     * String-to-string map, so every JSON value under externalids must be readable as a string for
     * parsing to succeed.
     */
    @SerializedName ("externalids")
    private Map<String, String> externalids = null;

    @SerializedName ("id")
    private String id = null;

    @SerializedName ("lastuserid")
    private String lastuserid = null;

    @SerializedName ("modifyts")
    private String modifyts = null;

    @SerializedName ("name")
    private String name = null;

    @SerializedName ("partnerpayload")
    private String partnerpayload = null;

    @SerializedName ("source")
    private String source = null;


    /**
     * Returns the map field itself, so a caller's change to it alters this object's state and its
     * equals and hashCode results.
     */
    public Map<String, String> getExternalids ()
    {
        return externalids;
    }


    public String getId ()
    {
        return id;
    }


    private static final long serialVersionUID = 1L;

    public List<Object> categoriesUnmodifiable = null;
    public List<Object> categoriesReferencedByUnmodifiable = null;

    public List<Object> contactsUnmodifiable = null;
    public List<Object> contactsReferencedByUnmodifiable = null;

    public String getName ()
    {
        return name;
    }


    @Override
    public boolean equals (java.lang.Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Accepts the receiver's runtime class or any subclass of it; other types and null give
        // false before any cast.
        if ((obj == null) || !(getClass () .isAssignableFrom (obj.getClass ())))
        {
            return false;
        }

        de.mellalor.goupclient.model.LocationResponse location = (de.mellalor.goupclient.model.LocationResponse)obj;

        // Objects.equals tolerates nulls, the address compares through its own equals, and the
        // lists and map use collection equality, so element order matters for categories and
        // contacts but not for externalids.
        return Objects.equals (address, location.address) &&
               Objects.equals (categories, location.categories) &&
               Objects.equals (contacts, location.contacts) &&
               Objects.equals (createts, location.createts) &&
               Objects.equals (deleted, location.deleted) &&
               Objects.equals (deletets, location.deletets) &&
               Objects.equals (externalids, location.externalids) &&
               Objects.equals (id, location.id) &&
               Objects.equals (lastuserid, location.lastuserid) &&
               Objects.equals (modifyts, location.modifyts) &&
               Objects.equals (name, location.name) &&
               Objects.equals (partnerpayload, location.partnerpayload) &&
               Objects.equals (source, location.source);
    }


    @Override
    public int hashCode ()
    {
        // Covers the same fields that equals compares, keeping equal objects' hashes equal.
        return Objects.hash (address, categories, contacts, createts, deleted, deletets, externalids, id, lastuserid, modifyts, name, partnerpayload, source);
    }


    @Override
    public java.lang.String toString ()
    {
        java.lang.StringBuilder stringBuilder = new java.lang.StringBuilder ();
        // Produces one four-space-indented "name: value" line per field between "class
        // LocationResponse {" and "}", printing "null" for absent fields.
        stringBuilder.append ("class LocationResponse {\n");

        stringBuilder.append ("    address: ").append (toIndentedString (address)) .append ("\n");
        stringBuilder.append ("    categories: ").append (toIndentedString (categories)) .append ("\n");
        stringBuilder.append ("    contacts: ").append (toIndentedString (contacts)) .append ("\n");
        stringBuilder.append ("    createts: ").append (toIndentedString (createts)) .append ("\n");
        stringBuilder.append ("    deleted: ").append (toIndentedString (deleted)) .append ("\n");
        stringBuilder.append ("    deletets: ").append (toIndentedString (deletets)) .append ("\n");
        stringBuilder.append ("    externalids: ").append (toIndentedString (externalids)) .append ("\n");
        stringBuilder.append ("    id: ").append (toIndentedString (id)) .append ("\n");
        stringBuilder.append ("    lastuserid: ").append (toIndentedString (lastuserid)) .append ("\n");
        stringBuilder.append ("    modifyts: ").append (toIndentedString (modifyts)) .append ("\n");
        stringBuilder.append ("    name: ").append (toIndentedString (name)) .append ("\n");
        stringBuilder.append ("    partnerpayload: ").append (toIndentedString (partnerpayload)) .append ("\n");
        stringBuilder.append ("    source: ").append (toIndentedString (source)) .append ("\n");
        stringBuilder.append ("}");
        return stringBuilder.toString ();
    }


    /**
     * Returns "null" for null; otherwise it adds four spaces after each line break in the value's
     * toString, so a multi-line address prints one level deeper than this object's fields.
     */
    public final java.lang.String toIndentedString (java.lang.Object object)
    {
        if (object == null)
        {
            return "null";
        }

        return object.toString ().replace ("\n", "\n    ");
    }
}
