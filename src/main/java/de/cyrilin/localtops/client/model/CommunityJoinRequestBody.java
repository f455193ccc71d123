/*
 * Packs a community ID and a refresh token into a request body for Gson, under the keys
 * "communityID" and "refreshToken". Values are set through chaining methods that return this or
 * through plain setters. equals, hashCode and toString cover both fields, and Modifiable copies
 * them from another body.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Joins the client to a community account.
 */
public class CommunityJoinRequestBody implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Boxed so the ID can stay null until it is set; a caller who unboxes an unset value into an int
   * gets a NullPointerException.
   */
  @SerializedName("communityID")
  private Integer communityID = null;

  /**
   * The token also appears verbatim in the toString output below.
   */
  @SerializedName("refreshToken")
  private String refreshToken = null;

  public CommunityJoinRequestBody communityID(Integer communityID) {
    this.communityID = communityID;
    return this;
  }

  public Integer getCommunityID() {
    return communityID;
  }

  public void setCommunityID(Integer communityID) {
    this.communityID = communityID;
  }

  public CommunityJoinRequestBody refreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
    return this;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CommunityJoinRequestBody)) {
      return false;
    }
    CommunityJoinRequestBody other = (CommunityJoinRequestBody) o;
    // Objects.equals compares the IDs by Integer value rather than by reference, so two separately
    // boxed 500s count as equal.
    return Objects.equals(this.communityID, other.communityID)
        && Objects.equals(this.refreshToken, other.refreshToken);
  }

  @Override
  public int hashCode() {
    return Objects.hash(communityID, refreshToken);
  }

  @Override
  public String toString() {
    return "class CommunityJoinRequestBody {\n"
        + "    communityID: " + toIndentedString(communityID) + "\n"
        + "    refreshToken: " + toIndentedString(refreshToken) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends CommunityJoinRequestBody {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(CommunityJoinRequestBody communityJoinRequestBody) {
      if (communityJoinRequestBody == null) {
        return;
      }
      // Integer and String cannot be changed, so the copy shares no mutable state with its source.
      setCommunityID(communityJoinRequestBody.getCommunityID());
      setRefreshToken(communityJoinRequestBody.getRefreshToken());
    }

    @Override
    public Modifiable communityID(Integer communityID) {
      super.communityID(communityID);
      return this;
    }

    @Override
    public Modifiable refreshToken(String refreshToken) {
      super.refreshToken(refreshToken);
      return this;
    }
  }
}
