/*
 * Describes one icon file by its name, URL and change timestamp, each mapped from the JSON key of
 * the same name. Name and URL have fluent and plain setters. The timestamp has only a getter, so
 * only Gson writing the field or the Modifiable copy constructor sets it. All three fields take
 * part in equals and hashCode, so the same name and URL with a new timestamp count as a different
 * icon.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * An icon file of a quick search.
 */
public class QuickSearchIcon implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("name")
  private String name = null;

  @SerializedName("url")
  private String url = null;

  /** When the icon file last changed (read by the app's topics, tools.LTTheme). */
  @SerializedName("timestamp")
  private String timestamp = null;

  public QuickSearchIcon name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public QuickSearchIcon url(String url) {
    this.url = url;
    return this;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTimestamp() {
    return timestamp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof QuickSearchIcon)) {
      return false;
    }
    QuickSearchIcon other = (QuickSearchIcon) o;
    // The timestamp is compared too, so a refreshed copy of an icon is not equal to the older one.
    return Objects.equals(this.name, other.name)
        && Objects.equals(this.url, other.url)
        && Objects.equals(this.timestamp, other.timestamp);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, url, timestamp);
  }

  @Override
  public String toString() {
    return "class QuickSearchIcon {\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    url: " + toIndentedString(url) + "\n"
        + "    timestamp: " + toIndentedString(timestamp) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    // A value without line breaks comes back unchanged, and null becomes the text "null".
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends QuickSearchIcon {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(QuickSearchIcon quickSearchIcon) {
      if (quickSearchIcon == null) {
        return;
      }
      setName(quickSearchIcon.getName());
      setUrl(quickSearchIcon.getUrl());
      ((QuickSearchIcon) this).timestamp = quickSearchIcon.getTimestamp();
    }

    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable url(String url) {
      super.url(url);
      return this;
    }
  }
}
