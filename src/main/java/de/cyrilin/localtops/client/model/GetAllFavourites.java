/*
 * Wraps one AllFavouritesList under the JSON key data, which Gson fills through the annotated
 * field and callers set through the fluent data() or plain setData. Equality, hashing and toString
 * all rest on that single field, and toString indents the inner object's text one level deeper.
 * The Modifiable subclass repeats the fluent setter with its own return type, so a chain of calls
 * stays typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with all favourites of the client.
 */
public class GetAllFavourites implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private AllFavouritesList data = null;

  public GetAllFavourites data(AllFavouritesList data) {
    this.data = data;
    return this;
  }

  public AllFavouritesList getData() {
    return data;
  }

  public void setData(AllFavouritesList data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetAllFavourites)) {
      return false;
    }
    GetAllFavourites other = (GetAllFavourites) o;
    // The instanceof test, not a class comparison, lets a Modifiable equal a plain
    // GetAllFavourites that holds equal data.
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetAllFavourites {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // For example, a value printing as the lines "a" and "b" comes out as "a", a newline, four
    // spaces and "b", so nested lines sit under the field that holds them.
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetAllFavourites {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetAllFavourites getAllFavourites) {
      if (getAllFavourites == null) {
        return;
      }
      setData(getAllFavourites.getData());
    }

    @Override
    public Modifiable data(AllFavouritesList data) {
      super.data(data);
      return this;
    }
  }
}
