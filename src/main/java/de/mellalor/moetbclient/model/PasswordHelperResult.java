/*
 * Holds a single reply value that Gson copies from the JSON key "STATUS"; getSTATUS returns null
 * when the reply had no such key.
 */
package de.mellalor.moetbclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * PasswordHelperResult
 */

public class PasswordHelperResult implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * "OK" when the command succeeded.
   */
  @SerializedName("STATUS")
  private String STATUS = null;

  /**
   * Get STATUS
   * @return STATUS
  */

  public String getSTATUS() {
    return STATUS;
  }
}
