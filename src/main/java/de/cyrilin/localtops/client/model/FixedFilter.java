/*
 * Holds one filter option (an id, a display name and a count) as a serializable bean whose JSON
 * keys Gson maps through the annotations. Each field has a fluent setter that returns the object
 * for chaining, plus a plain getter and setter. The nested Modifiable subclass narrows the fluent
 * setters' return type so chains keep the subtype. Equality, hash and text form all cover the
 * three fields, and a null field prints as null.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A filter value with the number of entries it matches.
 */
public class FixedFilter implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Gson reads and writes the field under this key; every field stays null until the JSON or a
   * setter supplies a value.
   */
  @SerializedName("id")
  private String id = null;

  @SerializedName("name")
  private String name = null;

  /**
   * Boxed so that an absent count stays null instead of becoming 0.
   */
  @SerializedName("count")
  private Integer count = null;

  public FixedFilter id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public FixedFilter name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public FixedFilter count(Integer count) {
    this.count = count;
    return this;
  }

  public Integer getCount() {
    return count;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses instanceof rather than a class check, so a Modifiable and a plain FixedFilter holding
    // the same values compare equal in both directions.
    if (!(o instanceof FixedFilter)) {
      return false;
    }
    FixedFilter other = (FixedFilter) o;
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.count, other.count);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, count);
  }

  @Override
  public String toString() {
    return "class FixedFilter {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    count: " + toIndentedString(count) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends FixedFilter {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(FixedFilter fixedFilter) {
      // Returning early keeps every field null, the same state the no-argument constructor gives.
      if (fixedFilter == null) {
        return;
      }
      setId(fixedFilter.getId());
      setName(fixedFilter.getName());
      setCount(fixedFilter.getCount());
    }

    /**
     * Covariant override: super stores the value, and returning this as Modifiable keeps a chain
     * such as new Modifiable().id(a).name(b) typed as Modifiable.
     */
    @Override
    public Modifiable id(String id) {
      super.id(id);
      return this;
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable count(Integer count) {
      super.count(count);
      return this;
    }
  }
}
