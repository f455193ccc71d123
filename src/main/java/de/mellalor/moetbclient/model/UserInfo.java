/*
 * Holds a user's profile as returned in JSON and filled by Gson through the @SerializedName keys.
 * The profile covers the id, the email approval status, names, contact links, postal address and
 * phone numbers, or error and error_description when the request failed. Getters exist for most
 * fields but not for imageUrl, error or errorDescription. All sixteen fields take part in equals,
 * hashCode and toString.
 */
package de.mellalor.moetbclient.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * UserInfo
 */

public class UserInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Boxed types let an absent key stay null instead of becoming 0.
   */
  @SerializedName("userId")
  private Long userId = null;

  /**
   * Kept as the raw Integer from the reply, and this class gives its values no meaning.
   */
  @SerializedName("emailApprovalStatus")
  private Integer emailApprovalStatus = null;

  @SerializedName("firstname")
  private String firstname = null;

  @SerializedName("lastname")
  private String lastname = null;

  @SerializedName("displayName")
  private String displayName = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("homepageUrl")
  private String homepageUrl = null;

  /**
   * Has no getter, so it shows only through equals, hashCode and toString.
   */
  @SerializedName("imageUrl")
  private String imageUrl = null;

  /**
   * The address parts are separate strings, with houseno kept as text so that values with letters
   * still fit.
   */
  @SerializedName("street")
  private String street = null;

  @SerializedName("houseno")
  private String houseno = null;

  @SerializedName("postalcode")
  private String postalcode = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("mobile")
  private String mobile = null;

  @SerializedName("phone")
  private String phone = null;

  /**
   * Filled only when the server reports a failure, and then the profile fields above are normally
   * absent.
   */
  @SerializedName("error")
  private String error = null;

  @SerializedName("error_description")
  private String errorDescription = null;

  /**
   * Get userId
   * @return userId
  */

  public Long getUserId() {
    return userId;
  }

  /**
   * Get emailApprovalStatus
   * @return emailApprovalStatus
  */

  public Integer getEmailApprovalStatus() {
    return emailApprovalStatus;
  }

  /**
   * Get firstname
   * @return firstname
  */

  public String getFirstname() {
    return firstname;
  }

  /**
   * Get lastname
   * @return lastname
  */

  public String getLastname() {
    return lastname;
  }

  /**
   * Get displayName
   * @return displayName
  */

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Get email
   * @return email
  */

  public String getEmail() {
    return email;
  }

  /**
   * Get homepageUrl
   * @return homepageUrl
  */

  public String getHomepageUrl() {
    return homepageUrl;
  }

  /**
   * Get street
   * @return street
  */

  public String getStreet() {
    return street;
  }

  /**
   * Get houseno
   * @return houseno
  */

  public String getHouseno() {
    return houseno;
  }

  /**
   * Get postalcode
   * @return postalcode
  */

  public String getPostalcode() {
    return postalcode;
  }

  /**
   * Get city
   * @return city
  */

  public String getCity() {
    return city;
  }

  /**
   * Get mobile
   * @return mobile
  */

  public String getMobile() {
    return mobile;
  }

  /**
   * Get phone
   * @return phone
  */

  public String getPhone() {
    return phone;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Takes o only when its class is this runtime class or a subclass, and rejects null.
    if (o == null || !getClass().isAssignableFrom(o.getClass())) {
      return false;
    }
    UserInfo userInfo = (UserInfo) o;
    // Compares all sixteen fields with null-safe equality, so two profiles that both lack a field
    // still match on it.
    return Objects.equals(this.userId, userInfo.userId) &&
        Objects.equals(this.emailApprovalStatus, userInfo.emailApprovalStatus) &&
        Objects.equals(this.firstname, userInfo.firstname) &&
        Objects.equals(this.lastname, userInfo.lastname) &&
        Objects.equals(this.displayName, userInfo.displayName) &&
        Objects.equals(this.email, userInfo.email) &&
        Objects.equals(this.homepageUrl, userInfo.homepageUrl) &&
        Objects.equals(this.imageUrl, userInfo.imageUrl) &&
        Objects.equals(this.street, userInfo.street) &&
        Objects.equals(this.houseno, userInfo.houseno) &&
        Objects.equals(this.postalcode, userInfo.postalcode) &&
        Objects.equals(this.city, userInfo.city) &&
        Objects.equals(this.mobile, userInfo.mobile) &&
        Objects.equals(this.phone, userInfo.phone) &&
        Objects.equals(this.error, userInfo.error) &&
        Objects.equals(this.errorDescription, userInfo.errorDescription);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares, keeping the equals and hashCode contract.
    return Objects.hash(userId, emailApprovalStatus, firstname, lastname, displayName, email, homepageUrl, imageUrl, street, houseno, postalcode, city, mobile, phone, error, errorDescription);
  }

  @Override
  public String toString() {
    // Prints one labelled line per field in declaration order, with a null field shown as "null".
    StringBuilder sb = new StringBuilder();
    sb.append("class UserInfo {\n");
    
    sb.append("    userId: ").append(toIndentedString(userId)).append("\n");
    sb.append("    emailApprovalStatus: ").append(toIndentedString(emailApprovalStatus)).append("\n");
    sb.append("    firstname: ").append(toIndentedString(firstname)).append("\n");
    sb.append("    lastname: ").append(toIndentedString(lastname)).append("\n");
    sb.append("    displayName: ").append(toIndentedString(displayName)).append("\n");
    sb.append("    email: ").append(toIndentedString(email)).append("\n");
    sb.append("    homepageUrl: ").append(toIndentedString(homepageUrl)).append("\n");
    sb.append("    imageUrl: ").append(toIndentedString(imageUrl)).append("\n");
    sb.append("    street: ").append(toIndentedString(street)).append("\n");
    sb.append("    houseno: ").append(toIndentedString(houseno)).append("\n");
    sb.append("    postalcode: ").append(toIndentedString(postalcode)).append("\n");
    sb.append("    city: ").append(toIndentedString(city)).append("\n");
    sb.append("    mobile: ").append(toIndentedString(mobile)).append("\n");
    sb.append("    phone: ").append(toIndentedString(phone)).append("\n");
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
    // Only newlines get four extra spaces after them, so a single-line value is returned
    // unchanged.
    return o.toString().replace("\n", "\n    ");
  }

}
