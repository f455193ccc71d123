/*
 * Gson-mapped request body carrying a list of Integer ids under the "id" key. Ids are set in bulk
 * through id()/setId or appended through addIdItem, which creates the list on first use. getId
 * returns a read-only view cached per list reference, and getIdModifiable and the nested
 * Modifiable subclass expose the live list. equals, hashCode and toString depend only on the id
 * list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * List of ids
 */

public class IDListRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private ArrayList<Integer> id = null;

  /**
   * Cache for getId: the view and the list it wraps; transient, so only "id" is sent.
   */
  private transient List<Integer> idUnmodifiable = null;
  private transient ArrayList<Integer> idReferencedByUnmodifiable = null;

  public IDListRequest() {

  }


  public IDListRequest id(ArrayList<Integer> id) {

    this.id = id;
    return this;
  }

  public IDListRequest addIdItem(Integer idItem) {
    // Creates the list on first add. Duplicate ids are kept, because ArrayList does not
    // deduplicate.
    if (this.id == null) {
      this.id = new ArrayList<>();
    }
    this.id.add(idItem);
    return this;
  }

   /**
   * List of ids
   * @return id
  **/

  public List<Integer> getId() {
    // Reference comparison: a new list from setId or id() triggers a new wrapper, while in-place
    // adds show through the existing one.
    if (id != idReferencedByUnmodifiable) {
      idReferencedByUnmodifiable = id;
      idUnmodifiable = id == null ? null : Collections.unmodifiableList(id);
    }
    return idUnmodifiable;
  }

  public ArrayList<Integer> getIdModifiable() {
    return id;
  }

  public void setId(ArrayList<Integer> id) {

    this.id = id;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof lets a Modifiable equal a plain request with the same ids.
    if (!(o instanceof IDListRequest)) {
      return false;
    }
    IDListRequest idListRequest = (IDListRequest) o;
    return Objects.equals(this.id, idListRequest.id);
  }


  @Override
  public int hashCode() {
    // For ids [1, 2]: the list hash is 31*(31*1+1)+2 = 994, and Objects.hash adds 31*1, giving
    // 1025.
    return Objects.hash(id);
  }


  @Override
  public String toString() {
    return "class IDListRequest {\n" +
            "    id: " + toIndentedString(id) + "\n" +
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
    // Indents continuation lines by four spaces.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Variant whose getters return the modifiable collections.
   */
  public static class Modifiable extends IDListRequest {

    public Modifiable() {
      super();
    }

    public Modifiable(IDListRequest idListRequest) {
      if (idListRequest == null) {
        return;
      }
      // Copies the ids into a separate ArrayList; a null source or a null id list leaves id null.
      if (idListRequest.getId() != null) {
        setId(new ArrayList<>(idListRequest.getId()));
      }
    }

    @Override
    public Modifiable id(ArrayList<Integer> id) {
      super.id(id);
      return this;
    }

    @Override
    public Modifiable addIdItem(Integer idItem) {
      super.addIdItem(idItem);
      return this;
    }

    @Override
    public ArrayList<Integer> getId() {
      // Returns the live id list instead of the read-only view.
      return getIdModifiable();
    }

    @Override
    public void setId(ArrayList<Integer> id) {
      super.setId(id);
    }

  }

}
