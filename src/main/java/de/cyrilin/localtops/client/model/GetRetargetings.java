/*
 * Gson-mapped wrapper for a list of Retargeting objects stored under the "data" key. Fluent data()
 * and addDataItem fill the list, and addDataItem creates it when absent. getData returns a
 * read-only view that is cached as long as the field keeps pointing at the same list. The nested
 * Modifiable subclass and getDataModifiable return the live list for direct edits. Equality,
 * hashing and printing look only at the list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * List of retargetings
 */

public class GetRetargetings implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<Retargeting> data = null;

  /**
   * Not serialized: the view and the identity of the list it wraps, which getData uses to decide
   * when to rebuild.
   */
  private transient List<Retargeting> dataUnmodifiable = null;
  private transient ArrayList<Retargeting> dataReferencedByUnmodifiable = null;

  public GetRetargetings() {

  }


  public GetRetargetings data(ArrayList<Retargeting> data) {

    this.data = data;
    return this;
  }

  public GetRetargetings addDataItem(Retargeting dataItem) {
    // Creates the list lazily; if the list was cleared to null, adding starts a fresh one.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * List of retargetings
   * @return data
  **/

  public List<Retargeting> getData() {
    // The comparison is by reference, so an equal but distinct list from setData still gets a new
    // wrapper. Mutations of the same list stay visible through the old wrapper.
    if (data != dataReferencedByUnmodifiable) {
      dataReferencedByUnmodifiable = data;
      dataUnmodifiable = data == null ? null : Collections.unmodifiableList(data);
    }
    return dataUnmodifiable;
  }

  public ArrayList<Retargeting> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Retargeting> data) {

    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because of instanceof, base and Modifiable instances with equal lists are equal to each
    // other.
    if (!(o instanceof GetRetargetings)) {
      return false;
    }
    GetRetargetings getRetargetings = (GetRetargetings) o;
    return Objects.equals(this.data, getRetargetings.data);
  }


  @Override
  public int hashCode() {
    // Delegates to the list's own hash; for a null list the result is 31.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    return "class GetRetargetings {\n" +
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
    // Adds a four-space indent after each newline so nested objects print one level deeper.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Variant whose getters return the modifiable collections.
   */
  public static class Modifiable extends GetRetargetings {

    public Modifiable() {
      super();
    }

    public Modifiable(GetRetargetings getRetargetings) {
      if (getRetargetings == null) {
        return;
      }
      // Copies the source list into a new ArrayList; the Retargeting elements themselves are
      // shared, not cloned.
      if (getRetargetings.getData() != null) {
        setData(new ArrayList<>(getRetargetings.getData()));
      }
    }

    @Override
    public Modifiable data(ArrayList<Retargeting> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Retargeting dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public ArrayList<Retargeting> getData() {
      // Exposes the underlying list itself, so changes go straight into the serialized field.
      return getDataModifiable();
    }

    @Override
    public void setData(ArrayList<Retargeting> data) {
      super.setData(data);
    }

  }

}
