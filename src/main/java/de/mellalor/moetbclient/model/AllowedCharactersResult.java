/*
 * Holds one field of a JSON reply that Gson fills by reflection from the key "allowed_characters";
 * the field keeps its null initial value when the reply lacks that key.
 */
package de.mellalor.moetbclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * AllowedCharactersResult
 */

public class AllowedCharactersResult implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Every character a user's input may hold, in one string.
   */
  @SerializedName("allowed_characters")
  private String allowedCharacters = null;

  /**
   * Get allowedCharacters
   * @return allowedCharacters
  */

  public String getAllowedCharacters() {
    return allowedCharacters;
  }
}
