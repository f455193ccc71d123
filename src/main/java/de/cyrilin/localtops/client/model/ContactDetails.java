/*
 * Holds the phone, fax, mail and url of a directory record as four nullable strings, mapped by
 * Gson to keys of the same names. Each field has a fluent setter returning this, a getter and a
 * plain setter. equals, hashCode and toString cover all four fields. The Modifiable subclass
 * copies them and keeps fluent chains typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Contact details of a directory record.
 */
public class ContactDetails implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The contact fields are plain strings with no format check, so any text or null is stored as
   * given.
   */
  @SerializedName("phone")
  private String phone = null;

  @SerializedName("fax")
  private String fax = null;

  @SerializedName("mail")
  private String mail = null;

  @SerializedName("url")
  private String url = null;

  /**
   * Returns this so the four fields can be set in one chain.
   */
  public ContactDetails phone(String phone) {
    this.phone = phone;
    return this;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public ContactDetails fax(String fax) {
    this.fax = fax;
    return this;
  }

  public String getFax() {
    return fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public ContactDetails mail(String mail) {
    this.mail = mail;
    return this;
  }

  public String getMail() {
    return mail;
  }

  public void setMail(String mail) {
    this.mail = mail;
  }

  public ContactDetails url(String url) {
    this.url = url;
    return this;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses instanceof, so a Modifiable and a plain instance with equal fields are equal.
    if (!(o instanceof ContactDetails)) {
      return false;
    }
    ContactDetails other = (ContactDetails) o;
    // Comparison is exact string equality, so a trailing space is enough to make two otherwise
    // identical urls unequal.
    return Objects.equals(this.phone, other.phone)
        && Objects.equals(this.fax, other.fax)
        && Objects.equals(this.mail, other.mail)
        && Objects.equals(this.url, other.url);
  }

  @Override
  public int hashCode() {
    // Built from the same four fields as equals, keeping equal objects on equal hashes.
    return Objects.hash(phone, fax, mail, url);
  }

  @Override
  public String toString() {
    // Each field prints on its own line, with null shown as the word null.
    return "class ContactDetails {\n"
        + "    phone: " + toIndentedString(phone) + "\n"
        + "    fax: " + toIndentedString(fax) + "\n"
        + "    mail: " + toIndentedString(mail) + "\n"
        + "    url: " + toIndentedString(url) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ContactDetails {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ContactDetails contactDetails) {
      if (contactDetails == null) {
        return;
      }
      // Strings are immutable, so copying the references gives a copy that changes independently.
      setPhone(contactDetails.getPhone());
      setFax(contactDetails.getFax());
      setMail(contactDetails.getMail());
      setUrl(contactDetails.getUrl());
    }

    /**
     * Overridden only to return Modifiable, so chains keep the subclass type.
     */
    @Override
    public Modifiable phone(String phone) {
      super.phone(phone);
      return this;
    }

    @Override
    public Modifiable fax(String fax) {
      super.fax(fax);
      return this;
    }

    @Override
    public Modifiable mail(String mail) {
      super.mail(mail);
      return this;
    }

    @Override
    public Modifiable url(String url) {
      super.url(url);
      return this;
    }
  }
}
