/*
 * Holds a Gson-mapped payload with an ordered list of Offer items under "data" and an
 * insertion-ordered, string-keyed map of Backfill entries under "backfill". The fluent
 * data()/backfill() setters and the addDataItem/putBackfillItem helpers build the payload, and the
 * helpers create the collection on first use. The plain getters return read-only views that are
 * cached per underlying collection reference. The ...Modifiable getters and the nested Modifiable
 * subclass expose the live collections instead. equals, hashCode and toString consider only the
 * two serialized fields, never the cached views.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GetOffersList implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<Offer> data = null;

  @SerializedName("backfill")
  private LinkedHashMap<String, Backfill> backfill = null;

  /**
   * Cached read-only views and the collections they wrap. They are transient, so neither Java
   * serialization nor Gson's default exclusion writes them, and "data" and "backfill" stay the
   * only persisted state.
   */
  private transient List<Offer> dataUnmodifiable = null;
  private transient ArrayList<Offer> dataReferencedByUnmodifiable = null;
  private transient Map<String, Backfill> backfillUnmodifiable = null;
  private transient Map<String, Backfill> backfillReferencedByUnmodifiable = null;

  public GetOffersList() {

  }


  public GetOffersList data(ArrayList<Offer> data) {

    this.data = data;
    return this;
  }

  public GetOffersList addDataItem(Offer dataItem) {
    // Creates the list lazily so a freshly constructed instance can be filled item by item. After
    // data(null) or setData(null), the next add starts over with a new empty list.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * Get data
   * @return data
  **/

  public List<Offer> getData() {
    // The view is rebuilt only when the field now points at a different list object (identity, not
    // equals). Passing a new list to setData or data() therefore invalidates the cache. Items
    // appended to the same list through addDataItem still show through the existing view, because
    // it wraps the list rather than copying it.
    if (data != dataReferencedByUnmodifiable) {
      dataReferencedByUnmodifiable = data;
      dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
    }
    return dataUnmodifiable;
  }

  public ArrayList<Offer> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Offer> data) {

    this.data = data;
  }

  public GetOffersList backfill(LinkedHashMap<String, Backfill> backfill) {

    this.backfill = backfill;
    return this;
  }

  public GetOffersList putBackfillItem(String key, Backfill backfillItem) {
    if (this.backfill == null) {
      this.backfill = new LinkedHashMap<>();
    }
    // LinkedHashMap.put on an existing key replaces the value but keeps the key's original
    // position in iteration order.
    this.backfill.put(key, backfillItem);
    return this;
  }

   /**
   * Get backfill
   * @return backfill
  **/

  public Map<String, Backfill> getBackfill() {
    // Same identity check as getData: a new map set through backfill() or setBackfill gets a fresh
    // wrapper, while entries put into the current map appear in the cached one. Returns null while
    // no map is set.
    if (backfill != backfillReferencedByUnmodifiable) {
      backfillReferencedByUnmodifiable = backfill;
      backfillUnmodifiable = backfill == null ? null : Collections.unmodifiableMap(backfill);
    }
    return backfillUnmodifiable;
  }

  /**
   * Returns the live map, so edits made here are visible through the wrapper from getBackfill.
   */
  public Map<String, Backfill> getBackfillModifiable() {
    return backfill;
  }

  public void setBackfill(LinkedHashMap<String, Backfill> backfill) {

    this.backfill = backfill;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Using instanceof instead of a class comparison lets a Modifiable and a plain instance with
    // equal collections compare equal in both directions.
    if (!(o instanceof GetOffersList)) {
      return false;
    }
    GetOffersList getOffersList = (GetOffersList) o;
    return Objects.equals(this.data, getOffersList.data) &&
        Objects.equals(this.backfill, getOffersList.backfill);
  }


  @Override
  public int hashCode() {
    // With both fields null this is Arrays.hashCode of two nulls: 31*1+0 = 31, then 31*31+0 = 961.
    return Objects.hash(data, backfill);
  }


  @Override
  public String toString() {
    return "class GetOffersList {\n" +
            "    data: " + toIndentedString(data) + "\n" +
            "    backfill: " + toIndentedString(backfill) + "\n" +
            "}";
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested output, so a value printing "a\nb" becomes "a\n    b" and its continuation
    // lines sit one level deeper than the "    data: " prefix.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Variant whose getters return the modifiable collections.
   */
  public static class Modifiable extends GetOffersList {

    public Modifiable() {
      super();
    }

    public Modifiable(GetOffersList getOffersList) {
      if (getOffersList == null) {
        return;
      }
      // Reads the source through getData, which returns the raw list if the source is itself
      // Modifiable. The new ArrayList or LinkedHashMap holds the same element objects but is a
      // separate container, so later adds to the source do not reach this copy. A null source or
      // null collections leave the fields null.
      if (getOffersList.getData() != null) {
        setData(new ArrayList<>(getOffersList.getData()));
      }
      if (getOffersList.getBackfill() != null) {
        setBackfill(new LinkedHashMap<>(getOffersList.getBackfill()));
      }
    }

    @Override
    public Modifiable data(ArrayList<Offer> data) {
      // Narrows the return type so chained calls keep the Modifiable type.
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Offer dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public Modifiable backfill(LinkedHashMap<String, Backfill> backfill) {
      super.backfill(backfill);
      return this;
    }

    @Override
    public Modifiable putBackfillItem(String key, Backfill backfillItem) {
      super.putBackfillItem(key, backfillItem);
      return this;
    }

    @Override
    public ArrayList<Offer> getData() {
      // Covariant override that hands out the live list instead of the cached read-only view,
      // letting callers mutate it directly.
      return getDataModifiable();
    }

    @Override
    public void setData(ArrayList<Offer> data) {
      super.setData(data);
    }

    @Override
    public Map<String, Backfill> getBackfill() {
      return getBackfillModifiable();
    }

    @Override
    public void setBackfill(LinkedHashMap<String, Backfill> backfill) {
      super.setBackfill(backfill);
    }

  }

}
