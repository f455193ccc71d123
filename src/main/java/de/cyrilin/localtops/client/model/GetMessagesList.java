package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Response model holding the list of messages; data stays null when it is absent from the JSON.
 */
public class GetMessagesList implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<Message> data = null;

  /**
   * Transient cache of the read-only view and the list it wraps, kept out of serialization and
   * equals.
   */
  private transient List<Message> dataUnmodifiable = null;
  private transient ArrayList<Message> dataReferencedByUnmodifiable = null;


  public GetMessagesList data(ArrayList<Message> data) {
    this.data = data;
    return this;
  }

  public GetMessagesList addDataItem(Message dataItem) {
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

  /**
   * Liste der Messages, als schreibgeschützte Sicht
   * @return data
  **/
  public List<Message> getData() {
    // Reference check: the view is rebuilt only after data is replaced by another list object,
    // while in-place changes show through the existing view.
    if (this.data != dataReferencedByUnmodifiable) {
      this.dataUnmodifiable = this.data == null ? null : Collections.unmodifiableList(this.data);
      this.dataReferencedByUnmodifiable = this.data;
    }
    return this.dataUnmodifiable;
  }

  public ArrayList<Message> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<Message> data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof GetMessagesList)) {
      return false;
    }
    GetMessagesList getMessagesList = (GetMessagesList) o;
    return Objects.equals(this.data, getMessagesList.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    
    String sb = "class GetMessagesList {\n" +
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

  public static class Modifiable extends GetMessagesList {

    @Override
    public Modifiable data(ArrayList<Message> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Message dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public void setData(ArrayList<Message> data) {
      super.setData(data);
    }

    /**
     * Hands out the backing list itself, not a view.
     */
    @Override
    public ArrayList<Message> getData() {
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
    public Modifiable(GetMessagesList source) {
      super();
      if (source == null) {
        return;
      }
      if (source.getData() != null) {
        // Copies the list container only; the Message elements stay shared, and null data stays
        // null.
        this.setData(new ArrayList<>(source.getData()));
      }
    }
  }
}
