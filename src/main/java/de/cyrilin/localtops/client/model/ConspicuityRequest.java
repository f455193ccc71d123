/*
 * Wraps a list of Conspicuity entries for one report call, mapped by Gson to the key
 * conspicuities. The list starts null and is either handed in whole or grown one entry at a time.
 * Readers get a read-only view, while getConspicuitiesModifiable and the Modifiable subclass
 * expose the backing ArrayList itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Reports conspicuities.
 */
public class ConspicuityRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("conspicuities")
  private ArrayList<Conspicuity> conspicuities = null;

  /**
   * Stores the caller's list itself, not a copy, so later edits by the caller show up in this
   * request.
   */
  public ConspicuityRequest conspicuities(ArrayList<Conspicuity> conspicuities) {
    this.conspicuities = conspicuities;
    return this;
  }

  public ConspicuityRequest addConspicuitiesItem(Conspicuity conspicuitiesItem) {
    // Creates the list on the first add. A null item is stored as an element like any other.
    if (this.conspicuities == null) {
      this.conspicuities = new ArrayList<>();
    }
    this.conspicuities.add(conspicuitiesItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<Conspicuity> getConspicuities() {
    // The view wraps the live list, so later adds show through it. An unset list returns null, not
    // an empty list.
    return conspicuities == null ? null : Collections.unmodifiableList(conspicuities);
  }

  public ArrayList<Conspicuity> getConspicuitiesModifiable() {
    return conspicuities;
  }

  public void setConspicuities(ArrayList<Conspicuity> conspicuities) {
    this.conspicuities = conspicuities;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ConspicuityRequest)) {
      return false;
    }
    ConspicuityRequest other = (ConspicuityRequest) o;
    // ArrayList.equals compares element by element in order, so the same entries in a different
    // order are unequal.
    return Objects.equals(this.conspicuities, other.conspicuities);
  }

  @Override
  public int hashCode() {
    return Objects.hash(conspicuities);
  }

  @Override
  public String toString() {
    return "class ConspicuityRequest {\n"
        + "    conspicuities: " + toIndentedString(conspicuities) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ConspicuityRequest {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ConspicuityRequest conspicuityRequest) {
      if (conspicuityRequest == null) {
        return;
      }
      // The copy gets a new ArrayList holding the same Conspicuity references. Adding or removing
      // entries on one request leaves the other alone, but editing a shared entry is seen by both.
      setConspicuities(conspicuityRequest.getConspicuities() == null ? null : new ArrayList<>(conspicuityRequest.getConspicuities()));
    }

    @Override
    public Modifiable conspicuities(ArrayList<Conspicuity> conspicuities) {
      super.conspicuities(conspicuities);
      return this;
    }

    @Override
    public Modifiable addConspicuitiesItem(Conspicuity conspicuitiesItem) {
      super.addConspicuitiesItem(conspicuitiesItem);
      return this;
    }

    @Override
    public ArrayList<Conspicuity> getConspicuities() {
      // A covariant override that returns the backing list, so changes made through it change this
      // request.
      return getConspicuitiesModifiable();
    }
  }
}
