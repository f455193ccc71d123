/*
 * Wraps one list of CinemaFavourite entries, which Gson maps to and from the JSON key "data", with
 * chainable setters and an add method that creates the list on first use. getData hands out a
 * cached read-only view of that list, while getDataModifiable and the nested Modifiable subclass
 * expose the backing ArrayList itself. The two transient fields only track which list the cached
 * view wraps, so they hold nothing worth serializing.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.NoArgsConstructor;

public class GetCinemaFavourites implements Serializable {

  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<CinemaFavourite> data = null;
  /**
   * Created on demand by getData; it stays null until the first call and is replaced whenever data
   * starts pointing at a different list.
   */
  private transient List<CinemaFavourite> dataUnmodifiable = null;
  private transient ArrayList<CinemaFavourite> dataReferencedByUnmodifiable = null;


  /**
   * Keeps the caller's list itself, not a copy, so later edits the caller makes to it show up
   * here.
   */
  public GetCinemaFavourites data(ArrayList<CinemaFavourite> data) {
    this.data = data;
    return this;
  }

  public GetCinemaFavourites addDataItem(CinemaFavourite dataItem) {
    if (this.data == null) {
      this.data = new ArrayList<CinemaFavourite>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * Get data
   *
   * @return data
  **/
  public List<CinemaFavourite> getData() {
    // Compares references, not contents. After data(...) or setData swaps in a new list, or after
    // deserialization leaves the transient fields null, the view is rebuilt. Items added to the
    // same list need no rebuild because the unmodifiable wrapper is a live view.
    if (this.data != this.dataReferencedByUnmodifiable) {
      this.dataUnmodifiable = this.data == null ? null : Collections.unmodifiableList(this.data);
      this.dataReferencedByUnmodifiable = this.data;
    }
    return dataUnmodifiable;
  }

  public ArrayList<CinemaFavourite> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<CinemaFavourite> data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof GetCinemaFavourites)) {
      return false;
    }
    GetCinemaFavourites getCinemaFavourites = (GetCinemaFavourites) o;
    // List.equals compares element by element in order, and two null lists count as equal.
    return Objects.equals(this.data, getCinemaFavourites.data);
  }

  @Override
  public int hashCode() {
    // Kept in step with equals; a null list hashes to 31 because Objects.hash wraps it in a
    // one-element array.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetCinemaFavourites {\n");
    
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
    // Pushes every following line of a nested value four spaces right, so "a\nb" becomes "a\n
    // b" under "data:".
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Lombok supplies the no-argument constructor, which the explicit copy constructor below would
   * otherwise suppress.
   */
  @NoArgsConstructor
  public static class Modifiable extends GetCinemaFavourites {

    @Override
    public Modifiable data(ArrayList<CinemaFavourite> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(CinemaFavourite dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public void setData(ArrayList<CinemaFavourite> data) {
      super.setData(data);
    }

    @Override
    public ArrayList<CinemaFavourite> getData() {
      // Hands back the live backing list, so callers can add or remove entries in place.
      return getDataModifiable();
    }

    public Modifiable(GetCinemaFavourites instance) {
      if(instance == null) {
        return;
      }
      if(instance.getData() != null) {
        // Shallow copy: the new list is separate, but the CinemaFavourite objects are shared with
        // the source.
        setData(new ArrayList<>(instance.getData()));
      }
    }
  }

}
