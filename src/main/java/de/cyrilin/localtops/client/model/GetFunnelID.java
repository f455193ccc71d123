/*
 * Wraps a single FunnelID under the JSON key data. It is set fluently through data() or through
 * setData, and equality, hashing and toString look only at that field. Modifiable narrows the
 * fluent setter so chained calls stay typed as the subclass.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with the id of a started funnel.
 */
public class GetFunnelID implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Gson maps this field to and from the JSON key data, so renaming the field does not change the
   * payload.
   */
  @SerializedName("data")
  private FunnelID data = null;

  public GetFunnelID data(FunnelID data) {
    this.data = data;
    return this;
  }

  public FunnelID getData() {
    return data;
  }

  public void setData(FunnelID data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetFunnelID)) {
      return false;
    }
    GetFunnelID other = (GetFunnelID) o;
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    // Hashes the one field that equals compares; an unset FunnelID gives Objects.hash a result of
    // 31.
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetFunnelID {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetFunnelID {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetFunnelID getFunnelID) {
      if (getFunnelID == null) {
        return;
      }
      // The source's FunnelID is shared rather than copied, so changes to it appear in both
      // wrappers.
      setData(getFunnelID.getData());
    }

    @Override
    public Modifiable data(FunnelID data) {
      super.data(data);
      return this;
    }
  }
}
