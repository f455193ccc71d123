/*
 * Gson-mapped wrapper for a list of strings under the "data" key. Strings are added one at a time
 * through addDataItem, which creates the list when missing, or supplied as a whole through
 * data()/setData. getData returns a read-only view cached per list reference, while
 * getDataModifiable and the nested Modifiable subclass expose the list itself. Equality, hash and
 * text form depend only on that list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * List of spam numbers
 */

public class GetSpamNumbers implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<String> data = null;

  /**
   * Cached view and its source reference; transient, so only "data" is written out.
   */
  private transient List<String> dataUnmodifiable = null;
  private transient ArrayList<String> dataReferencedByUnmodifiable = null;

  public GetSpamNumbers() {

  }


  public GetSpamNumbers data(ArrayList<String> data) {

    this.data = data;
    return this;
  }

  public GetSpamNumbers addDataItem(String dataItem) {
    // Creates the list on first add. ArrayList keeps duplicate strings, so adding the same value
    // twice stores it twice.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * List of spam numbers
   * @return data
  **/

  public List<String> getData() {
    // Checks identity, not contents: setting a new list object forces a new wrapper, while
    // appending to the current list does not.
    if (data != dataReferencedByUnmodifiable) {
      dataReferencedByUnmodifiable = data;
      dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
    }
    return dataUnmodifiable;
  }

  public ArrayList<String> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<String> data) {

    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Accepts subclasses, so a Modifiable with the same strings is equal.
    if (!(o instanceof GetSpamNumbers)) {
      return false;
    }
    GetSpamNumbers getSpamNumbers = (GetSpamNumbers) o;
    return Objects.equals(this.data, getSpamNumbers.data);
  }


  @Override
  public int hashCode() {
    // With data ["a"], the result is 31 + (31*1 + "a".hashCode()) = 31 + 31 + 97 = 159.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    return "class GetSpamNumbers {\n" +
            "    data: " + toIndentedString(data) + "\n" +
            "}";
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Keeps multi-line nested output indented by four spaces under its field label.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Variant whose getters return the modifiable collections.
   */
  public static class Modifiable extends GetSpamNumbers {

    public Modifiable() {
      super();
    }

    public Modifiable(GetSpamNumbers getSpamNumbers) {
      if (getSpamNumbers == null) {
        return;
      }
      // Copies the strings into a new ArrayList, giving this instance its own list; a null source
      // or null list leaves data null.
      if (getSpamNumbers.getData() != null) {
        setData(new ArrayList<>(getSpamNumbers.getData()));
      }
    }

    @Override
    public Modifiable data(ArrayList<String> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(String dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public ArrayList<String> getData() {
      // Gives the live list, so edits change what gets serialized.
      return getDataModifiable();
    }

    @Override
    public void setData(ArrayList<String> data) {
      super.setData(data);
    }

  }

}
