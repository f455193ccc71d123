/*
 * Carries one reply value read by Gson from the JSON key "STATUS"; the getter gives null if the
 * key was missing from the reply.
 */
package de.mellalor.moetbclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ResetPasswordResult
 */

public class ResetPasswordResult implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * "OK" when the reset mail was sent.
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
