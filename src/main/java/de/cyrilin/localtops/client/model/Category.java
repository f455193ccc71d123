/*
 * Represents a category as a string id with a string name, mapped by Gson to the keys id and name.
 * Both fields start null. Any of the fluent methods, the setters or the Modifiable copy
 * constructor can fill them, and equals, hashCode and toString read them all.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A category of a directory record.
 */
public class Category implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * An unset id stays null, and equals treats null as a value: two categories with null ids and
   * the same name are equal.
   */
  @SerializedName("id")
  private String id = null;

  @SerializedName("name")
  private String name = null;

  public Category id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Category name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Category)) {
      return false;
    }
    Category other = (Category) o;
    // Using instanceof instead of a class check lets a Category and a Modifiable with the same id
    // and name compare equal in either order.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.name, other.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name);
  }

  @Override
  public String toString() {
    return "class Category {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Category {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Category category) {
      if (category == null) {
        return;
      }
      // Both fields are strings, which are immutable, so copying the references leaves nothing
      // shared that could change.
      setId(category.getId());
      setName(category.getName());
    }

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
  }
}
