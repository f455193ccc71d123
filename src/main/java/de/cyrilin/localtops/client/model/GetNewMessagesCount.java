/*
 * Holds one NewMessagesCount under the JSON key data, which Gson maps through the annotated field.
 * The fluent data() returns this and setData returns nothing; both write the same field. Equality,
 * hashing and toString rest on that field only, and the Modifiable subclass keeps data() typed as
 * itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Response with the number of new follow-up messages.
 */
public class GetNewMessagesCount implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private NewMessagesCount data = null;

  /**
   * Returns this so the setter can be chained after construction.
   */
  public GetNewMessagesCount data(NewMessagesCount data) {
    this.data = data;
    return this;
  }

  public NewMessagesCount getData() {
    return data;
  }

  public void setData(NewMessagesCount data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetNewMessagesCount)) {
      return false;
    }
    GetNewMessagesCount other = (GetNewMessagesCount) o;
    // Objects.equals treats two unset values as equal and otherwise defers to
    // NewMessagesCount.equals.
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetNewMessagesCount {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetNewMessagesCount {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetNewMessagesCount getNewMessagesCount) {
      if (getNewMessagesCount == null) {
        return;
      }
      // The NewMessagesCount reference passes through unchanged, so both wrappers share the same
      // object.
      setData(getNewMessagesCount.getData());
    }

    @Override
    public Modifiable data(NewMessagesCount data) {
      super.data(data);
      return this;
    }
  }
}
