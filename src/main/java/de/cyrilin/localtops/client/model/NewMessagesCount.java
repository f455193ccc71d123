/*
 * Carries the number of new follow-up messages as one nullable Integer, mapped by Gson to the JSON
 * key numberOfNewMessages. A chaining setter, a getter and a void setter share that field, and
 * equals, hashCode and toString are built on it alone. The Modifiable subclass copies a count and
 * returns itself from the chaining setter.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Number of new follow-up messages.
 */
public class NewMessagesCount implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Boxed and initialised to null, so a missing key reads back as null rather than 0, and unboxing
   * it then throws NullPointerException.
   */
  @SerializedName("numberOfNewMessages")
  private Integer numberOfNewMessages = null;

  public NewMessagesCount numberOfNewMessages(Integer numberOfNewMessages) {
    this.numberOfNewMessages = numberOfNewMessages;
    return this;
  }

  public Integer getNumberOfNewMessages() {
    return numberOfNewMessages;
  }

  public void setNumberOfNewMessages(Integer numberOfNewMessages) {
    this.numberOfNewMessages = numberOfNewMessages;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof NewMessagesCount)) {
      return false;
    }
    NewMessagesCount other = (NewMessagesCount) o;
    // An unset count and a count of 0 are not equal, since Objects.equals treats null and Integer
    // 0 as different.
    return Objects.equals(this.numberOfNewMessages, other.numberOfNewMessages);
  }

  @Override
  public int hashCode() {
    return Objects.hash(numberOfNewMessages);
  }

  @Override
  public String toString() {
    return "class NewMessagesCount {\n"
        + "    numberOfNewMessages: " + toIndentedString(numberOfNewMessages) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends NewMessagesCount {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(NewMessagesCount newMessagesCount) {
      if (newMessagesCount == null) {
        return;
      }
      setNumberOfNewMessages(newMessagesCount.getNumberOfNewMessages());
    }

    @Override
    public Modifiable numberOfNewMessages(Integer numberOfNewMessages) {
      super.numberOfNewMessages(numberOfNewMessages);
      return this;
    }
  }
}
