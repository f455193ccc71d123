/*
 * Wraps a QuotationStep under the JSON key "data" so Gson can map a response envelope onto it, and
 * getData returns the step. The fluent method and the setter both replace the wrapped step, and
 * equality, hashing and text defer to the QuotationStep. The nested Modifiable copies the
 * reference and re-types the fluent method.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with a quotation request step.
 */
public class ProxyQuotationGetStep implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private QuotationStep data = null;

  public ProxyQuotationGetStep data(QuotationStep data) {
    this.data = data;
    return this;
  }

  public QuotationStep getData() {
    return data;
  }

  public void setData(QuotationStep data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProxyQuotationGetStep)) {
      return false;
    }
    ProxyQuotationGetStep other = (ProxyQuotationGetStep) o;
    // Equal when both steps are equal by QuotationStep.equals, or when both are null.
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    // A step whose text spans lines is shifted by toIndentedString, so its later lines sit four
    // spaces deeper under "data:".
    return "class ProxyQuotationGetStep {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ProxyQuotationGetStep {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ProxyQuotationGetStep proxyQuotationGetStep) {
      if (proxyQuotationGetStep == null) {
        return;
      }
      setData(proxyQuotationGetStep.getData());
    }

    @Override
    public Modifiable data(QuotationStep data) {
      super.data(data);
      return this;
    }
  }
}
