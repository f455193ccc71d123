package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * equals and hashCode cover the nine serialized fields and leave out the transient view caches, so
 * two objects with equal content compare equal whatever views have been handed out.
 */
public class GetGenericEntryList implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("title")
  private String title = null;

  @SerializedName("copyright")
  private String copyright = null;

  @SerializedName("singleItemContent")
  private Boolean singleItemContent = null;

  @SerializedName("radius")
  private Integer radius = null;

  /**
   * Declared as LinkedHashMap, so iteration follows the order in which names were put or parsed.
   */
  @SerializedName("filterNames")
  private LinkedHashMap<String, String> filterNames = null;

  /**
   * Each value list is stored as given and not copied, so later changes to that list show here.
   */
  @SerializedName("filter")
  private LinkedHashMap<String, List<FixedFilter>> filter = null;

  @SerializedName("colors")
  private Colors colors = null;

  @SerializedName("primaryKey")
  private String primaryKey = null;

  @SerializedName("data")
  private ArrayList<GenericEntry> data = null;

  /**
   * Cache pair for getFilterNames: the view last built and the map it wraps. Being transient, both
   * are skipped by Java serialization and by Gson, so the first getter call after deserialization
   * builds a fresh view.
   */
  private transient Map<String, String> filterNamesUnmodifiable = null;
  private transient Map<String, String> filterNamesReferencedByUnmodifiable = null;

  /**
   * Same cache pair for getFilter.
   */
  private transient Map<String, List<FixedFilter>> filterUnmodifiable = null;
  private transient Map<String, List<FixedFilter>> filterReferencedByUnmodifiable = null;

  /**
   * Same cache pair for getData.
   */
  private transient List<GenericEntry> dataUnmodifiable = null;
  private transient ArrayList<GenericEntry> dataReferencedByUnmodifiable = null;


  public GetGenericEntryList title(String title) {
    this.title = title;
    return this;
  }

  /**
   * Titel zur Liste
   * @return title
  **/
  public String getTitle() {
    return title;
  }


  public void setTitle(String title) {
    this.title = title;
  }

  public GetGenericEntryList copyright(String copyright) {
    this.copyright = copyright;
    return this;
  }

  /**
   * Copyright / Quellenangabe
   * @return copyright
  **/
  public String getCopyright() {
    return copyright;
  }


  public void setCopyright(String copyright) {
    this.copyright = copyright;
  }

  public GetGenericEntryList singleItemContent(Boolean singleItemContent) {
    this.singleItemContent = singleItemContent;
    return this;
  }

  public Boolean isSingleItemContent() {
    return singleItemContent;
  }


  public void setSingleItemContent(Boolean singleItemContent) {
    this.singleItemContent = singleItemContent;
  }

  public GetGenericEntryList radius(Integer radius) {
    this.radius = radius;
    return this;
  }

  public Integer getRadius() {
    return radius;
  }


  public void setRadius(Integer radius) {
    this.radius = radius;
  }

  public GetGenericEntryList filterNames(LinkedHashMap<String, String> filterNames) {
    this.filterNames = filterNames;
    return this;
  }

  /**
   * Creates the map on first use; putting an existing key replaces its value but keeps the key's
   * original position.
   */
  public GetGenericEntryList putFilterNamesItem(String key, String filterNamesItem) {
    if (this.filterNames == null) {
      this.filterNames = new LinkedHashMap<>();
    }
    this.filterNames.put(key, filterNamesItem);
    return this;
  }

  /**
   * Die Bezeichnungen der Filterattribute, als schreibgeschützte Sicht,
   * die so lange wiederverwendet wird, wie die zugrunde liegende Map dieselbe bleibt.
   * @return filterNames
  **/
  public Map<String, String> getFilterNames() {
    // Compares references, not contents. A new map from setFilterNames or filterNames() triggers a
    // rebuild, while puts into the same map do not need one, because the view wraps the map and
    // shows them. Example: set map A and two calls return one view; set map B and the next call
    // wraps B; set null and it returns null.
    if (this.filterNames != filterNamesReferencedByUnmodifiable) {
      this.filterNamesUnmodifiable = this.filterNames == null ? null : Collections.unmodifiableMap(this.filterNames);
      this.filterNamesReferencedByUnmodifiable = this.filterNames;
    }
    return this.filterNamesUnmodifiable;
  }

  /**
   * Returns the field itself; changes made through it show in any view getFilterNames already
   * returned, because that view wraps the same map.
   */
  public Map<String, String> getFilterNamesModifiable() {
    return filterNames;
  }

  public void setFilterNames(LinkedHashMap<String, String> filterNames) {
    this.filterNames = filterNames;
  }

  public GetGenericEntryList filter(LinkedHashMap<String, List<FixedFilter>> filter) {
    this.filter = filter;
    return this;
  }

  public GetGenericEntryList putFilterItem(String key, List<FixedFilter> filterItem) {
    if (this.filter == null) {
      this.filter = new LinkedHashMap<>();
    }
    this.filter.put(key, filterItem);
    return this;
  }

  /**
   * Die filterbaren Werte, als schreibgeschützte Sicht
   * @return filter
  **/
  public Map<String, List<FixedFilter>> getFilter() {
    // Same reference check as getFilterNames. The view blocks changes to the map, but the value
    // lists inside it stay modifiable.
    if (this.filter != filterReferencedByUnmodifiable) {
      this.filterUnmodifiable = this.filter == null ? null : Collections.unmodifiableMap(this.filter);
      this.filterReferencedByUnmodifiable = this.filter;
    }
    return this.filterUnmodifiable;
  }

  public Map<String, List<FixedFilter>> getFilterModifiable() {
    return filter;
  }

  public void setFilter(LinkedHashMap<String, List<FixedFilter>> filter) {
    this.filter = filter;
  }

  public GetGenericEntryList colors(Colors colors) {
    this.colors = colors;
    return this;
  }

  /**
   * Farben der Oberfläche
   * @return colors
  **/
  public Colors getColors() {
    return colors;
  }


  public void setColors(Colors colors) {
    this.colors = colors;
  }

  public GetGenericEntryList primaryKey(String primaryKey) {
    this.primaryKey = primaryKey;
    return this;
  }

  public String getPrimaryKey() {
    return primaryKey;
  }


  public void setPrimaryKey(String primaryKey) {
    this.primaryKey = primaryKey;
  }

  public GetGenericEntryList data(ArrayList<GenericEntry> data) {
    this.data = data;
    return this;
  }

  /**
   * Creates the list on first use; null items and duplicates are appended as given.
   */
  public GetGenericEntryList addDataItem(GenericEntry dataItem) {
    if (this.data == null) {
      this.data = new ArrayList<>();
    }
    this.data.add(dataItem);
    return this;
  }

  /**
   * Die Einträge, als schreibgeschützte Sicht
   * @return data
  **/
  public List<GenericEntry> getData() {
    // Rebuilt only when data points to a different list; items added with addDataItem to the same
    // list show through the existing view.
    if (this.data != dataReferencedByUnmodifiable) {
      this.dataUnmodifiable = this.data == null ? null : Collections.unmodifiableList(this.data);
      this.dataReferencedByUnmodifiable = this.data;
    }
    return this.dataUnmodifiable;
  }

  public ArrayList<GenericEntry> getDataModifiable() {
    return data;
  }

  public void setData(ArrayList<GenericEntry> data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof lets a base instance and a Modifiable with the same fields equal each other in
    // both directions, so equals stays symmetric across the two classes.
    if (!(o instanceof GetGenericEntryList)) {
      return false;
    }
    GetGenericEntryList getGenericEntryList = (GetGenericEntryList) o;
    // Map.equals ignores insertion order, so filterNames or filter maps holding the same entries
    // in a different order still count as equal, while data is compared element by element in
    // order.
    return Objects.equals(this.title, getGenericEntryList.title) &&
        Objects.equals(this.copyright, getGenericEntryList.copyright) &&
        Objects.equals(this.singleItemContent, getGenericEntryList.singleItemContent) &&
        Objects.equals(this.radius, getGenericEntryList.radius) &&
        Objects.equals(this.filterNames, getGenericEntryList.filterNames) &&
        Objects.equals(this.filter, getGenericEntryList.filter) &&
        Objects.equals(this.colors, getGenericEntryList.colors) &&
        Objects.equals(this.primaryKey, getGenericEntryList.primaryKey) &&
        Objects.equals(this.data, getGenericEntryList.data);
  }

  @Override
  public int hashCode() {
    // Built from the same nine fields as equals, so equal objects get equal hashes; changing a
    // collection after the object is placed in a hash set changes its hash.
    return Objects.hash(title, copyright, singleItemContent, radius, filterNames, filter, colors, primaryKey, data);
  }


  @Override
  public String toString() {
    
    // Nested values go through toIndentedString so their own line breaks gain four spaces and stay
    // indented under this block.
    String sb = "class GetGenericEntryList {\n" +
    "    title: " + toIndentedString(title) + "\n" +
    "    copyright: " + toIndentedString(copyright) + "\n" +
    "    singleItemContent: " + toIndentedString(singleItemContent) + "\n" +
    "    radius: " + toIndentedString(radius) + "\n" +
    "    filterNames: " + toIndentedString(filterNames) + "\n" +
    "    filter: " + toIndentedString(filter) + "\n" +
    "    colors: " + toIndentedString(colors) + "\n" +
    "    primaryKey: " + toIndentedString(primaryKey) + "\n" +
    "    data: " + toIndentedString(data) + "\n" +
    "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // A value printing as two lines, a then b, comes back as a, a newline, four spaces, then b.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Shares the base class's storage. The overrides narrow fluent return types to Modifiable so
   * chains keep the subtype, and the three collection getters skip the read-only view.
   */
  public static class Modifiable extends GetGenericEntryList {

    @Override
    public Modifiable title(String title) {
      super.title(title);
      return this;
    }

    @Override
    public void setTitle(String title) {
      super.setTitle(title);
    }

    @Override
    public Modifiable copyright(String copyright) {
      super.copyright(copyright);
      return this;
    }

    @Override
    public void setCopyright(String copyright) {
      super.setCopyright(copyright);
    }

    @Override
    public Modifiable singleItemContent(Boolean singleItemContent) {
      super.singleItemContent(singleItemContent);
      return this;
    }

    @Override
    public void setSingleItemContent(Boolean singleItemContent) {
      super.setSingleItemContent(singleItemContent);
    }

    @Override
    public Modifiable radius(Integer radius) {
      super.radius(radius);
      return this;
    }

    @Override
    public void setRadius(Integer radius) {
      super.setRadius(radius);
    }

    @Override
    public Modifiable filterNames(LinkedHashMap<String, String> filterNames) {
      super.filterNames(filterNames);
      return this;
    }

    @Override
    public Modifiable putFilterNamesItem(String key, String filterNamesItem) {
      super.putFilterNamesItem(key, filterNamesItem);
      return this;
    }

    @Override
    public void setFilterNames(LinkedHashMap<String, String> filterNames) {
      super.setFilterNames(filterNames);
    }

    @Override
    public Modifiable filter(LinkedHashMap<String, List<FixedFilter>> filter) {
      super.filter(filter);
      return this;
    }

    @Override
    public Modifiable putFilterItem(String key, List<FixedFilter> filterItem) {
      super.putFilterItem(key, filterItem);
      return this;
    }

    @Override
    public void setFilter(LinkedHashMap<String, List<FixedFilter>> filter) {
      super.setFilter(filter);
    }

    @Override
    public Modifiable colors(Colors colors) {
      super.colors(colors);
      return this;
    }

    @Override
    public void setColors(Colors colors) {
      super.setColors(colors);
    }

    @Override
    public Modifiable primaryKey(String primaryKey) {
      super.primaryKey(primaryKey);
      return this;
    }

    @Override
    public void setPrimaryKey(String primaryKey) {
      super.setPrimaryKey(primaryKey);
    }

    @Override
    public Modifiable data(ArrayList<GenericEntry> data) {
      super.data(data);
      return this;
    }

    @Override
    public Modifiable addDataItem(GenericEntry dataItem) {
      super.addDataItem(dataItem);
      return this;
    }

    @Override
    public void setData(ArrayList<GenericEntry> data) {
      super.setData(data);
    }

    /**
     * Returns the live ArrayList, so callers can add or remove entries directly.
     */
    @Override
    public ArrayList<GenericEntry> getData() {
     return getDataModifiable();
    }

    @Override
    public Map<String, String> getFilterNames() {
      return getFilterNamesModifiable();
    }

    @Override
    public Map<String, List<FixedFilter>> getFilter() {
      return getFilterModifiable();
    }


    /**
     * Constructs a new {@link Modifiable} object with no properties set.
     */
    public Modifiable() {
      super();
    }

    /**
     * Constructs a modifiable object from the given source by copying its content.
     * 
     * @param source
     */
    public Modifiable(GetGenericEntryList source) {
      super();
      // A null source leaves every field null, as with the no-argument constructor.
      if (source == null) {
        return;
      }
      this.setTitle(source.getTitle());
      this.setCopyright(source.getCopyright());
      this.setSingleItemContent(source.isSingleItemContent());
      this.setRadius(source.getRadius());
      // Colors and the scalar values are shared with the source, not copied.
      this.setColors(source.getColors());
      this.setPrimaryKey(source.getPrimaryKey());
      // On a base instance getData returns the read-only view, and on a Modifiable the raw list;
      // either way the new ArrayList is a shallow copy, so the entries themselves stay shared.
      if (source.getData() != null) {
        this.setData(new ArrayList<>(source.getData()));
      }
      if (source.getFilterNames() != null) {
        this.setFilterNames(new LinkedHashMap<>(source.getFilterNames()));
      }
      // Only the outer map is copied; each List<FixedFilter> value remains the same object in
      // source and copy.
      if (source.getFilter() != null) {
        this.setFilter(new LinkedHashMap<>(source.getFilter()));
      }
    }
  }
}
