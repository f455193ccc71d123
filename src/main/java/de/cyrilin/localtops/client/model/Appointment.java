/*
 * Carries a provider name and a URL as two strings that Gson binds to the JSON keys provider and
 * url. Value semantics come from equals and hashCode over both fields. Modifiable copies a source
 * field by field and narrows the fluent return type, so chains keep the subclass.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * An appointment link of a directory record.
 */
public class Appointment implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("provider")
  private String provider = null;

  @SerializedName("url")
  private String url = null;

  /**
   * Fluent setter: it assigns and returns this, so calls chain, e.g. new
   * Appointment().provider(p).url(u).
   */
  public Appointment provider(String provider) {
    this.provider = provider;
    return this;
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public Appointment url(String url) {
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
    if (!(o instanceof Appointment)) {
      return false;
    }
    Appointment other = (Appointment) o;
    // Both fields must match, and two nulls count as equal; instanceof lets a Modifiable equal a
    // plain Appointment.
    return Objects.equals(this.provider, other.provider)
        && Objects.equals(this.url, other.url);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal objects always have equal hashes.
    return Objects.hash(provider, url);
  }

  @Override
  public String toString() {
    return "class Appointment {\n"
        + "    provider: " + toIndentedString(provider) + "\n"
        + "    url: " + toIndentedString(url) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // A two-line value keeps its second line indented 4 spaces, aligned under its field label;
    // null prints as the word null.
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Appointment {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Appointment appointment) {
      if (appointment == null) {
        return;
      }
      setProvider(appointment.getProvider());
      setUrl(appointment.getUrl());
    }

    @Override
    public Modifiable provider(String provider) {
      super.provider(provider);
      return this;
    }

    @Override
    public Modifiable url(String url) {
      super.url(url);
      return this;
    }
  }
}
