/*
 * Wraps a list of Channel under the JSON key data and offers two ways to read it: getData gives a
 * read-only view, getDataModifiable the stored list itself. Items can be set as a whole or
 * appended one at a time, and equality, hashing and toString follow the list contents element by
 * element. The Modifiable subclass copies the list when built from another instance and makes
 * getData hand out the stored list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Response with the support feedback channels.
 */
public class GetChannelsData implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("data")
  private ArrayList<Channel> data = null;

  public GetChannelsData data(ArrayList<Channel> data) {
    this.data = data;
    return this;
  }

  public GetChannelsData addDataItem(Channel dataItem) {
    // The list is created on the first append, so adding one channel to an unset instance leaves a
    // list of size 1.
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<Channel> getData() {
    // The view wraps the stored list rather than copying it, so later appends show through it,
    // while writes through it throw UnsupportedOperationException.
    return data == null ? null : Collections.unmodifiableList(data);
  }

  public ArrayList<Channel> getDataModifiable() {
    return data;
  }

  /**
   * Stores the caller's list as is, so later changes the caller makes to it show up here.
   */
  public void setData(ArrayList<Channel> data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GetChannelsData)) {
      return false;
    }
    GetChannelsData other = (GetChannelsData) o;
    return Objects.equals(this.data, other.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }

  @Override
  public String toString() {
    return "class GetChannelsData {\n"
        + "    data: " + toIndentedString(data) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends GetChannelsData {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(GetChannelsData getChannelsData) {
      if (getChannelsData == null) {
        return;
      }
      // The new ArrayList gives this copy a list of its own; the Channel elements themselves stay
      // shared with the source.
      setData(getChannelsData.getData() == null ? null : new ArrayList<>(getChannelsData.getData()));
    }

    @Override
    public Modifiable data(ArrayList<Channel> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(Channel dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    /**
     * Narrows the return type to ArrayList and skips the read-only wrapper, so callers edit the
     * stored list directly.
     */
    @Override
    public ArrayList<Channel> getData() {
      return getDataModifiable();
    }
  }
}
