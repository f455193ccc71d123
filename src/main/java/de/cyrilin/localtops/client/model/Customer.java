/*
 * Holds the customer behind a quotation request: a gender enum plus six nullable strings, all
 * mapped by Gson through @SerializedName keys. Fluent setters return this for chaining, and plain
 * getters and setters sit beside them. GenderEnum carries its own JSON string and adapter, so the
 * wire format holds that string rather than the constant name. equals, hashCode, toString and the
 * Modifiable copy constructor all walk the same seven fields, and a new field must be added to
 * each of them.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

/**
 * The customer of a quotation request.
 */
public class Customer implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Null until set. After reading JSON it is also null if the incoming string matches no
   * GenderEnum constant.
   */
  @SerializedName("gender")
  private GenderEnum gender = null;

  @SerializedName("firstName")
  private String firstName = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("city")
  private String city = null;

  /**
   * A String rather than a number, so a value such as "01234" keeps its leading zero.
   */
  @SerializedName("zip")
  private String zip = null;

  @SerializedName("phone")
  private String phone = null;

  /**
   * Returns this so a customer can be built in one chain, as in new
   * Customer().gender(GenderEnum.FEMALE).city("x").
   */
  public Customer gender(GenderEnum gender) {
    this.gender = gender;
    return this;
  }

  public GenderEnum getGender() {
    return gender;
  }

  public void setGender(GenderEnum gender) {
    this.gender = gender;
  }

  public Customer firstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public Customer name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Customer email(String email) {
    this.email = email;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public Customer city(String city) {
    this.city = city;
    return this;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public Customer zip(String zip) {
    this.zip = zip;
    return this;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public Customer phone(String phone) {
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
    // Uses instanceof, so a Modifiable and a plain Customer with equal fields are equal either way
    // round.
    if (!(o instanceof Customer)) {
      return false;
    }
    Customer other = (Customer) o;
    // gender compares by identity. The six strings compare exactly and case-sensitively, with two
    // nulls counting as equal.
    return Objects.equals(this.gender, other.gender)
        && Objects.equals(this.firstName, other.firstName)
        && Objects.equals(this.name, other.name)
        && Objects.equals(this.email, other.email)
        && Objects.equals(this.city, other.city)
        && Objects.equals(this.zip, other.zip)
        && Objects.equals(this.phone, other.phone);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals checks.
    return Objects.hash(gender, firstName, name, email, city, zip, phone);
  }

  @Override
  public String toString() {
    // gender prints its wire value, so FEMALE shows as "gender: Frau".
    return "class Customer {\n"
        + "    gender: " + toIndentedString(gender) + "\n"
        + "    firstName: " + toIndentedString(firstName) + "\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    email: " + toIndentedString(email) + "\n"
        + "    city: " + toIndentedString(city) + "\n"
        + "    zip: " + toIndentedString(zip) + "\n"
        + "    phone: " + toIndentedString(phone) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // Indents continuation lines by four spaces, so "a\nb" prints as "a\n    b".
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Customer {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Customer customer) {
      // A null source gives an empty instance instead of throwing.
      if (customer == null) {
        return;
      }
      // All seven values are an enum constant or strings, which are immutable, so the copy is
      // fully independent of the source.
      setGender(customer.getGender());
      setFirstName(customer.getFirstName());
      setName(customer.getName());
      setEmail(customer.getEmail());
      setCity(customer.getCity());
      setZip(customer.getZip());
      setPhone(customer.getPhone());
    }

    /**
     * Overridden only to return Modifiable, so a chain started on a Modifiable keeps that type.
     */
    @Override
    public Modifiable gender(GenderEnum gender) {
      super.gender(gender);
      return this;
    }

    @Override
    public Modifiable firstName(String firstName) {
      super.firstName(firstName);
      return this;
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable email(String email) {
      super.email(email);
      return this;
    }

    @Override
    public Modifiable city(String city) {
      super.city(city);
      return this;
    }

    @Override
    public Modifiable zip(String zip) {
      super.zip(zip);
      return this;
    }

    @Override
    public Modifiable phone(String phone) {
      super.phone(phone);
      return this;
    }
  }

  /** Gender */
  @JsonAdapter(GenderEnum.Adapter.class)
  public enum GenderEnum {
    /**
     * The constant names and the wire strings differ. JSON carries "Herr", "Frau" or "Divers", and
     * these read back as MALE, FEMALE or DIVERSE.
     */
    MALE("Herr"),
    FEMALE("Frau"),
    DIVERSE("Divers");

    private final String value;

    GenderEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /** the constant with this wire value, null for an unknown one */
    public static GenderEnum fromValue(String value) {
      // Exact, case-sensitive match, so "herr" or an unknown value returns null instead of
      // throwing.
      for (GenderEnum b : GenderEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<GenderEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final GenderEnum enumeration) throws IOException {
        // Writes getValue, so DIVERSE goes out as "Divers".
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public GenderEnum read(final JsonReader jsonReader) throws IOException {
        // Maps the next string token through fromValue, so an unrecognised gender becomes a null
        // field.
        return GenderEnum.fromValue(jsonReader.nextString());
      }
    }
  }
}
