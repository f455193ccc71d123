/*
 * Gson-mapped wrapper for a list of Schedule objects under the "data" key. Items are set in bulk
 * through data()/setData or appended through addDataItem, which creates the list on first use.
 * getData hands out an unmodifiable view, cached for as long as the field refers to the same list.
 * getDataModifiable and the nested Modifiable subclass give direct access. Only the list takes
 * part in equals, hashCode and toString.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Arrays items
 */

public class GetSchedule implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<Schedule> data = null;

  /**
   * Transient cache: the read-only view plus the list reference it was made from.
   */
  private transient List<Schedule> dataUnmodifiable = null;
  private transient ArrayList<Schedule> dataReferencedByUnmodifiable = null;

  public GetSchedule() {

  }


  public GetSchedule data(ArrayList<Schedule> data) {

    this.data = data;
    return this;
  }

  public GetSchedule addDataItem(Schedule dataItem) {
    // Lazily allocates the list; a prior data(null) means this starts a new empty one.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * Arrays items
   * @return data
  **/

  public List<Schedule> getData() {
    // A rebuild happens only after the field is pointed at another list object. Because the
    // wrapper is a view, Schedule items added in place show up without a rebuild.
    if (data != dataReferencedByUnmodifiable) {
      dataReferencedByUnmodifiable = data;
      dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
    }
    return dataUnmodifiable;
  }

  public ArrayList<Schedule> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Schedule> data) {

    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof means a Modifiable compares equal to a plain instance holding an equal list.
    if (!(o instanceof GetSchedule)) {
      return false;
    }
    GetSchedule getSchedule = (GetSchedule) o;
    return Objects.equals(this.data, getSchedule.data);
  }


  @Override
  public int hashCode() {
    // Objects.hash wraps the list in a one-element array: a null list gives 31, and any other list
    // gives 31 + list.hashCode().
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    return "class GetSchedule {\n" +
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
    // Example: nested text "x\ny" becomes "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Variant whose getters return the modifiable collections.
   */
  public static class Modifiable extends GetSchedule {

    public Modifiable() {
      super();
    }

    public Modifiable(GetSchedule getSchedule) {
      if (getSchedule == null) {
        return;
      }
      // Builds a separate ArrayList from the source's items, so the two instances no longer share
      // a list; the Schedule objects themselves are shared.
      if (getSchedule.getData() != null) {
        setData(new ArrayList<>(getSchedule.getData()));
      }
    }

    @Override
    public Modifiable data(ArrayList<Schedule> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Schedule dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public ArrayList<Schedule> getData() {
      // Returns the live list in place of the cached view.
      return getDataModifiable();
    }

    @Override
    public void setData(ArrayList<Schedule> data) {
      super.setData(data);
    }

  }

}
