/*
 * Gson-mapped wrapper for a list of Teaser objects under the "data" key. The list is set through
 * data()/setData or grown through addDataItem, which allocates it when needed. getData returns an
 * unmodifiable view, cached while the field refers to the same list. getDataModifiable and the
 * nested Modifiable subclass return the list itself. equals, hashCode and toString use only the
 * list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * result teaser operation
 */

public class GetTeaser implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<Teaser> data = null;

  /**
   * The view and the list it wraps, both transient; they are used only by getData's cache check.
   */
  private transient List<Teaser> dataUnmodifiable = null;
  private transient ArrayList<Teaser> dataReferencedByUnmodifiable = null;

  public GetTeaser() {

  }


  public GetTeaser data(ArrayList<Teaser> data) {

    this.data = data;
    return this;
  }

  public GetTeaser addDataItem(Teaser dataItem) {
    // Allocates on the first add, and again after the list has been set to null.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * result teaser operation
   * @return data
  **/

  public List<Teaser> getData() {
    // Rebuilds only on a change of list identity. Because the wrapper is a view, in-place
    // additions through addDataItem need no rebuild.
    if (data != dataReferencedByUnmodifiable) {
      dataReferencedByUnmodifiable = data;
      dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
    }
    return dataUnmodifiable;
  }

  public ArrayList<Teaser> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Teaser> data) {

    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof makes base and Modifiable instances interchangeable for equality.
    if (!(o instanceof GetTeaser)) {
      return false;
    }
    GetTeaser getTeaser = (GetTeaser) o;
    return Objects.equals(this.data, getTeaser.data);
  }


  @Override
  public int hashCode() {
    // A null list hashes to 31; otherwise the result is 31 plus the list's hash.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    return "class GetTeaser {\n" +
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
    // Shifts each continuation line four spaces so nested Teaser output nests visually.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Variant whose getters return the modifiable collections.
   */
  public static class Modifiable extends GetTeaser {

    public Modifiable() {
      super();
    }

    public Modifiable(GetTeaser getTeaser) {
      if (getTeaser == null) {
        return;
      }
      // New ArrayList, same Teaser objects: later adds on either side do not affect the other
      // instance's list.
      if (getTeaser.getData() != null) {
        setData(new ArrayList<>(getTeaser.getData()));
      }
    }

    @Override
    public Modifiable data(ArrayList<Teaser> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Teaser dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public ArrayList<Teaser> getData() {
      // Bypasses the read-only view and returns the mutable list.
      return getDataModifiable();
    }

    @Override
    public void setData(ArrayList<Teaser> data) {
      super.setData(data);
    }

  }

}
