/*
 * Holds one consent choice, with its ID, title and description stored as strings mapped to JSON
 * keys for Gson. Fields are set through chaining methods that return this or through plain
 * setters. equals, hashCode and toString all cover the three fields, and Modifiable copies them
 * while keeping chaining typed as itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A consent choice.
 */
public class ConsentItem implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * ConsentGroup holds these items in its list, and that list's equality relies on the equals
   * below.
   */
  @SerializedName("consentId")
  private String consentId = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("description")
  private String description = null;

  public ConsentItem consentId(String consentId) {
    this.consentId = consentId;
    return this;
  }

  public String getConsentId() {
    return consentId;
  }

  public void setConsentId(String consentId) {
    this.consentId = consentId;
  }

  public ConsentItem title(String title) {
    this.title = title;
    return this;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ConsentItem description(String description) {
    this.description = description;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ConsentItem)) {
      return false;
    }
    ConsentItem other = (ConsentItem) o;
    // All three fields must match, so two items with the same consentId but different titles are
    // unequal.
    return Objects.equals(this.consentId, other.consentId)
        && Objects.equals(this.title, other.title)
        && Objects.equals(this.description, other.description);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields as equals, so equal items always share a hash code.
    return Objects.hash(consentId, title, description);
  }

  @Override
  public String toString() {
    // Null fields print as the word null rather than throwing an exception.
    return "class ConsentItem {\n"
        + "    consentId: " + toIndentedString(consentId) + "\n"
        + "    title: " + toIndentedString(title) + "\n"
        + "    description: " + toIndentedString(description) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ConsentItem {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ConsentItem consentItem) {
      if (consentItem == null) {
        return;
      }
      // Strings cannot be changed, so copying the three references gives a fully independent item.
      setConsentId(consentItem.getConsentId());
      setTitle(consentItem.getTitle());
      setDescription(consentItem.getDescription());
    }

    @Override
    public Modifiable consentId(String consentId) {
      super.consentId(consentId);
      return this;
    }

    @Override
    public Modifiable title(String title) {
      super.title(title);
      return this;
    }

    @Override
    public Modifiable description(String description) {
      super.description(description);
      return this;
    }
  }
}
