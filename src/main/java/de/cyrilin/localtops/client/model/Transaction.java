/*
 * Holds a transaction's id and its created value as Gson-mapped strings. It has chaining setters,
 * value equality over both fields, and a multi-line text form. A Modifiable subclass copies both
 * fields and keeps chained calls typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A transaction.
 */
public class Transaction implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private String id = null;

  /**
   * created is kept as the raw string that Gson reads or writes. Nothing here parses or checks its
   * format, so any text is accepted.
   */
  @SerializedName("created")
  private String created = null;

  public Transaction id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Transaction created(String created) {
    this.created = created;
    return this;
  }

  public String getCreated() {
    return created;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Transaction)) {
      return false;
    }
    Transaction other = (Transaction) o;
    // Both fields must match, so the same id with a different created value counts as a different
    // transaction.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.created, other.created);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, created);
  }

  @Override
  public String toString() {
    return "class Transaction {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    created: " + toIndentedString(created) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Transaction {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Transaction transaction) {
      if (transaction == null) {
        return;
      }
      setId(transaction.getId());
      // Both values are immutable strings, so copying the references gives an independent copy.
      setCreated(transaction.getCreated());
    }

    @Override
    public Modifiable id(String id) {
      // Chaining entry that returns the Modifiable itself after the superclass stores the id.
      super.id(id);
      return this;
    }

    @Override
    public Modifiable created(String created) {
      super.created(created);
      return this;
    }
  }
}
