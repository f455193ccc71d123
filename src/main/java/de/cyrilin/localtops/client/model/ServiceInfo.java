/*
 * Holds a logo and a text describing the service behind a proxy, which Gson binds to the JSON keys
 * logo and text. Both fields start null, and each has a getter, a setter and a chaining method;
 * both take part in equals, hashCode and toString. The nested Modifiable subclass copies any
 * ServiceInfo field by field and narrows the chaining methods to return itself.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Information on the service behind a proxy.
 */
public class ServiceInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("logo")
  private String logo = null;

  @SerializedName("text")
  private String text = null;

  public ServiceInfo logo(String logo) {
    this.logo = logo;
    return this;
  }

  public String getLogo() {
    return logo;
  }

  public void setLogo(String logo) {
    this.logo = logo;
  }

  public ServiceInfo text(String text) {
    this.text = text;
    return this;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ServiceInfo)) {
      return false;
    }
    ServiceInfo other = (ServiceInfo) o;
    // Equal when logo and text both match, with null matching only null. As Modifiable is a
    // subclass, instanceof lets a Modifiable equal a plain ServiceInfo with the same values.
    return Objects.equals(this.logo, other.logo)
        && Objects.equals(this.text, other.text);
  }

  @Override
  public int hashCode() {
    return Objects.hash(logo, text);
  }

  @Override
  public String toString() {
    // A text holding line breaks is indented by toIndentedString, so "a\nb" prints as "    text:
    // a" followed by "    b".
    return "class ServiceInfo {\n"
        + "    logo: " + toIndentedString(logo) + "\n"
        + "    text: " + toIndentedString(text) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ServiceInfo {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ServiceInfo serviceInfo) {
      if (serviceInfo == null) {
        return;
      }
      setLogo(serviceInfo.getLogo());
      setText(serviceInfo.getText());
    }

    @Override
    public Modifiable logo(String logo) {
      super.logo(logo);
      return this;
    }

    @Override
    public Modifiable text(String text) {
      super.text(text);
      return this;
    }
  }
}
