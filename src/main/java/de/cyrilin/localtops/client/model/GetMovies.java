/*
 * Holds a movie list response: the settable filters, a timestamp string and the movies, each
 * mapped to JSON by Gson through @SerializedName. The movie list can be built with addDataItem,
 * which creates it on first use. It is read through getData as a cached read-only view, rebuilt
 * only when the field points to a different list. The nested Modifiable subclass keeps fluent
 * calls typed as Modifiable and hands out the raw list from getData.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class GetMovies implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("filter")
  private MovieFilters filter = null;

  @SerializedName("timestamp")
  private String timestamp = null;

  @SerializedName("data")
  private ArrayList<Movie> data = null;

  /**
   * View cache for getData. Being transient, it is skipped by Java serialization and by Gson, so
   * the first getData after deserialization builds a fresh view.
   */
  private transient List<Movie> dataUnmodifiable = null;
  private transient ArrayList<Movie> dataReferencedByUnmodifiable = null;


  public GetMovies filter(MovieFilters filter) {
    this.filter = filter;
    return this;
  }

  /**
   * Filter, die gesetzt werden können.
   * @return filter
  **/
  public MovieFilters getFilter() {
    return filter;
  }


  public void setFilter(MovieFilters filter) {
    this.filter = filter;
  }

  public GetMovies timestamp(String timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public String getTimestamp() {
    return timestamp;
  }


  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public GetMovies data(ArrayList<Movie> data) {
    this.data = data;
    return this;
  }

  public GetMovies addDataItem(Movie dataItem) {
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

  /**
   * Liste der Filme, als schreibgeschützte Sicht
   * @return data
  **/
  public List<Movie> getData() {
    // Reference check: after setting a new list, the next call wraps it; after adding to the same
    // list, the old view already shows the item. While data is null, null is returned.
    if (this.data != dataReferencedByUnmodifiable) {
      this.dataUnmodifiable = this.data == null ? null : Collections.unmodifiableList(this.data);
      this.dataReferencedByUnmodifiable = this.data;
    }
    return this.dataUnmodifiable;
  }

  public ArrayList<Movie> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Movie> data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof GetMovies)) {
      return false;
    }
    GetMovies getMovies = (GetMovies) o;
    return Objects.equals(this.filter, getMovies.filter) &&
        Objects.equals(this.timestamp, getMovies.timestamp) &&
        Objects.equals(this.data, getMovies.data);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal objects hash alike.
    return Objects.hash(filter, timestamp, data);
  }


  @Override
  public String toString() {
    
    String sb = "class GetMovies {\n" +
    "    filter: " + toIndentedString(filter) + "\n" +
    "    timestamp: " + toIndentedString(timestamp) + "\n" +
    "    data: " + toIndentedString(data) + "\n" +
    "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * The overrides change only return types, plus getData, which gives out the raw list instead of
   * the view.
   */
  public static class Modifiable extends GetMovies {

    @Override
    public Modifiable filter(MovieFilters filter) {
      super.filter(filter);
      return this;
    }

    @Override
    public void setFilter(MovieFilters filter) {
      super.setFilter(filter);
    }

    @Override
    public Modifiable timestamp(String timestamp) {
      super.timestamp(timestamp);
      return this;
    }

    @Override
    public void setTimestamp(String timestamp) {
      super.setTimestamp(timestamp);
    }

    @Override
    public Modifiable data(ArrayList<Movie> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Movie dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public void setData(ArrayList<Movie> data) {
      super.setData(data);
    }

    @Override
    public ArrayList<Movie> getData() {
     return getDataModifiable();
    }


    /**
     * Constructs a new {@link Modifiable} object with no properties set.
     */
    public Modifiable() {
      super();
    }

    /**
     * Constructs a modifiable object from the given source by copying its content.
     * 
     * @param source
     */
    public Modifiable(GetMovies source) {
      super();
      // A null source yields an object with every field null.
      if (source == null) {
        return;
      }
      // The MovieFilters object is shared with the source, not copied.
      this.setFilter(source.getFilter());
      this.setTimestamp(source.getTimestamp());
      if (source.getData() != null) {
        // Shallow copy: a new ArrayList holding the same Movie objects, so adding to or removing
        // from the copy leaves the source list unchanged.
        this.setData(new ArrayList<>(source.getData()));
      }
    }
  }
}
