/*
 * Gson-mapped wrapper for a list of Record objects under the "data" key. data() and addDataItem
 * build the list fluently, and addDataItem allocates it on first use. getData returns a cached
 * read-only view, while getDataModifiable and the nested Modifiable subclass return the live list.
 * equals, hashCode and toString depend only on that list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * List of records
 */

public class GetRecords implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<Record> data = null;

  /**
   * Transient cache pair: the unmodifiable view and the list it was built from. Neither field is
   * serialized.
   */
  private transient List<Record> dataUnmodifiable = null;
  private transient ArrayList<Record> dataReferencedByUnmodifiable = null;

  public GetRecords() {

  }


  public GetRecords data(ArrayList<Record> data) {

    this.data = data;
    return this;
  }

  public GetRecords addDataItem(Record dataItem) {
    // The list is allocated on the first add; an explicit null from data() or setData resets it,
    // so the next add begins a new list.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * List of records
   * @return data
  **/

  public List<Record> getData() {
    // The wrapper is rebuilt only when the field holds a different list object than before. Adding
    // to the same list needs no rebuild, because the wrapper is a live view.
    if (data != dataReferencedByUnmodifiable) {
      dataReferencedByUnmodifiable = data;
      dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
    }
    return dataUnmodifiable;
  }

  public ArrayList<Record> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Record> data) {

    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof lets a Modifiable instance equal a plain one that holds an equal list.
    if (!(o instanceof GetRecords)) {
      return false;
    }
    GetRecords getRecords = (GetRecords) o;
    return Objects.equals(this.data, getRecords.data);
  }


  @Override
  public int hashCode() {
    // A null list hashes to 31*1+0 = 31.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    return "class GetRecords {\n" +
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
    // Pushes every continuation line of the nested text four spaces to the right.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Variant whose getters return the modifiable collections.
   */
  public static class Modifiable extends GetRecords {

    public Modifiable() {
      super();
    }

    public Modifiable(GetRecords getRecords) {
      if (getRecords == null) {
        return;
      }
      // Shallow copy: a new ArrayList with the same Record objects. A null source or a null list
      // leaves data null.
      if (getRecords.getData() != null) {
        setData(new ArrayList<>(getRecords.getData()));
      }
    }

    @Override
    public Modifiable data(ArrayList<Record> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Record dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public ArrayList<Record> getData() {
      // Returns the live list rather than the read-only view, bypassing the cache entirely.
      return getDataModifiable();
    }

    @Override
    public void setData(ArrayList<Record> data) {
      super.setData(data);
    }

  }

}
