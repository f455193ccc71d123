/*
 * Groups a description string with a list of Offer objects under the JSON keys description and
 * data. The list stays null until it is set or first added to. The base getter hands out a
 * read-only view, while getDataModifiable and the Modifiable subclass expose the live list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Offers of another source that fill up a short list.
 */
public class Backfill implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("description")
  private String description = null;

  /**
   * setData and data store the given list without copying, so the caller and this object then
   * share it.
   */
  @SerializedName("data")
  private ArrayList<Offer> data = null;

  public Backfill description(String description) {
    this.description = description;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Backfill data(ArrayList<Offer> data) {
    this.data = data;
    return this;
  }

  public Backfill addDataItem(Offer dataItem) {
    // Lazily creates the list, so addDataItem on a fresh object gives a one-element list instead
    // of failing on null.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<Offer> getData() {
    return data == null ? null : Collections.unmodifiableList(data);
  }

  public ArrayList<Offer> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Offer> data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Backfill)) {
      return false;
    }
    Backfill other = (Backfill) o;
    // Lists compare by ArrayList.equals, meaning the same size and pairwise equal Offers in the
    // same order; a null list differs from an empty one.
    return Objects.equals(this.description, other.description)
        && Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(description, data);
  }

  @Override
  public String toString() {
    return "class Backfill {\n"
        + "    description: " + toIndentedString(description) + "\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Backfill {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Backfill backfill) {
      if (backfill == null) {
        return;
      }
      setDescription(backfill.getDescription());
      // The new list holds the same Offer objects, so changing an Offer through the copy also
      // changes it in the source.
      setData(backfill.getData() == null ? null : new ArrayList<>(backfill.getData()));
    }

    @Override
    public Modifiable description(String description) {
      super.description(description);
      return this;
    }

    @Override
    public Modifiable data(ArrayList<Offer> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Offer dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public ArrayList<Offer> getData() {
      return getDataModifiable();
    }
  }
}
