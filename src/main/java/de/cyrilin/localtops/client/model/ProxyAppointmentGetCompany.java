/*
 * Wraps a CompanyInfo under the JSON key "data" as a Gson bean, so a response envelope maps onto
 * this class and the payload is read with getData. equals, hashCode and toString delegate to the
 * wrapped object's own methods. The nested Modifiable copies the reference and keeps fluent chains
 * on the subclass type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with the company of an appointment provider.
 */
public class ProxyAppointmentGetCompany implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private CompanyInfo data = null;

  public ProxyAppointmentGetCompany data(CompanyInfo data) {
    this.data = data;
    return this;
  }

  public CompanyInfo getData() {
    return data;
  }

  public void setData(CompanyInfo data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProxyAppointmentGetCompany)) {
      return false;
    }
    ProxyAppointmentGetCompany other = (ProxyAppointmentGetCompany) o;
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class ProxyAppointmentGetCompany {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ProxyAppointmentGetCompany {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ProxyAppointmentGetCompany proxyAppointmentGetCompany) {
      if (proxyAppointmentGetCompany == null) {
        return;
      }
      // Only the reference is copied, so the copy and the source share one CompanyInfo, and any
      // change to that object shows in both.
      setData(proxyAppointmentGetCompany.getData());
    }

    @Override
    public Modifiable data(CompanyInfo data) {
      super.data(data);
      return this;
    }
  }
}
