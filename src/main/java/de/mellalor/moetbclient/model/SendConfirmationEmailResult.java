/*
 * Holds the JSON reply to a confirmation-email request: a STATUS string on success, or error and
 * error_description on failure. Gson fills the fields through their @SerializedName keys, and only
 * STATUS has a getter.
 */
package de.mellalor.moetbclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * SendConfirmationEmailResult
 */

public class SendConfirmationEmailResult implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The JSON key is upper-case "STATUS", and the field keeps the same spelling.
   */
  @SerializedName("STATUS")
  private String STATUS = null;

  /**
   * These error fields have no getter, so callers see them only through equals, hashCode and
   * toString.
   */
  @SerializedName("error")
  private String error = null;

  @SerializedName("error_description")
  private String errorDescription = null;

  /**
   * Get STATUS
   * @return STATUS
  */

  public String getSTATUS() {
    return STATUS;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // A subclass instance is accepted here, and any other class or null gives false.
    if (o == null || !getClass().isAssignableFrom(o.getClass())) {
      return false;
    }
    SendConfirmationEmailResult sendConfirmationEmailResult = (SendConfirmationEmailResult) o;
    return Objects.equals(this.STATUS, sendConfirmationEmailResult.STATUS) &&
        Objects.equals(this.error, sendConfirmationEmailResult.error) &&
        Objects.equals(this.errorDescription, sendConfirmationEmailResult.errorDescription);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals.
    return Objects.hash(STATUS, error, errorDescription);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SendConfirmationEmailResult {\n");
    
    sb.append("    STATUS: ").append(toIndentedString(STATUS)).append("\n");
    sb.append("    error: ").append(toIndentedString(error)).append("\n");
    sb.append("    errorDescription: ").append(toIndentedString(errorDescription)).append("\n");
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
    // Returns "null" for a null value, and otherwise prefixes each line after the first with four
    // spaces.
    return o.toString().replace("\n", "\n    ");
  }

}
