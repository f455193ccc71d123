/*
 * Describes a bookable staff member with id, name, picture, email and phone, each a string bound
 * by Gson to the JSON key of the same name and null when absent. Each field has a getter, a setter
 * and a fluent method that returns this. equals, hashCode and toString all cover the five fields.
 * The nested Modifiable subclass copies a Staff through the setters and re-declares every fluent
 * method with its own return type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A staff member who can be booked.
 */
public class Staff implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private String id = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("picture")
  private String picture = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("phone")
  private String phone = null;

  public Staff id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Staff name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Staff picture(String picture) {
    this.picture = picture;
    return this;
  }

  public String getPicture() {
    return picture;
  }

  public void setPicture(String picture) {
    this.picture = picture;
  }

  public Staff email(String email) {
    this.email = email;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public Staff phone(String phone) {
    this.phone = phone;
    return this;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Staff)) {
      return false;
    }
    Staff other = (Staff) o;
    // Compares every field, not only id, so two entries with the same id but a different phone are
    // unequal.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.picture, other.picture)
        && Objects.equals(this.email, other.email)
        && Objects.equals(this.phone, other.phone);
  }

  @Override
  public int hashCode() {
    // Built from the same five fields as equals. Changing any field of an object held in a hash
    // set or used as a map key changes its hash and can hide it there.
    return Objects.hash(id, name, picture, email, phone);
  }

  @Override
  public String toString() {
    return "class Staff {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    picture: " + toIndentedString(picture) + "\n"
        + "    email: " + toIndentedString(email) + "\n"
        + "    phone: " + toIndentedString(phone) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Staff {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Staff staff) {
      if (staff == null) {
        return;
      }
      // Strings are immutable, so sharing the references is enough for the copy to change
      // independently of its source.
      setId(staff.getId());
      setName(staff.getName());
      setPicture(staff.getPicture());
      setEmail(staff.getEmail());
      setPhone(staff.getPhone());
    }

    @Override
    public Modifiable id(String id) {
      // The parent sets the field, and returning this as Modifiable lets chains like new
      // Modifiable().id(x).email(y) keep the subtype.
      super.id(id);
      return this;
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable picture(String picture) {
      super.picture(picture);
      return this;
    }

    @Override
    public Modifiable email(String email) {
      super.email(email);
      return this;
    }

    @Override
    public Modifiable phone(String phone) {
      super.phone(phone);
      return this;
    }
  }
}
