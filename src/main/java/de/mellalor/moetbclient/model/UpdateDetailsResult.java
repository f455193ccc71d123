/*
 * Holds the JSON reply to a details update, which carries only a STATUS string that Gson fills. No
 * getter exists, so the value is reachable only through equals, hashCode and toString.
 */
package de.mellalor.moetbclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * UpdateDetailsResult
 */

public class UpdateDetailsResult implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Stays null when the reply has no STATUS key.
   */
  @SerializedName("STATUS")
  private String STATUS = null;


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Accepts the same class or a subclass of it, and null or other types give false.
    if (o == null || !getClass().isAssignableFrom(o.getClass())) {
      return false;
    }
    UpdateDetailsResult updateDetailsResult = (UpdateDetailsResult) o;
    return Objects.equals(this.STATUS, updateDetailsResult.STATUS);
  }

  @Override
  public int hashCode() {
    return Objects.hash(STATUS);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UpdateDetailsResult {\n");
    
    sb.append("    STATUS: ").append(toIndentedString(STATUS)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // A multi-line value gets four spaces after each newline, so it nests under its label.
    return o.toString().replace("\n", "\n    ");
  }

}
