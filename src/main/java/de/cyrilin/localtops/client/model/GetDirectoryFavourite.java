/*
 * Holds one DirectoryFavourite under the JSON key data, written and read by Gson through the
 * annotated field. Callers set it fluently via data() or via setData. equals, hashCode and
 * toString rely only on that field, and the Modifiable subclass repeats data() with itself as
 * return type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with a saved directory favourite.
 */
public class GetDirectoryFavourite implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private DirectoryFavourite data = null;

  public GetDirectoryFavourite data(DirectoryFavourite data) {
    this.data = data;
    return this;
  }

  public DirectoryFavourite getData() {
    return data;
  }

  public void setData(DirectoryFavourite data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof also accepts the Modifiable subclass, so a Modifiable and a plain instance with
    // equal data are equal.
    if (!(o instanceof GetDirectoryFavourite)) {
      return false;
    }
    GetDirectoryFavourite other = (GetDirectoryFavourite) o;
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    // Kept in step with equals by hashing the same field; unset data hashes to 31.
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetDirectoryFavourite {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetDirectoryFavourite {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetDirectoryFavourite getDirectoryFavourite) {
      if (getDirectoryFavourite == null) {
        return;
      }
      // The DirectoryFavourite reference is handed over as is, so both wrappers share one object.
      setData(getDirectoryFavourite.getData());
    }

    @Override
    public Modifiable data(DirectoryFavourite data) {
      super.data(data);
      return this;
    }
  }
}
