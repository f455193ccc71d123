/*
 * Gson-mapped wrapper for a list of Transaction objects under the "data" key. Builders data() and
 * addDataItem set or extend the list, and addDataItem creates it when absent. getData returns a
 * read-only view cached for the current list reference, and getDataModifiable plus the nested
 * Modifiable subclass expose the list for mutation. Only this list decides equality, hash and
 * string form.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * List of transactions
 */

public class GetTransactionList implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<Transaction> data = null;

  /**
   * Transient cache fields that let repeated getData calls return the same wrapper object.
   */
  private transient List<Transaction> dataUnmodifiable = null;
  private transient ArrayList<Transaction> dataReferencedByUnmodifiable = null;

  public GetTransactionList() {

  }


  public GetTransactionList data(ArrayList<Transaction> data) {

    this.data = data;
    return this;
  }

  public GetTransactionList addDataItem(Transaction dataItem) {
    // Lazy allocation means a fresh instance needs no setData before adding items.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * List of transactions
   * @return data
  **/

  public List<Transaction> getData() {
    // Example: calling setData(listA) and then getData twice returns one wrapper. Calling
    // setData(listB) makes the next getData build a new one, even if listB equals listA.
    if (data != dataReferencedByUnmodifiable) {
      dataReferencedByUnmodifiable = data;
      dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
    }
    return dataUnmodifiable;
  }

  public ArrayList<Transaction> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Transaction> data) {

    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Subclass instances pass this check, so equality ignores the Modifiable distinction.
    if (!(o instanceof GetTransactionList)) {
      return false;
    }
    GetTransactionList getTransactionList = (GetTransactionList) o;
    return Objects.equals(this.data, getTransactionList.data);
  }


  @Override
  public int hashCode() {
    // Null data gives 31; an empty list gives 31 + 1 = 32.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    return "class GetTransactionList {\n" +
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
    // Indents nested lines four spaces deeper than the first.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Variant whose getters return the modifiable collections.
   */
  public static class Modifiable extends GetTransactionList {

    public Modifiable() {
      super();
    }

    public Modifiable(GetTransactionList getTransactionList) {
      if (getTransactionList == null) {
        return;
      }
      // Shallow copy into a separate ArrayList; the Transaction objects are shared between both
      // instances.
      if (getTransactionList.getData() != null) {
        setData(new ArrayList<>(getTransactionList.getData()));
      }
    }

    @Override
    public Modifiable data(ArrayList<Transaction> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Transaction dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public ArrayList<Transaction> getData() {
      // Returns the mutable list itself, not the cached view.
      return getDataModifiable();
    }

    @Override
    public void setData(ArrayList<Transaction> data) {
      super.setData(data);
    }

  }

}
