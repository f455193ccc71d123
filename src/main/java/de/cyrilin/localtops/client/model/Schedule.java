/*
 * Holds one show's start time and hall as plain strings, which Gson binds to the JSON keys
 * startTime and hall. Each field has a getter, a setter and a fluent method that returns this so
 * calls can be chained. equals, hashCode and toString all cover both fields. The nested Modifiable
 * subclass re-declares the fluent methods with its own return type and can be built as a
 * field-by-field copy of any Schedule.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A show of a movie.
 */
public class Schedule implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("startTime")
  private String startTime = null;

  @SerializedName("hall")
  private String hall = null;

  public Schedule startTime(String startTime) {
    this.startTime = startTime;
    return this;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public Schedule hall(String hall) {
    this.hall = hall;
    return this;
  }

  public String getHall() {
    return hall;
  }

  public void setHall(String hall) {
    this.hall = hall;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Schedule)) {
      return false;
    }
    Schedule other = (Schedule) o;
    // Two schedules are equal when both fields match, with null matching only null. instanceof
    // also admits a Modifiable, so a copy equals its source.
    return Objects.equals(this.startTime, other.startTime)
        && Objects.equals(this.hall, other.hall);
  }

  @Override
  public int hashCode() {
    return Objects.hash(startTime, hall);
  }

  @Override
  public String toString() {
    return "class Schedule {\n"
        + "    startTime: " + toIndentedString(startTime) + "\n"
        + "    hall: " + toIndentedString(hall) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Schedule {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Schedule schedule) {
      if (schedule == null) {
        return;
      }
      setStartTime(schedule.getStartTime());
      setHall(schedule.getHall());
    }

    @Override
    public Modifiable startTime(String startTime) {
      // Returning this after the super call keeps a chain typed as Modifiable, e.g. new
      // Modifiable().startTime(a).hall(b).
      super.startTime(startTime);
      return this;
    }

    @Override
    public Modifiable hall(String hall) {
      super.hall(hall);
      return this;
    }
  }
}
