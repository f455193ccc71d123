/*
 * Describes a fuel station query result with four JSON fields: a FuelStationFilter under "filter",
 * a list of fuel type strings under "fueltypes", an Integer "radius", and the matching FuelStation
 * list under "data". Each field has a chainable setter and a plain setter, and the two list fields
 * also have add methods that create the list on first use. The list getters return cached
 * unmodifiable views, each paired with a transient field that records which list the view wraps.
 * The nested Modifiable subclass returns the raw lists instead and can copy another instance,
 * duplicating both lists but sharing the filter object.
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
 * FuelStations
 */
public class GetFuelStations implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Stored and returned by reference with no copying, so changes to the filter object are seen by
   * every holder.
   */
  @SerializedName("filter")
  private FuelStationFilter filter = null;

  @SerializedName("fueltypes")
  private ArrayList<String> fueltypes = null;

  /**
   * Boxed Integer, so "no radius" (null) is distinct from a radius of 0, and equals tells the two
   * apart.
   */
  @SerializedName("radius")
  private Integer radius = null;

  @SerializedName("data")
  private ArrayList<FuelStation> data = null;
  /**
   * Cached read-only view of fueltypes, kept apart from the data cache so replacing one list never
   * invalidates the other.
   */
  private transient List<String> fueltypesUnmodifiable = null;
  /**
   * The fueltypes list the cached view was built from; it is compared by identity in getFueltypes.
   */
  private transient ArrayList<String> fueltypesReferencedByUnmodifiable = null;
  private transient List<FuelStation> dataUnmodifiable = null;
  private transient ArrayList<FuelStation> dataReferencedByUnmodifiable = null;


  public GetFuelStations filter(FuelStationFilter filter) {
    this.filter = filter;
    return this;
  }

   /**
   * Get filter
   *
   * @return filter
  **/
  public FuelStationFilter getFilter() {
    return filter;
  }

  public void setFilter(FuelStationFilter filter) {
    this.filter = filter;
  }

  public GetFuelStations fueltypes(ArrayList<String> fueltypes) {
    this.fueltypes = fueltypes;
    return this;
  }

  /**
   * Creates the list on first use; for example two calls with "A" and "B" on a fresh instance
   * leave fueltypes as ["A", "B"].
   */
  public GetFuelStations addFueltypesItem(String fueltypesItem) {
    if (this.fueltypes == null) {
      this.fueltypes = new ArrayList<String>();
    }
    this.fueltypes.add(fueltypesItem);
    return this;
  }

   /**
   * Get fueltypes
   *
   * @return fueltypes
  **/
  public List<String> getFueltypes() {
    // Rebuilds the view only when fueltypes now refers to a different list object; additions to
    // the same list appear through the existing live wrapper.
    if (this.fueltypes != this.fueltypesReferencedByUnmodifiable) {
      this.fueltypesUnmodifiable = this.fueltypes == null ? null : Collections.unmodifiableList(this.fueltypes);
      this.fueltypesReferencedByUnmodifiable = this.fueltypes;
    }
    return fueltypesUnmodifiable;
  }

  /**
   * Exposes the stored fueltypes list itself, so edits through it affect this object.
   */
  public ArrayList<String> getFueltypesModifiable() {
    return fueltypes;
  }

  public void setFueltypes(ArrayList<String> fueltypes) {
    this.fueltypes = fueltypes;
  }

  public GetFuelStations radius(Integer radius) {
    this.radius = radius;
    return this;
  }

   /**
   * Get radius
   *
   * @return radius
  **/
  public Integer getRadius() {
    return radius;
  }

  public void setRadius(Integer radius) {
    this.radius = radius;
  }

  /**
   * Keeps the caller's list by reference; later changes made by the caller are visible here.
   */
  public GetFuelStations data(ArrayList<FuelStation> data) {
    this.data = data;
    return this;
  }

  public GetFuelStations addDataItem(FuelStation dataItem) {
    if (this.data == null) {
      this.data = new ArrayList<FuelStation>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * Get data
   *
   * @return data
  **/
  public List<FuelStation> getData() {
    // Same identity check as for fueltypes, applied to data; a null data field gives a null view.
    if (this.data != this.dataReferencedByUnmodifiable) {
      this.dataUnmodifiable = this.data == null ? null : Collections.unmodifiableList(this.data);
      this.dataReferencedByUnmodifiable = this.data;
    }
    return dataUnmodifiable;
  }

  public ArrayList<FuelStation> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<FuelStation> data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof GetFuelStations)) {
      return false;
    }
    GetFuelStations getFuelStations = (GetFuelStations) o;
    // All four fields must match, with the two lists compared element by element in order; null
    // only equals null.
    return Objects.equals(this.filter, getFuelStations.filter) &&
        Objects.equals(this.fueltypes, getFuelStations.fueltypes) &&
        Objects.equals(this.radius, getFuelStations.radius) &&
        Objects.equals(this.data, getFuelStations.data);
  }

  @Override
  public int hashCode() {
    // Combines the same four fields that equals compares, so equal objects hash alike.
    return Objects.hash(filter, fueltypes, radius, data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetFuelStations {\n");
    
    // Each value goes through toIndentedString, so a multi-line filter or list is shifted four
    // spaces to sit under its label.
    sb.append("    filter: ").append(toIndentedString(filter)).append("\n");
    sb.append("    fueltypes: ").append(toIndentedString(fueltypes)).append("\n");
    sb.append("    radius: ").append(toIndentedString(radius)).append("\n");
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
    // For example a nested value "x\ny" is printed as "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Lombok provides the no-argument constructor, which the copy constructor below would otherwise
   * suppress.
   */
  @NoArgsConstructor
  public static class Modifiable extends GetFuelStations {

    /**
     * Narrows the return type to Modifiable, so chained calls stay on the subclass without a cast.
     */
    @Override
    public Modifiable filter(FuelStationFilter filter) {
      super.filter(filter);
      return this;
    }

    @Override
    public void setFilter(FuelStationFilter filter) {
      super.setFilter(filter);
    }

    @Override
    public Modifiable fueltypes(ArrayList<String> fueltypes) {
      super.fueltypes(fueltypes);
      return this;
    }

    @Override
    public Modifiable addFueltypesItem(String fueltypesItem) {
      super.addFueltypesItem(fueltypesItem);
      return this;
    }

    @Override
    public void setFueltypes(ArrayList<String> fueltypes) {
      super.setFueltypes(fueltypes);
    }

    @Override
    public Modifiable radius(Integer radius) {
      super.radius(radius);
      return this;
    }

    @Override
    public void setRadius(Integer radius) {
      super.setRadius(radius);
    }

    @Override
    public Modifiable data(ArrayList<FuelStation> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(FuelStation dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public void setData(ArrayList<FuelStation> data) {
      super.setData(data);
    }

    @Override
    public ArrayList<String> getFueltypes() {
      // Returns the backing list, not the read-only view, so callers can change it in place.
      return getFueltypesModifiable();
    }

    @Override
    public ArrayList<FuelStation> getData() {
      // Same as getFueltypes: the raw FuelStation list is returned, so edits reach this object.
      return getDataModifiable();
    }

    public Modifiable(GetFuelStations instance) {
      // A null source yields an instance with every field null.
      if(instance == null) {
        return;
      }
      // Copied by reference, so both instances share the same FuelStationFilter object.
      setFilter(instance.getFilter());
      setRadius(instance.getRadius());
      if(instance.getFueltypes() != null) {
        // Both lists are copied into new ArrayLists; the elements themselves, including each
        // FuelStation, are shared with the source.
        setFueltypes(new ArrayList<>(instance.getFueltypes()));
      }
      if(instance.getData() != null) {
        setData(new ArrayList<>(instance.getData()));
      }
    }
  }

}
