/*
 * Holds an opening status and a map from day keys to lists of FromTo ranges, both mapped by Gson
 * to JSON. The plain getter hands out a read-only view of the map, while getOpeningHoursModifiable
 * returns the stored map itself, and the setters store the given map by reference. Modifiable
 * copies the map into a new LinkedHashMap and overrides the plain getter to return the writable
 * map.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Whether a station is open, and its opening hours per day.
 */
public class OpeningInformation implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("status")
  private OpeningStatus status = null;

  /**
   * A LinkedHashMap keeps insertion order, so days come back and print in the order they were put
   * in.
   */
  @SerializedName("openingHours")
  private LinkedHashMap<String, List<FromTo>> openingHours = null;

  public OpeningInformation status(OpeningStatus status) {
    this.status = status;
    return this;
  }

  public OpeningStatus getStatus() {
    return status;
  }

  public void setStatus(OpeningStatus status) {
    this.status = status;
  }

  public OpeningInformation openingHours(LinkedHashMap<String, List<FromTo>> openingHours) {
    this.openingHours = openingHours;
    return this;
  }

  /** a read-only view, null when unset */
  public Map<String, List<FromTo>> getOpeningHours() {
    // Each call wraps the stored map anew; the view reflects later changes to that map, and the
    // lists inside it stay writable.
    return openingHours == null ? null : Collections.unmodifiableMap(openingHours);
  }

  public LinkedHashMap<String, List<FromTo>> getOpeningHoursModifiable() {
    return openingHours;
  }

  public void setOpeningHours(LinkedHashMap<String, List<FromTo>> openingHours) {
    this.openingHours = openingHours;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof OpeningInformation)) {
      return false;
    }
    OpeningInformation other = (OpeningInformation) o;
    return Objects.equals(this.status, other.status)
        && Objects.equals(this.openingHours, other.openingHours);
  }

  @Override
  public int hashCode() {
    return Objects.hash(status, openingHours);
  }

  @Override
  public String toString() {
    return "class OpeningInformation {\n"
        + "    status: " + toIndentedString(status) + "\n"
        + "    openingHours: " + toIndentedString(openingHours) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends OpeningInformation {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(OpeningInformation openingInformation) {
      if (openingInformation == null) {
        return;
      }
      setStatus(openingInformation.getStatus());
      // Builds a new LinkedHashMap from the entries, keeping day order, so adding or removing days
      // on the copy leaves the source map alone, but each day's List is the same object in both.
      setOpeningHours(openingInformation.getOpeningHours() == null ? null : new LinkedHashMap<>(openingInformation.getOpeningHours()));
    }

    @Override
    public Modifiable status(OpeningStatus status) {
      super.status(status);
      return this;
    }

    @Override
    public Modifiable openingHours(LinkedHashMap<String, List<FromTo>> openingHours) {
      super.openingHours(openingHours);
      return this;
    }

    @Override
    public LinkedHashMap<String, List<FromTo>> getOpeningHours() {
      // Returns the stored map itself rather than a view, so callers can put entries through the
      // plain getter; on a Modifiable with nothing set it returns null.
      return getOpeningHoursModifiable();
    }
  }
}
