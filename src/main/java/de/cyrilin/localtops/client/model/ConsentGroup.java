/*
 * Models one group of consent choices as a Gson-mapped body: an ID, a title, a description and a
 * list of ConsentItem entries. The items list is created by the first addItemsItem call; getItems
 * exposes it read-only and getItemsModifiable exposes it writable. items(...) and setItems keep
 * the caller's list itself. Modifiable copies the list into one of its own, shares the ConsentItem
 * objects, and overrides getItems to return the live list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A group of consent choices.
 */
public class ConsentGroup implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * equals compares this ID like every other field, so two groups with the same ID but different
   * titles are unequal.
   */
  @SerializedName("consentGroupId")
  private String consentGroupId = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("description")
  private String description = null;

  @SerializedName("items")
  private ArrayList<ConsentItem> items = null;

  public ConsentGroup consentGroupId(String consentGroupId) {
    this.consentGroupId = consentGroupId;
    return this;
  }

  public String getConsentGroupId() {
    return consentGroupId;
  }

  public void setConsentGroupId(String consentGroupId) {
    this.consentGroupId = consentGroupId;
  }

  public ConsentGroup title(String title) {
    this.title = title;
    return this;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ConsentGroup description(String description) {
    this.description = description;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Stores the given list without copying it, so the caller and this group share it.
   */
  public ConsentGroup items(ArrayList<ConsentItem> items) {
    this.items = items;
    return this;
  }

  /**
   * The list is created lazily, so the first call on a fresh group yields a one-item list.
   */
  public ConsentGroup addItemsItem(ConsentItem itemsItem) {
    if (this.items == null) {
      this.items = new ArrayList<>();
    }
    this.items.add(itemsItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<ConsentItem> getItems() {
    // Wraps the live list: later additions are visible through it, while calling add on the view
    // throws UnsupportedOperationException.
    return items == null ? null : Collections.unmodifiableList(items);
  }

  /**
   * Changes made through this list alter the group's equals and hashCode results.
   */
  public ArrayList<ConsentItem> getItemsModifiable() {
    return items;
  }

  public void setItems(ArrayList<ConsentItem> items) {
    this.items = items;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ConsentGroup)) {
      return false;
    }
    ConsentGroup other = (ConsentGroup) o;
    // Items are compared in order, so the same consent items listed in a different order make the
    // groups unequal.
    return Objects.equals(this.consentGroupId, other.consentGroupId)
        && Objects.equals(this.title, other.title)
        && Objects.equals(this.description, other.description)
        && Objects.equals(this.items, other.items);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields as equals, including the items by content.
    return Objects.hash(consentGroupId, title, description, items);
  }

  @Override
  public String toString() {
    return "class ConsentGroup {\n"
        + "    consentGroupId: " + toIndentedString(consentGroupId) + "\n"
        + "    title: " + toIndentedString(title) + "\n"
        + "    description: " + toIndentedString(description) + "\n"
        + "    items: " + toIndentedString(items) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ConsentGroup {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ConsentGroup consentGroup) {
      if (consentGroup == null) {
        return;
      }
      setConsentGroupId(consentGroup.getConsentGroupId());
      setTitle(consentGroup.getTitle());
      setDescription(consentGroup.getDescription());
      // The copied list holds the same ConsentItem objects, so only adding and removing items stay
      // separate from the source.
      setItems(consentGroup.getItems() == null ? null : new ArrayList<>(consentGroup.getItems()));
    }

    @Override
    public Modifiable consentGroupId(String consentGroupId) {
      super.consentGroupId(consentGroupId);
      return this;
    }

    @Override
    public Modifiable title(String title) {
      super.title(title);
      return this;
    }

    @Override
    public Modifiable description(String description) {
      super.description(description);
      return this;
    }

    @Override
    public Modifiable items(ArrayList<ConsentItem> items) {
      super.items(items);
      return this;
    }

    @Override
    public Modifiable addItemsItem(ConsentItem itemsItem) {
      super.addItemsItem(itemsItem);
      return this;
    }

    @Override
    public ArrayList<ConsentItem> getItems() {
      return getItemsModifiable();
    }
  }
}
