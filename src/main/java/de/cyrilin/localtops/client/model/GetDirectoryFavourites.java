/*
 * Models a payload made of a list of DirectoryFavourite items stored under the JSON key "data".
 * Writes go through data(...), setData or addDataItem, which all update one ArrayList field. The
 * base getter returns a read-only wrapper that is cached and rebuilt only when that field points
 * to a new list. The nested Modifiable subclass keeps the same storage but returns the raw list,
 * and it can be built as a shallow copy of any instance.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.NoArgsConstructor;

public class GetDirectoryFavourites implements Serializable {

  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<DirectoryFavourite> data = null;
  /**
   * The read-only view built by getData; transient because it can always be rebuilt from data.
   */
  private transient List<DirectoryFavourite> dataUnmodifiable = null;
  /**
   * The exact list object the cached view was built from; getData compares it with data by
   * identity to decide whether to rebuild.
   */
  private transient ArrayList<DirectoryFavourite> dataReferencedByUnmodifiable = null;


  public GetDirectoryFavourites data(ArrayList<DirectoryFavourite> data) {
    this.data = data;
    return this;
  }

  /**
   * If data is null a new empty ArrayList is made first; otherwise the item is appended to
   * whatever list is already held, including one passed in by a caller.
   */
  public GetDirectoryFavourites addDataItem(DirectoryFavourite dataItem) {
    if (this.data == null) {
      this.data = new ArrayList<DirectoryFavourite>();
    }
    this.data.add(dataItem);
    return this;
  }

   /**
   * Get data
   *
   * @return data
  **/
  public List<DirectoryFavourite> getData() {
    // Identity test: a new list from setData fails it and triggers a rebuild, while in-place
    // additions do not, since the unmodifiable wrapper reads through to the same list.
    if (this.data != this.dataReferencedByUnmodifiable) {
      this.dataUnmodifiable = this.data == null ? null : Collections.unmodifiableList(this.data);
      this.dataReferencedByUnmodifiable = this.data;
    }
    return dataUnmodifiable;
  }

  /**
   * Returns the internal list itself; changes made through it also appear in the view returned by
   * getData.
   */
  public ArrayList<DirectoryFavourite> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<DirectoryFavourite> data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof GetDirectoryFavourites)) {
      return false;
    }
    GetDirectoryFavourites getDirectoryFavourites = (GetDirectoryFavourites) o;
    // Order-sensitive list comparison; a list with entries [x, y] does not equal one holding [y,
    // x].
    return Objects.equals(this.data, getDirectoryFavourites.data);
  }

  @Override
  public int hashCode() {
    // Equal lists give equal hashes, which keeps this consistent with equals.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetDirectoryFavourites {\n");
    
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
    // Nested output is indented by replacing each newline with a newline plus four spaces.
    return o.toString().replace("\n", "\n    ");
  }

  @NoArgsConstructor
  public static class Modifiable extends GetDirectoryFavourites {

    @Override
    public Modifiable data(ArrayList<DirectoryFavourite> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(DirectoryFavourite dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public void setData(ArrayList<DirectoryFavourite> data) {
      super.setData(data);
    }

    @Override
    public ArrayList<DirectoryFavourite> getData() {
      // Gives callers of Modifiable direct write access to the stored list.
      return getDataModifiable();
    }

    /**
     * Copy constructor; a null argument produces an instance whose list is null.
     */
    public Modifiable(GetDirectoryFavourites instance) {
      if(instance == null) {
        return;
      }
      if(instance.getData() != null) {
        // Shallow copy into a new ArrayList; the DirectoryFavourite elements are the same objects
        // as in the source.
        setData(new ArrayList<>(instance.getData()));
      }
    }
  }

}
