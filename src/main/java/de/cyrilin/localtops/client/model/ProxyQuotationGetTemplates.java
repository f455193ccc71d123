/*
 * Holds the list of quotation templates that arrives under the JSON key "data", which Gson fills
 * by field name. Callers read the list either through getData, which gives a read-only view, or
 * through getDataModifiable, which gives the live list. Modifiable copies another instance into a
 * list of its own and returns that list from getData. equals, hashCode and toString depend only on
 * the list, so two responses holding equal templates in the same order are equal.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Response with the quotation request templates.
 */
public class ProxyQuotationGetTemplates implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<QuotationTemplate> data = null;

  public ProxyQuotationGetTemplates data(ArrayList<QuotationTemplate> data) {
    this.data = data;
    return this;
  }

  public ProxyQuotationGetTemplates addDataItem(QuotationTemplate dataItem) {
    // The list is created lazily, so an instance that never gets data still returns null from
    // getData rather than an empty list.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<QuotationTemplate> getData() {
    // A new wrapper is made on each call. It blocks changes through the view, but later changes
    // made through addDataItem or setData still show through it.
    return data == null ? null : Collections.unmodifiableList(data);
  }

  public ArrayList<QuotationTemplate> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<QuotationTemplate> data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProxyQuotationGetTemplates)) {
      return false;
    }
    ProxyQuotationGetTemplates other = (ProxyQuotationGetTemplates) o;
    // ArrayList equality is ordered, so the templates [A, B] and [B, A] make two unequal
    // responses.
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class ProxyQuotationGetTemplates {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ProxyQuotationGetTemplates {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ProxyQuotationGetTemplates proxyQuotationGetTemplates) {
      if (proxyQuotationGetTemplates == null) {
        return;
      }
      // The list is copied, so adding to the copy leaves the source's list untouched. The
      // QuotationTemplate objects themselves are shared between the two.
      setData(proxyQuotationGetTemplates.getData() == null ? null : new ArrayList<>(proxyQuotationGetTemplates.getData()));
    }

    @Override
    public Modifiable data(ArrayList<QuotationTemplate> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(QuotationTemplate dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public ArrayList<QuotationTemplate> getData() {
      // This covariant override hands out the live list, so callers of a Modifiable can add or
      // remove templates in place.
      return getDataModifiable();
    }
  }
}
