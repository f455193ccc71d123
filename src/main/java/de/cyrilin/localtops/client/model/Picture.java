/*
 * Holds one picture URL as a Gson-mapped bean. The fluent url(...) and the setter both write the
 * same field, and equals, hashCode and toString are built on that one field. The nested Modifiable
 * copies a Picture and overrides the fluent method so chains keep the subclass type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A picture of a directory record.
 */
public class Picture implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("url")
  private String url = null;

  public Picture url(String url) {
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
    // instanceof accepts subclasses, so a Modifiable and a plain Picture with the same URL are
    // equal.
    if (!(o instanceof Picture)) {
      return false;
    }
    Picture other = (Picture) o;
    return Objects.equals(this.url, other.url);
  }

  @Override
  public int hashCode() {
    return Objects.hash(url);
  }

  @Override
  public String toString() {
    return "class Picture {\n"
        + "    url: " + toIndentedString(url) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Picture {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Picture picture) {
      if (picture == null) {
        return;
      }
      setUrl(picture.getUrl());
    }

    @Override
    public Modifiable url(String url) {
      super.url(url);
      return this;
    }
  }
}
