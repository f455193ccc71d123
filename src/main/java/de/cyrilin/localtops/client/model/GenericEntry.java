/*
 * Models one entry of a generic content list, as a serializable bean mapped by Gson. It holds
 * identity and headings, coordinates and distance, address and contact fields, text fields, a list
 * of image strings and a list of arbitrary nested content. Scalar fields follow the fluent-setter,
 * getter and setter pattern. The two lists also have add methods that create the list on first
 * use, a getter returning a read-only view and a getter returning the live list. The nested
 * Modifiable copies an entry into lists of its own and overrides the list getters to hand out the
 * live lists.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * An entry of a generic content list.
 */
public class GenericEntry implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private String id = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("header")
  private String header = null;

  /**
   * Boxed so an entry without coordinates keeps null; lat and lon are set independently, so one
   * may be present without the other.
   */
  @SerializedName("lat")
  private Double lat = null;

  @SerializedName("lon")
  private Double lon = null;

  /**
   * Boxed Integer, null when no distance was given.
   */
  @SerializedName("distance")
  private Integer distance = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("street")
  private String street = null;

  @SerializedName("zip")
  private String zip = null;

  @SerializedName("mail")
  private String mail = null;

  @SerializedName("phone")
  private String phone = null;

  @SerializedName("shareLink")
  private String shareLink = null;

  @SerializedName("description")
  private String description = null;

  @SerializedName("openingTimes")
  private String openingTimes = null;

  @SerializedName("primaryValue")
  private String primaryValue = null;

  /**
   * Declared as ArrayList rather than List, so the fluent setter, the setter and the modifiable
   * getter all use the concrete type; null means unset, and equals treats that differently from an
   * empty list.
   */
  @SerializedName("images")
  private ArrayList<String> images = null;

  /**
   * Elements are typed Object, so Gson fills them with whatever it builds for untyped JSON, and
   * equality of this list rests on those elements' own equals.
   */
  @SerializedName("nestedContent")
  private ArrayList<Object> nestedContent = null;

  public GenericEntry id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public GenericEntry name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public GenericEntry header(String header) {
    this.header = header;
    return this;
  }

  public String getHeader() {
    return header;
  }

  public void setHeader(String header) {
    this.header = header;
  }

  public GenericEntry lat(Double lat) {
    this.lat = lat;
    return this;
  }

  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public GenericEntry lon(Double lon) {
    this.lon = lon;
    return this;
  }

  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public GenericEntry distance(Integer distance) {
    this.distance = distance;
    return this;
  }

  public Integer getDistance() {
    return distance;
  }

  public void setDistance(Integer distance) {
    this.distance = distance;
  }

  public GenericEntry city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public GenericEntry street(String street) {
    this.street = street;
    return this;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public GenericEntry zip(String zip) {
    this.zip = zip;
    return this;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public GenericEntry mail(String mail) {
    this.mail = mail;
    return this;
  }

  public String getMail() {
    return mail;
  }

  public void setMail(String mail) {
    this.mail = mail;
  }

  public GenericEntry phone(String phone) {
    this.phone = phone;
    return this;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public GenericEntry shareLink(String shareLink) {
    this.shareLink = shareLink;
    return this;
  }

  public String getShareLink() {
    return shareLink;
  }

  public void setShareLink(String shareLink) {
    this.shareLink = shareLink;
  }

  public GenericEntry description(String description) {
    this.description = description;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public GenericEntry openingTimes(String openingTimes) {
    this.openingTimes = openingTimes;
    return this;
  }

  public String getOpeningTimes() {
    return openingTimes;
  }

  public void setOpeningTimes(String openingTimes) {
    this.openingTimes = openingTimes;
  }

  public GenericEntry primaryValue(String primaryValue) {
    this.primaryValue = primaryValue;
    return this;
  }

  public String getPrimaryValue() {
    return primaryValue;
  }

  public void setPrimaryValue(String primaryValue) {
    this.primaryValue = primaryValue;
  }

  /**
   * Stores the caller's list itself, not a copy, so later changes to that list show up in this
   * entry.
   */
  public GenericEntry images(ArrayList<String> images) {
    this.images = images;
    return this;
  }

  public GenericEntry addImagesItem(String imagesItem) {
    // Lazy creation: the first added item turns a null list into a new one, so callers need not
    // set an empty list first.
    if (this.images == null) {
      this.images = new ArrayList<>();
    }
    this.images.add(imagesItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<String> getImages() {
    // The view wraps the live list, so it reflects later adds but throws
    // UnsupportedOperationException on any change attempted through it.
    return images == null ? null : Collections.unmodifiableList(images);
  }

  /**
   * Returns the stored list itself; changes made through it alter this entry and so its equals and
   * hashCode.
   */
  public ArrayList<String> getImagesModifiable() {
    return images;
  }

  public void setImages(ArrayList<String> images) {
    this.images = images;
  }

  public GenericEntry nestedContent(ArrayList<Object> nestedContent) {
    this.nestedContent = nestedContent;
    return this;
  }

  /**
   * Uses the same lazy creation as addImagesItem; a null item is added as an element, since
   * ArrayList accepts nulls.
   */
  public GenericEntry addNestedContentItem(Object nestedContentItem) {
    if (this.nestedContent == null) {
      this.nestedContent = new ArrayList<>();
    }
    this.nestedContent.add(nestedContentItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<Object> getNestedContent() {
    // Read-only view over the live list; null stays null rather than becoming an empty list.
    return nestedContent == null ? null : Collections.unmodifiableList(nestedContent);
  }

  public ArrayList<Object> getNestedContentModifiable() {
    return nestedContent;
  }

  public void setNestedContent(ArrayList<Object> nestedContent) {
    this.nestedContent = nestedContent;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GenericEntry)) {
      return false;
    }
    GenericEntry other = (GenericEntry) o;
    // Lists compare element by element in order, so [a, b] and [b, a] differ, and a null list does
    // not equal an empty one.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.header, other.header)
        && Objects.equals(this.lat, other.lat)
        && Objects.equals(this.lon, other.lon)
        && Objects.equals(this.distance, other.distance)
        && Objects.equals(this.city, other.city)
        && Objects.equals(this.street, other.street)
        && Objects.equals(this.zip, other.zip)
        && Objects.equals(this.mail, other.mail)
        && Objects.equals(this.phone, other.phone)
        && Objects.equals(this.shareLink, other.shareLink)
        && Objects.equals(this.description, other.description)
        && Objects.equals(this.openingTimes, other.openingTimes)
        && Objects.equals(this.primaryValue, other.primaryValue)
        && Objects.equals(this.images, other.images)
        && Objects.equals(this.nestedContent, other.nestedContent);
  }

  @Override
  public int hashCode() {
    // Hashes the same seventeen fields as equals, including the mutable lists, so changing a list
    // after the entry is placed in a HashSet, or used as a HashMap key, leaves it in the wrong
    // bucket.
    return Objects.hash(id, name, header, lat, lon, distance, city, street, zip, mail, phone, shareLink, description, openingTimes, primaryValue, images, nestedContent);
  }

  @Override
  public String toString() {
    // Lists print through their own toString, for example [a, b]; nested content items print
    // however their classes render themselves, and toIndentedString shifts any of their newlines
    // right.
    return "class GenericEntry {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    header: " + toIndentedString(header) + "\n"
        + "    lat: " + toIndentedString(lat) + "\n"
        + "    lon: " + toIndentedString(lon) + "\n"
        + "    distance: " + toIndentedString(distance) + "\n"
        + "    city: " + toIndentedString(city) + "\n"
        + "    street: " + toIndentedString(street) + "\n"
        + "    zip: " + toIndentedString(zip) + "\n"
        + "    mail: " + toIndentedString(mail) + "\n"
        + "    phone: " + toIndentedString(phone) + "\n"
        + "    shareLink: " + toIndentedString(shareLink) + "\n"
        + "    description: " + toIndentedString(description) + "\n"
        + "    openingTimes: " + toIndentedString(openingTimes) + "\n"
        + "    primaryValue: " + toIndentedString(primaryValue) + "\n"
        + "    images: " + toIndentedString(images) + "\n"
        + "    nestedContent: " + toIndentedString(nestedContent) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GenericEntry {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GenericEntry genericEntry) {
      // Returning early leaves every field, both lists included, null.
      if (genericEntry == null) {
        return;
      }
      setId(genericEntry.getId());
      setName(genericEntry.getName());
      setHeader(genericEntry.getHeader());
      setLat(genericEntry.getLat());
      setLon(genericEntry.getLon());
      setDistance(genericEntry.getDistance());
      setCity(genericEntry.getCity());
      setStreet(genericEntry.getStreet());
      setZip(genericEntry.getZip());
      setMail(genericEntry.getMail());
      setPhone(genericEntry.getPhone());
      setShareLink(genericEntry.getShareLink());
      setDescription(genericEntry.getDescription());
      setOpeningTimes(genericEntry.getOpeningTimes());
      setPrimaryValue(genericEntry.getPrimaryValue());
      // On a plain entry getImages returns a read-only view, so copying it into a fresh ArrayList
      // gives the copy its own list. For example, after copying an entry with images [a] and then
      // calling addImagesItem(b) on the copy, the source still holds [a].
      setImages(genericEntry.getImages() == null ? null : new ArrayList<>(genericEntry.getImages()));
      // Same null check and copy for nested content. When the source is itself a Modifiable,
      // getNestedContent returns its live list, and new ArrayList still copies it so the two stay
      // apart. The elements themselves are shared and may be mutable objects.
      setNestedContent(genericEntry.getNestedContent() == null ? null : new ArrayList<>(genericEntry.getNestedContent()));
    }

    @Override
    public Modifiable id(String id) {
      super.id(id);
      return this;
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable header(String header) {
      super.header(header);
      return this;
    }

    @Override
    public Modifiable lat(Double lat) {
      super.lat(lat);
      return this;
    }

    @Override
    public Modifiable lon(Double lon) {
      super.lon(lon);
      return this;
    }

    @Override
    public Modifiable distance(Integer distance) {
      super.distance(distance);
      return this;
    }

    @Override
    public Modifiable city(String city) {
      super.city(city);
      return this;
    }

    @Override
    public Modifiable street(String street) {
      super.street(street);
      return this;
    }

    @Override
    public Modifiable zip(String zip) {
      super.zip(zip);
      return this;
    }

    @Override
    public Modifiable mail(String mail) {
      super.mail(mail);
      return this;
    }

    @Override
    public Modifiable phone(String phone) {
      super.phone(phone);
      return this;
    }

    @Override
    public Modifiable shareLink(String shareLink) {
      super.shareLink(shareLink);
      return this;
    }

    @Override
    public Modifiable description(String description) {
      super.description(description);
      return this;
    }

    @Override
    public Modifiable openingTimes(String openingTimes) {
      super.openingTimes(openingTimes);
      return this;
    }

    @Override
    public Modifiable primaryValue(String primaryValue) {
      super.primaryValue(primaryValue);
      return this;
    }

    /**
     * Stores the given list as is, like the parent method, and returns this as Modifiable.
     */
    @Override
    public Modifiable images(ArrayList<String> images) {
      super.images(images);
      return this;
    }

    @Override
    public Modifiable addImagesItem(String imagesItem) {
      super.addImagesItem(imagesItem);
      return this;
    }

    /**
     * Covariant override returning the live ArrayList instead of the read-only view; dynamic
     * dispatch picks it even through a GenericEntry-typed reference, so such callers also receive
     * the editable list.
     */
    @Override
    public ArrayList<String> getImages() {
      return getImagesModifiable();
    }

    @Override
    public Modifiable nestedContent(ArrayList<Object> nestedContent) {
      super.nestedContent(nestedContent);
      return this;
    }

    @Override
    public Modifiable addNestedContentItem(Object nestedContentItem) {
      super.addNestedContentItem(nestedContentItem);
      return this;
    }

    /**
     * Like getImages here, returns the live list, or null when unset, so edits through it change
     * this entry directly.
     */
    @Override
    public ArrayList<Object> getNestedContent() {
      return getNestedContentModifiable();
    }
  }
}
