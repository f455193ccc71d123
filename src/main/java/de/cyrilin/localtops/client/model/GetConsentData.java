/*
 * Wraps a single ConsentData under the JSON key data. It is set either fluently through data() or
 * through setData, and equality, hashing and toString look at that field alone. The Modifiable
 * subclass only narrows the fluent setter's return type to itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with the consent texts.
 */
public class GetConsentData implements Serializable {
  /**
   * Fixed Java serialization version; changing it stops earlier serialized instances from being
   * read back.
   */
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ConsentData data = null;

  public GetConsentData data(ConsentData data) {
    this.data = data;
    return this;
  }

  public ConsentData getData() {
    return data;
  }

  public void setData(ConsentData data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetConsentData)) {
      return false;
    }
    GetConsentData other = (GetConsentData) o;
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    // The inner object's text goes through toIndentedString, so its later lines gain four spaces
    // and stay under the data field.
    return "class GetConsentData {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetConsentData {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetConsentData getConsentData) {
      if (getConsentData == null) {
        return;
      }
      setData(getConsentData.getData());
    }

    /**
     * Delegates the assignment to the base class and returns this as a Modifiable so the chain
     * keeps its type.
     */
    @Override
    public Modifiable data(ConsentData data) {
      super.data(data);
      return this;
    }
  }
}
