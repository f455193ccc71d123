/*
 * Wraps a Customer under the JSON key "customer" as a Gson bean, so the request body is a single
 * object that holds that customer. The fluent method and the setter both replace the reference,
 * and equals, hashCode and toString defer to the Customer's own methods. The nested Modifiable
 * copies the reference and keeps fluent chains typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Sends the customer of a quotation request.
 */
public class ProxyQuotationCustomerRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Starts null. With Gson's default settings a null customer is left out, and the body serializes
   * as an empty object.
   */
  @SerializedName("customer")
  private Customer customer = null;

  public ProxyQuotationCustomerRequest customer(Customer customer) {
    this.customer = customer;
    return this;
  }

  public Customer getCustomer() {
    return customer;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProxyQuotationCustomerRequest)) {
      return false;
    }
    ProxyQuotationCustomerRequest other = (ProxyQuotationCustomerRequest) o;
    return Objects.equals(this.customer, other.customer);
  }

  @Override
  public int hashCode() {
    return Objects.hash(customer);
  }

  @Override
  public String toString() {
    return "class ProxyQuotationCustomerRequest {\n"
        + "    customer: " + toIndentedString(customer) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ProxyQuotationCustomerRequest {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ProxyQuotationCustomerRequest proxyQuotationCustomerRequest) {
      if (proxyQuotationCustomerRequest == null) {
        return;
      }
      // Shallow copy: both requests hold the same Customer, so changes to it through one show in
      // the other.
      setCustomer(proxyQuotationCustomerRequest.getCustomer());
    }

    @Override
    public Modifiable customer(Customer customer) {
      super.customer(customer);
      return this;
    }
  }
}
