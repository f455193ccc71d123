/*
 * Describes a span by its from and to strings plus a description, mapped by Gson and serializable.
 * from and to can be set fluently or through setters. description has only a getter, so it is
 * filled either by JSON or by the Modifiable copy constructor, which writes the field directly.
 * Equality, hashing and toString use only from and to.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * An opening time span.
 */
public class FromTo implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("from")
  private String from = null;

  @SerializedName("to")
  private String to = null;

  /**
   * Has no fluent setter and no setter; apart from JSON reading, only the Modifiable copy
   * constructor assigns it.
   */
  @SerializedName("description")
  private String description = null;

  public FromTo from(String from) {
    this.from = from;
    return this;
  }

  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public FromTo to(String to) {
    this.to = to;
    return this;
  }

  public String getTo() {
    return to;
  }

  public void setTo(String to) {
    this.to = to;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FromTo)) {
      return false;
    }
    FromTo other = (FromTo) o;
    // Description is left out, so spans with equal from and to are equal and hash alike whatever
    // their descriptions.
    return Objects.equals(this.from, other.from)
        && Objects.equals(this.to, other.to);
  }

  @Override
  public int hashCode() {
    return Objects.hash(from, to);
  }

  @Override
  public String toString() {
    return "class FromTo {\n"
        + "    from: " + toIndentedString(from) + "\n"
        + "    to: " + toIndentedString(to) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends FromTo {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(FromTo fromTo) {
      if (fromTo == null) {
        return;
      }
      setFrom(fromTo.getFrom());
      setTo(fromTo.getTo());
      // With no setter for description, the copy writes the field itself, which a nested class may
      // do with its enclosing class's private fields.
      super.description = fromTo.getDescription();
    }

    @Override
    public Modifiable from(String from) {
      super.from(from);
      return this;
    }

    @Override
    public Modifiable to(String to) {
      super.to(to);
      return this;
    }
  }
}
