/*
 * Describes one free appointment slot as two separate strings, a date and a time, each mapped by
 * Gson under its own JSON key. No parsing or validation happens here, so whatever text the JSON
 * holds is kept as given. Chaining setters, getters and void setters write the two fields, and
 * equals, hashCode and toString read both. Modifiable copies a slot and keeps its chaining setters
 * typed as itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A next free appointment slot.
 */
public class NextSlot implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("date")
  private String date = null;

  @SerializedName("time")
  private String time = null;

  public NextSlot date(String date) {
    this.date = date;
    return this;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public NextSlot time(String time) {
    this.time = time;
    return this;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof NextSlot)) {
      return false;
    }
    NextSlot other = (NextSlot) o;
    // Both parts must match as exact strings, so the same moment written in another format
    // compares unequal.
    return Objects.equals(this.date, other.date)
        && Objects.equals(this.time, other.time);
  }

  @Override
  public int hashCode() {
    return Objects.hash(date, time);
  }

  @Override
  public String toString() {
    return "class NextSlot {\n"
        + "    date: " + toIndentedString(date) + "\n"
        + "    time: " + toIndentedString(time) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends NextSlot {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(NextSlot nextSlot) {
      if (nextSlot == null) {
        return;
      }
      setDate(nextSlot.getDate());
      setTime(nextSlot.getTime());
    }

    @Override
    public Modifiable date(String date) {
      // Delegates to the parent setter and then returns this as Modifiable, so new
      // NextSlot.Modifiable(s).date(d).time(t) stays a Modifiable chain.
      super.date(date);
      return this;
    }

    @Override
    public Modifiable time(String time) {
      super.time(time);
      return this;
    }
  }
}
