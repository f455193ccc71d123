/*
 * Holds a list of FuelType values under the JSON key "data", built through chainable or plain
 * setters or one item at a time. The base getter returns a cached unmodifiable wrapper that is
 * rebuilt only when the stored list reference changes. The nested Modifiable subclass returns the
 * stored ArrayList directly and offers a copy constructor that duplicates the list but not its
 * elements.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.NoArgsConstructor;

public class GetFuelTypes implements Serializable {

  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<FuelType> data = null;
  /**
   * View produced by getData; transient, so it is rebuilt from data after deserialization.
   */
  private transient List<FuelType> dataUnmodifiable = null;
  private transient ArrayList<FuelType> dataReferencedByUnmodifiable = null;


  public GetFuelTypes data(ArrayList<FuelType> data) {
    this.data = data;
    return this;
  }

  /**
   * A null list is replaced by an empty ArrayList before the item is added; null items are
   * accepted, as ArrayList allows them.
   */
  public GetFuelTypes addDataItem(FuelType dataItem) {
    if (this.data == null) {
      this.data = new ArrayList<FuelType>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * Get data
   *
   * @return data
  **/
  public List<FuelType> getData() {
    // Reference comparison: only assigning a different list forces a new wrapper, while in-place
    // additions appear through the existing one.
    if (this.data != this.dataReferencedByUnmodifiable) {
      this.dataUnmodifiable = this.data == null ? null : Collections.unmodifiableList(this.data);
      this.dataReferencedByUnmodifiable = this.data;
    }
    return dataUnmodifiable;
  }

  public ArrayList<FuelType> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<FuelType> data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof GetFuelTypes)) {
      return false;
    }
    GetFuelTypes getFuelTypes = (GetFuelTypes) o;
    // Compares the lists element by element in order, so a base instance and a Modifiable with
    // equal lists match.
    return Objects.equals(this.data, getFuelTypes.data);
  }

  @Override
  public int hashCode() {
    // A null list gives 31 and a non-null list gives 31 plus the list's own hash, consistent with
    // equals.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetFuelTypes {\n");
    
    sb.append("    data: ").append(toIndentedString(data)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Four extra spaces after each line break keep nested multi-line output aligned under "data:".
    return o.toString().replace("\n", "\n    ");
  }

  @NoArgsConstructor
  public static class Modifiable extends GetFuelTypes {

    @Override
    public Modifiable data(ArrayList<FuelType> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(FuelType dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public void setData(ArrayList<FuelType> data) {
      super.setData(data);
    }

    @Override
    public ArrayList<FuelType> getData() {
      // Returns the stored ArrayList, so changes through it alter this object.
      return getDataModifiable();
    }

    public Modifiable(GetFuelTypes instance) {
      // A null source leaves the list null.
      if(instance == null) {
        return;
      }
      if(instance.getData() != null) {
        // The new ArrayList holds the same FuelType objects; later adds or removes on either list
        // do not affect the other.
        setData(new ArrayList<>(instance.getData()));
      }
    }
  }

}
