/*
 * Pairs a value string with a label string, serialized by Gson under the keys value and label.
 * Both fields take part in equals, hashCode and toString. Modifiable adds a field-by-field copy
 * constructor and keeps the fluent value and label calls returning Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * An answer choice of a quotation question.
 */
public class Choice implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * value and label are independent; nothing here requires either one to be set or keeps them in
   * step.
   */
  @SerializedName("value")
  private String value = null;

  @SerializedName("label")
  private String label = null;

  public Choice value(String value) {
    this.value = value;
    return this;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public Choice label(String label) {
    this.label = label;
    return this;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Choice)) {
      return false;
    }
    Choice other = (Choice) o;
    // Matching values alone are not enough: two choices with the same value but different labels
    // are unequal.
    return Objects.equals(this.value, other.value)
        && Objects.equals(this.label, other.label);
  }

  @Override
  public int hashCode() {
    // Objects.hash accepts nulls, so a Choice with both fields unset still hashes without error.
    return Objects.hash(value, label);
  }

  @Override
  public String toString() {
    return "class Choice {\n"
        + "    value: " + toIndentedString(value) + "\n"
        + "    label: " + toIndentedString(label) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // A label that contains a line break shows its later lines indented 4 spaces, so it stays
    // visually inside the braces.
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Choice {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Choice choice) {
      if (choice == null) {
        return;
      }
      setValue(choice.getValue());
      setLabel(choice.getLabel());
    }

    @Override
    public Modifiable value(String value) {
      super.value(value);
      return this;
    }

    @Override
    public Modifiable label(String label) {
      super.label(label);
      return this;
    }
  }
}
