/*
 * Wraps a BookedAppointment under the JSON key "data" so Gson can map a response envelope onto it.
 * The fluent method and the setter both replace the wrapped object, and equality and hashing defer
 * to it. The nested Modifiable copies the reference and re-types the fluent method.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with the booked appointment.
 */
public class ProxyAppointmentPostAppointment implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private BookedAppointment data = null;

  public ProxyAppointmentPostAppointment data(BookedAppointment data) {
    this.data = data;
    return this;
  }

  public BookedAppointment getData() {
    return data;
  }

  public void setData(BookedAppointment data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProxyAppointmentPostAppointment)) {
      return false;
    }
    ProxyAppointmentPostAppointment other = (ProxyAppointmentPostAppointment) o;
    // Two wrappers are equal when their BookedAppointment objects are equal by that class's
    // equals, or when both are null.
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class ProxyAppointmentPostAppointment {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ProxyAppointmentPostAppointment {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ProxyAppointmentPostAppointment proxyAppointmentPostAppointment) {
      if (proxyAppointmentPostAppointment == null) {
        return;
      }
      // Shallow copy: the source and the copy hold the same BookedAppointment object.
      setData(proxyAppointmentPostAppointment.getData());
    }

    @Override
    public Modifiable data(BookedAppointment data) {
      super.data(data);
      return this;
    }
  }
}
