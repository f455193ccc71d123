/*
 * Holds the FuelStationFavourite entries carried under the JSON key "data". A chainable setter, a
 * plain setter and an add method all write one ArrayList field. getData wraps that list in an
 * unmodifiable view, which is cached until the field is pointed at a different list. The
 * Modifiable subclass trades the view for direct list access and can copy another instance's list
 * into a fresh one.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.NoArgsConstructor;

/**
 * FuelStation Favourites
 */
public class GetFuelStationFavourites implements Serializable {

  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<FuelStationFavourite> data = null;
  /**
   * Lazily built view shared by repeated getData calls; it is not serialized and is rebuilt after
   * deserialization.
   */
  private transient List<FuelStationFavourite> dataUnmodifiable = null;
  /**
   * Remembers which list the cached view wraps, so getData can tell whether data has been replaced
   * since the last call.
   */
  private transient ArrayList<FuelStationFavourite> dataReferencedByUnmodifiable = null;


  public GetFuelStationFavourites data(ArrayList<FuelStationFavourite> data) {
    this.data = data;
    return this;
  }

  /**
   * On first use the list starts empty and then receives the item; each later call appends to the
   * same list.
   */
  public GetFuelStationFavourites addDataItem(FuelStationFavourite dataItem) {
    if (this.data == null) {
      this.data = new ArrayList<FuelStationFavourite>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * Get data
   *
   * @return data
  **/
  public List<FuelStationFavourite> getData() {
    // If data was swapped, for example by setData, the old wrapper would still show the previous
    // list, so a new one is made. Additions to the current list need no rebuild because the
    // wrapper reads through to it.
    if (this.data != this.dataReferencedByUnmodifiable) {
      // A null list gives a null result rather than an empty view.
      this.dataUnmodifiable = this.data == null ? null : Collections.unmodifiableList(this.data);
      this.dataReferencedByUnmodifiable = this.data;
    }
    return dataUnmodifiable;
  }

  public ArrayList<FuelStationFavourite> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<FuelStationFavourite> data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof GetFuelStationFavourites)) {
      return false;
    }
    GetFuelStationFavourites getFuelStationFavourites = (GetFuelStationFavourites) o;
    // Element-wise, order-sensitive comparison of the two lists; both null counts as equal.
    return Objects.equals(this.data, getFuelStationFavourites.data);
  }

  @Override
  public int hashCode() {
    // Consistent with equals; for example a null list hashes to 31, the result of Objects.hash on
    // a single null.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetFuelStationFavourites {\n");
    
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
    // Indents every line after the first by four spaces, so "x\ny" is printed as "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Lombok's no-argument constructor is needed alongside the copy constructor, which would
   * otherwise be the only one.
   */
  @NoArgsConstructor
  public static class Modifiable extends GetFuelStationFavourites {

    @Override
    public Modifiable data(ArrayList<FuelStationFavourite> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(FuelStationFavourite dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public void setData(ArrayList<FuelStationFavourite> data) {
      super.setData(data);
    }

    @Override
    public ArrayList<FuelStationFavourite> getData() {
      // Returns the backing ArrayList, so edits made through it change this object directly.
      return getDataModifiable();
    }

    public Modifiable(GetFuelStationFavourites instance) {
      if(instance == null) {
        return;
      }
      if(instance.getData() != null) {
        // The new list holds the same FuelStationFavourite objects as the source, but adding or
        // removing entries on either side does not affect the other.
        setData(new ArrayList<>(instance.getData()));
      }
    }
  }

}
