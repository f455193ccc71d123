/*
 * Carries a list of Cinema objects under the JSON key "data" and offers two ways to read it. The
 * base getter returns a cached unmodifiable wrapper around the current list, and the Modifiable
 * subclass returns the ArrayList itself. Builders, setters and the item adder all write the same
 * single field, and the cache notices that field being replaced by comparing references.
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
 * Cinemas
 */
public class GetCinemas implements Serializable {

  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<Cinema> data = null;
  /**
   * Read-only wrapper last built by getData; transient, so Java serialization and Gson both skip
   * it.
   */
  private transient List<Cinema> dataUnmodifiable = null;
  private transient ArrayList<Cinema> dataReferencedByUnmodifiable = null;


  /**
   * Stores the list by reference; passing null clears the data, and getData then returns null.
   */
  public GetCinemas data(ArrayList<Cinema> data) {
    this.data = data;
    return this;
  }

  /**
   * The list is created lazily here, so a fresh instance whose first call is addDataItem ends up
   * with one element rather than failing on null.
   */
  public GetCinemas addDataItem(Cinema dataItem) {
    if (this.data == null) {
      this.data = new ArrayList<Cinema>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * Get data
   *
   * @return data
  **/
  public List<Cinema> getData() {
    if (this.data != this.dataReferencedByUnmodifiable) {
      // A null list yields a null view rather than an empty one, so callers must check for null.
      this.dataUnmodifiable = this.data == null ? null : Collections.unmodifiableList(this.data);
      this.dataReferencedByUnmodifiable = this.data;
    }
    return dataUnmodifiable;
  }

  public ArrayList<Cinema> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Cinema> data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof GetCinemas)) {
      return false;
    }
    GetCinemas getCinemas = (GetCinemas) o;
    // Only the list is compared, so a GetCinemas and a GetCinemas.Modifiable holding equal lists
    // are equal.
    return Objects.equals(this.data, getCinemas.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetCinemas {\n");
    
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
    // Adds four spaces after each line break, so a multi-line element nests under the "data:"
    // label.
    return o.toString().replace("\n", "\n    ");
  }

  @NoArgsConstructor
  public static class Modifiable extends GetCinemas {

    @Override
    public Modifiable data(ArrayList<Cinema> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Cinema dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public void setData(ArrayList<Cinema> data) {
      super.setData(data);
    }

    @Override
    public ArrayList<Cinema> getData() {
      // Covariant override: callers of Modifiable get the mutable ArrayList, not the read-only
      // view.
      return getDataModifiable();
    }

    public Modifiable(GetCinemas instance) {
      // A null source leaves the new object with no list at all.
      if(instance == null) {
        return;
      }
      if(instance.getData() != null) {
        // Copies the elements into a fresh ArrayList, so later changes to either object's list do
        // not affect the other; the Cinema objects themselves are shared.
        setData(new ArrayList<>(instance.getData()));
      }
    }
  }

}
