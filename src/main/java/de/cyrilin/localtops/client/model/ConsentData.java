/*
 * Holds the consent version, an introduction text and a list of ConsentGroup entries as a
 * Gson-mapped body. The group list is created by the first addConsentGroupsItem call;
 * getConsentGroups exposes it read-only and getConsentGroupsModifiable exposes it writable.
 * Modifiable copies the list into one of its own and returns that list directly from
 * getConsentGroups.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The consent texts and choices.
 */
public class ConsentData implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("version")
  private String version = null;

  @SerializedName("introductionText")
  private String introductionText = null;

  /**
   * A null list means no groups were given, and equals treats that as different from an empty
   * list.
   */
  @SerializedName("consentGroups")
  private ArrayList<ConsentGroup> consentGroups = null;

  public ConsentData version(String version) {
    this.version = version;
    return this;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public ConsentData introductionText(String introductionText) {
    this.introductionText = introductionText;
    return this;
  }

  public String getIntroductionText() {
    return introductionText;
  }

  public void setIntroductionText(String introductionText) {
    this.introductionText = introductionText;
  }

  /**
   * Keeps the caller's list itself, not a copy, so outside changes to that list show here.
   */
  public ConsentData consentGroups(ArrayList<ConsentGroup> consentGroups) {
    this.consentGroups = consentGroups;
    return this;
  }

  /**
   * The first call creates the list. For example, a fresh ConsentData given two adds ends with
   * exactly those two groups, in call order.
   */
  public ConsentData addConsentGroupsItem(ConsentGroup consentGroupsItem) {
    if (this.consentGroups == null) {
      this.consentGroups = new ArrayList<>();
    }
    this.consentGroups.add(consentGroupsItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<ConsentGroup> getConsentGroups() {
    // A read-only wrapper over the live list: later adds show up through it, while writing through
    // it throws UnsupportedOperationException.
    return consentGroups == null ? null : Collections.unmodifiableList(consentGroups);
  }

  public ArrayList<ConsentGroup> getConsentGroupsModifiable() {
    return consentGroups;
  }

  public void setConsentGroups(ArrayList<ConsentGroup> consentGroups) {
    this.consentGroups = consentGroups;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ConsentData)) {
      return false;
    }
    ConsentData other = (ConsentData) o;
    // Groups are compared by content and order through ArrayList.equals, so reordering them makes
    // the objects unequal.
    return Objects.equals(this.version, other.version)
        && Objects.equals(this.introductionText, other.introductionText)
        && Objects.equals(this.consentGroups, other.consentGroups);
  }

  @Override
  public int hashCode() {
    // Hashes the list by content, so adding a group changes the hash code of an object already
    // stored in a hash-based collection.
    return Objects.hash(version, introductionText, consentGroups);
  }

  @Override
  public String toString() {
    return "class ConsentData {\n"
        + "    version: " + toIndentedString(version) + "\n"
        + "    introductionText: " + toIndentedString(introductionText) + "\n"
        + "    consentGroups: " + toIndentedString(consentGroups) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ConsentData {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ConsentData consentData) {
      if (consentData == null) {
        return;
      }
      setVersion(consentData.getVersion());
      setIntroductionText(consentData.getIntroductionText());
      // The new list holds the same ConsentGroup objects, so editing a group is visible in both;
      // only adding and removing are independent.
      setConsentGroups(consentData.getConsentGroups() == null ? null : new ArrayList<>(consentData.getConsentGroups()));
    }

    @Override
    public Modifiable version(String version) {
      super.version(version);
      return this;
    }

    @Override
    public Modifiable introductionText(String introductionText) {
      super.introductionText(introductionText);
      return this;
    }

    @Override
    public Modifiable consentGroups(ArrayList<ConsentGroup> consentGroups) {
      super.consentGroups(consentGroups);
      return this;
    }

    @Override
    public Modifiable addConsentGroupsItem(ConsentGroup consentGroupsItem) {
      super.addConsentGroupsItem(consentGroupsItem);
      return this;
    }

    @Override
    public ArrayList<ConsentGroup> getConsentGroups() {
      return getConsentGroupsModifiable();
    }
  }
}
