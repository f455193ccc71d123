/*
 * Pairs a past fuel price with its date as a Gson bean under the keys "price" and "date", keeping
 * the date as the raw JSON string without parsing it. Fluent methods and setters write the same
 * fields. equals and hashCode compare both fields and count two nulls as equal. The nested
 * Modifiable copies an item and re-types the fluent methods for chaining.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A fuel price of the past.
 */
public class PriceHistoryItem implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Boxed, so an absent price can be told apart from 0.0.
   */
  @SerializedName("price")
  private Double price = null;

  @SerializedName("date")
  private String date = null;

  public PriceHistoryItem price(Double price) {
    this.price = price;
    return this;
  }

  public Double getPrice() {
    return price;
  }

  public void setPrice(Double price) {
    this.price = price;
  }

  public PriceHistoryItem date(String date) {
    this.date = date;
    return this;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PriceHistoryItem)) {
      return false;
    }
    PriceHistoryItem other = (PriceHistoryItem) o;
    // The date is compared as text, so two strings that name the same day in different formats
    // count as unequal.
    return Objects.equals(this.price, other.price)
        && Objects.equals(this.date, other.date);
  }

  @Override
  public int hashCode() {
    return Objects.hash(price, date);
  }

  @Override
  public String toString() {
    // Each field goes through toIndentedString, which prints a null field as the word "null".
    return "class PriceHistoryItem {\n"
        + "    price: " + toIndentedString(price) + "\n"
        + "    date: " + toIndentedString(date) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends PriceHistoryItem {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(PriceHistoryItem priceHistoryItem) {
      if (priceHistoryItem == null) {
        return;
      }
      setPrice(priceHistoryItem.getPrice());
      setDate(priceHistoryItem.getDate());
    }

    @Override
    public Modifiable price(Double price) {
      super.price(price);
      return this;
    }

    @Override
    public Modifiable date(String date) {
      super.date(date);
      return this;
    }
  }
}
