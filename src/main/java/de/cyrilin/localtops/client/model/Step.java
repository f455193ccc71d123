/*
 * Describes one step of an appointment booking: a step key, a headline, a text, two Boolean flags
 * named quantity and duration, and a text for each flag. Gson binds every field to the JSON key of
 * the same name and leaves absent ones null. Each field has a getter (is-prefixed for the
 * Booleans), a setter and a fluent method returning this. equals, hashCode and toString cover all
 * seven fields. The nested Modifiable subclass copies a Step through the setters and keeps fluent
 * chains in its own type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A step of the appointment booking.
 */
public class Step implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("step")
  private String step = null;

  @SerializedName("headline")
  private String headline = null;

  @SerializedName("text")
  private String text = null;

  /**
   * A Boolean, not a boolean, so three states are possible: true, false, and null for a key
   * missing from the JSON.
   */
  @SerializedName("quantity")
  private Boolean quantity = null;

  @SerializedName("duration")
  private Boolean duration = null;

  @SerializedName("quantityText")
  private String quantityText = null;

  /**
   * durationText is a separate String, and nothing here ties it to the duration flag.
   */
  @SerializedName("durationText")
  private String durationText = null;

  public Step step(String step) {
    this.step = step;
    return this;
  }

  public String getStep() {
    return step;
  }

  public void setStep(String step) {
    this.step = step;
  }

  public Step headline(String headline) {
    this.headline = headline;
    return this;
  }

  public String getHeadline() {
    return headline;
  }

  public void setHeadline(String headline) {
    this.headline = headline;
  }

  public Step text(String text) {
    this.text = text;
    return this;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public Step quantity(Boolean quantity) {
    this.quantity = quantity;
    return this;
  }

  /**
   * Returns the boxed value, so a caller writing if (step.isQuantity()) gets a
   * NullPointerException when the flag is null. Boolean.TRUE.equals(...) avoids that.
   */
  public Boolean isQuantity() {
    return quantity;
  }

  public void setQuantity(Boolean quantity) {
    this.quantity = quantity;
  }

  public Step duration(Boolean duration) {
    this.duration = duration;
    return this;
  }

  /**
   * Follows the same three-state rule as isQuantity.
   */
  public Boolean isDuration() {
    return duration;
  }

  public void setDuration(Boolean duration) {
    this.duration = duration;
  }

  public Step quantityText(String quantityText) {
    this.quantityText = quantityText;
    return this;
  }

  public String getQuantityText() {
    return quantityText;
  }

  public void setQuantityText(String quantityText) {
    this.quantityText = quantityText;
  }

  public Step durationText(String durationText) {
    this.durationText = durationText;
    return this;
  }

  public String getDurationText() {
    return durationText;
  }

  public void setDurationText(String durationText) {
    this.durationText = durationText;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Step)) {
      return false;
    }
    Step other = (Step) o;
    // All seven fields must match. A null flag differs from false, so a step read without quantity
    // is unequal to one read with quantity false.
    return Objects.equals(this.step, other.step)
        && Objects.equals(this.headline, other.headline)
        && Objects.equals(this.text, other.text)
        && Objects.equals(this.quantity, other.quantity)
        && Objects.equals(this.duration, other.duration)
        && Objects.equals(this.quantityText, other.quantityText)
        && Objects.equals(this.durationText, other.durationText);
  }

  @Override
  public int hashCode() {
    return Objects.hash(step, headline, text, quantity, duration, quantityText, durationText);
  }

  @Override
  public String toString() {
    // Prints one labelled line per field in declaration order, e.g. a null quantity shows as "
    // quantity: null" and true shows as "    quantity: true".
    return "class Step {\n"
        + "    step: " + toIndentedString(step) + "\n"
        + "    headline: " + toIndentedString(headline) + "\n"
        + "    text: " + toIndentedString(text) + "\n"
        + "    quantity: " + toIndentedString(quantity) + "\n"
        + "    duration: " + toIndentedString(duration) + "\n"
        + "    quantityText: " + toIndentedString(quantityText) + "\n"
        + "    durationText: " + toIndentedString(durationText) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Step {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Step step) {
      if (step == null) {
        return;
      }
      setStep(step.getStep());
      setHeadline(step.getHeadline());
      setText(step.getText());
      // The Booleans are read through isQuantity and isDuration, their only getters, and a null is
      // copied as null.
      setQuantity(step.isQuantity());
      setDuration(step.isDuration());
      setQuantityText(step.getQuantityText());
      setDurationText(step.getDurationText());
    }

    @Override
    public Modifiable step(String step) {
      // Delegates to the parent and returns this typed as Modifiable, so chains keep the subtype.
      super.step(step);
      return this;
    }

    @Override
    public Modifiable headline(String headline) {
      super.headline(headline);
      return this;
    }

    @Override
    public Modifiable text(String text) {
      super.text(text);
      return this;
    }

    @Override
    public Modifiable quantity(Boolean quantity) {
      super.quantity(quantity);
      return this;
    }

    @Override
    public Modifiable duration(Boolean duration) {
      super.duration(duration);
      return this;
    }

    @Override
    public Modifiable quantityText(String quantityText) {
      super.quantityText(quantityText);
      return this;
    }

    @Override
    public Modifiable durationText(String durationText) {
      super.durationText(durationText);
      return this;
    }
  }
}
