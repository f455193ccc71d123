/*
 * Holds one quick-search entry as a Gson-mapped data object, with each of its eleven fields bound
 * to a JSON key by @SerializedName. Two fields are nested QuickSearchIcon objects, one is a
 * Boolean, one an Integer and the rest are strings. Every field has a fluent setter returning
 * this, plus a plain getter and setter, and none of them validates or copies its argument. The
 * nested Modifiable subclass adds no state: it overrides the fluent setters to return Modifiable
 * and offers a copy constructor. equals, hashCode and toString cover the same eleven fields.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class QuickSearch implements Serializable {
    private static final long serialVersionUID = 1L;

    
    /**
     * Null by default, like every field here; since the class has a no-argument constructor, Gson
     * leaves a field null when its key is missing from the JSON.
     */
    @SerializedName("id")
  private String id = null;

    
    @SerializedName("type")
  private String type = null;

    
    @SerializedName("title")
  private String title = null;

    
    @SerializedName("searchword")
  private String searchword = null;

    
    /**
     * Bound to the all-lowercase key "serverfile", unlike serverImage below, and Gson matches keys
     * exactly.
     */
    @SerializedName("serverfile")
  private QuickSearchIcon serverfile = null;

    
    @SerializedName("serverImage")
  private QuickSearchIcon serverImage = null;

    
    @SerializedName("buttonText")
  private String buttonText = null;

    
    @SerializedName("buttonImage")
  private String buttonImage = null;

    
    @SerializedName("searchText")
  private String searchText = null;

    
    @SerializedName("appointmentSearch")
  private Boolean appointmentSearch = null;

    
    /**
     * Boxed Integer, so a missing theme stays null instead of becoming 0.
     */
    @SerializedName("themeID")
  private Integer themeID = null;

  /**
   * ID
   */
  public QuickSearch id(String id) {
    
    // Fluent setter: it stores the value and returns this for chaining, and each one is overridden
    // in Modifiable to keep the subtype in the chain.
    this.id = id;
    return this;
  }

   /**
   * ID
   * @return id
  **/
  public String getId() {
    return id;
  }

  public void setId(String id) {
    
    this.id = id;
  }

  /**
   * Type
   */
  public QuickSearch type(String type) {
    
    this.type = type;
    return this;
  }

   /**
   * Type
   * @return type
  **/
  public String getType() {
    return type;
  }

  public void setType(String type) {
    
    this.type = type;
  }

  /**
   * Title
   */
  public QuickSearch title(String title) {
    
    this.title = title;
    return this;
  }

   /**
   * Title
   * @return title
  **/
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    
    this.title = title;
  }

  /**
   * Searchword
   */
  public QuickSearch searchword(String searchword) {
    
    this.searchword = searchword;
    return this;
  }

   /**
   * Searchword
   * @return searchword
  **/
  public String getSearchword() {
    return searchword;
  }

  public void setSearchword(String searchword) {
    
    this.searchword = searchword;
  }

  public QuickSearch serverfile(QuickSearchIcon serverfile) {
    
    // Stores the icon object itself, so later changes to it show here and in any Modifiable copied
    // from this entry.
    this.serverfile = serverfile;
    return this;
  }

   /**
   * Get serverfile
   * @return serverfile
  **/
  public QuickSearchIcon getServerfile() {
    return serverfile;
  }

  public void setServerfile(QuickSearchIcon serverfile) {
    
    this.serverfile = serverfile;
  }

  public QuickSearch serverImage(QuickSearchIcon serverImage) {
    
    this.serverImage = serverImage;
    return this;
  }

   /**
   * Get serverImage
   * @return serverImage
  **/
  public QuickSearchIcon getServerImage() {
    return serverImage;
  }

  public void setServerImage(QuickSearchIcon serverImage) {
    
    this.serverImage = serverImage;
  }

  /**
   * buttonText
   */
  public QuickSearch buttonText(String buttonText) {
    
    this.buttonText = buttonText;
    return this;
  }

   /**
   * buttonText
   * @return buttonText
  **/
  public String getButtonText() {
    return buttonText;
  }

  public void setButtonText(String buttonText) {
    
    this.buttonText = buttonText;
  }

  /**
   * buttonImage
   */
  public QuickSearch buttonImage(String buttonImage) {
    
    this.buttonImage = buttonImage;
    return this;
  }

   /**
   * buttonImage
   * @return buttonImage
  **/
  public String getButtonImage() {
    return buttonImage;
  }

  public void setButtonImage(String buttonImage) {
    
    this.buttonImage = buttonImage;
  }

  /**
   * searchText
   */
  public QuickSearch searchText(String searchText) {
    
    this.searchText = searchText;
    return this;
  }

   /**
   * searchText
   * @return searchText
  **/
  public String getSearchText() {
    return searchText;
  }

  public void setSearchText(String searchText) {
    
    this.searchText = searchText;
  }

  /**
   * appointmentSearch
   */
  public QuickSearch appointmentSearch(Boolean appointmentSearch) {
    
    this.appointmentSearch = appointmentSearch;
    return this;
  }

   /**
   * appointmentSearch
   * @return appointmentSearch
  **/
  public Boolean isAppointmentSearch() {
    // Returns the boxed value, which is null when unset; unboxing a null result into boolean
    // throws NullPointerException.
    return appointmentSearch;
  }

  public void setAppointmentSearch(Boolean appointmentSearch) {
    
    this.appointmentSearch = appointmentSearch;
  }

  /**
   * theme ID
   */
  public QuickSearch themeID(Integer themeID) {
    
    this.themeID = themeID;
    return this;
  }

   /**
   * theme ID
   * @return themeID
  **/
  public Integer getThemeID() {
    return themeID;
  }

  public void setThemeID(Integer themeID) {
    
    this.themeID = themeID;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof accepts any QuickSearch, including a Modifiable. So a QuickSearch and a
    // Modifiable with the same fields equal each other in both directions.
    if (!(o instanceof QuickSearch)) {
      return false;
    }
    QuickSearch quickSearch = (QuickSearch) o;
    // Every field goes through Objects.equals, which treats two nulls as equal and otherwise calls
    // the field's own equals, so the two icon fields depend on QuickSearchIcon.equals.
    return Objects.equals(this.id, quickSearch.id) &&
        Objects.equals(this.type, quickSearch.type) &&
        Objects.equals(this.title, quickSearch.title) &&
        Objects.equals(this.searchword, quickSearch.searchword) &&
        Objects.equals(this.serverfile, quickSearch.serverfile) &&
        Objects.equals(this.serverImage, quickSearch.serverImage) &&
        Objects.equals(this.buttonText, quickSearch.buttonText) &&
        Objects.equals(this.buttonImage, quickSearch.buttonImage) &&
        Objects.equals(this.searchText, quickSearch.searchText) &&
        Objects.equals(this.appointmentSearch, quickSearch.appointmentSearch) &&
        Objects.equals(this.themeID, quickSearch.themeID);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares, which keeps equal entries at equal hashes in sets
    // and as map keys.
    return Objects.hash(id, type, title, searchword, serverfile, serverImage, buttonText, buttonImage, searchText, appointmentSearch, themeID);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class QuickSearch {\n");
    
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    searchword: ").append(toIndentedString(searchword)).append("\n");
    // Nested icons print through their own toString, with their line breaks re-indented by
    // toIndentedString.
    sb.append("    serverfile: ").append(toIndentedString(serverfile)).append("\n");
    sb.append("    serverImage: ").append(toIndentedString(serverImage)).append("\n");
    sb.append("    buttonText: ").append(toIndentedString(buttonText)).append("\n");
    sb.append("    buttonImage: ").append(toIndentedString(buttonImage)).append("\n");
    sb.append("    searchText: ").append(toIndentedString(searchText)).append("\n");
    sb.append("    appointmentSearch: ").append(toIndentedString(appointmentSearch)).append("\n");
    sb.append("    themeID: ").append(toIndentedString(themeID)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Null prints as the text "null". Otherwise every newline gains four spaces, so "x\ny" becomes
    // "x\n    y" and a nested block sits one level deeper.
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Its overrides only call super, so it behaves like QuickSearch apart from the return type of
   * the fluent setters.
   */
  public static class Modifiable extends QuickSearch {

    /**
     * ID
     */
    @Override
    public Modifiable id(String id) {
      
      super.id(id);
      return this;
    }
    @Override
    public void setId(String id) {
      
      super.setId(id);
    }

    /**
     * Type
     */
    @Override
    public Modifiable type(String type) {
      
      super.type(type);
      return this;
    }
    @Override
    public void setType(String type) {
      
      super.setType(type);
    }

    /**
     * Title
     */
    @Override
    public Modifiable title(String title) {
      
      super.title(title);
      return this;
    }
    @Override
    public void setTitle(String title) {
      
      super.setTitle(title);
    }

    /**
     * Searchword
     */
    @Override
    public Modifiable searchword(String searchword) {
      
      super.searchword(searchword);
      return this;
    }
    @Override
    public void setSearchword(String searchword) {
      
      super.setSearchword(searchword);
    }

    @Override
    public Modifiable serverfile(QuickSearchIcon serverfile) {
      
      super.serverfile(serverfile);
      return this;
    }
    @Override
    public void setServerfile(QuickSearchIcon serverfile) {
      
      super.setServerfile(serverfile);
    }

    @Override
    public Modifiable serverImage(QuickSearchIcon serverImage) {
      
      super.serverImage(serverImage);
      return this;
    }
    @Override
    public void setServerImage(QuickSearchIcon serverImage) {
      
      super.setServerImage(serverImage);
    }

    /**
     * buttonText
     */
    @Override
    public Modifiable buttonText(String buttonText) {
      
      super.buttonText(buttonText);
      return this;
    }
    @Override
    public void setButtonText(String buttonText) {
      
      super.setButtonText(buttonText);
    }

    /**
     * buttonImage
     */
    @Override
    public Modifiable buttonImage(String buttonImage) {
      
      super.buttonImage(buttonImage);
      return this;
    }
    @Override
    public void setButtonImage(String buttonImage) {
      
      super.setButtonImage(buttonImage);
    }

    /**
     * searchText
     */
    @Override
    public Modifiable searchText(String searchText) {
      
      super.searchText(searchText);
      return this;
    }
    @Override
    public void setSearchText(String searchText) {
      
      super.setSearchText(searchText);
    }

    /**
     * appointmentSearch
     */
    @Override
    public Modifiable appointmentSearch(Boolean appointmentSearch) {
      
      super.appointmentSearch(appointmentSearch);
      return this;
    }
    @Override
    public void setAppointmentSearch(Boolean appointmentSearch) {
      
      super.setAppointmentSearch(appointmentSearch);
    }

    /**
     * theme ID
     */
    @Override
    public Modifiable themeID(Integer themeID) {
      
      super.themeID(themeID);
      return this;
    }
    @Override
    public void setThemeID(Integer themeID) {
      
      super.setThemeID(themeID);
    }

    /**
     * Leaves all fields null, as the base class does.
     */
    public Modifiable() {
    }

    /**
     * Copy constructor: a null source yields an entry whose fields are all null.
     */
    public Modifiable(final QuickSearch instance) {
      if (instance == null) {
        return;
      }

      // Copies each field by reference through the getters and setters. The QuickSearchIcon
      // objects are shared rather than cloned, so any change made to one of them shows in both
      // entries.
      this.setId(instance.getId());
      this.setType(instance.getType());
      this.setTitle(instance.getTitle());
      this.setSearchword(instance.getSearchword());
      this.setServerfile(instance.getServerfile());
      this.setServerImage(instance.getServerImage());
      this.setButtonText(instance.getButtonText());
      this.setButtonImage(instance.getButtonImage());
      this.setSearchText(instance.getSearchText());
      // isAppointmentSearch returns the boxed value, so a null flag is copied as null without
      // being unboxed.
      this.setAppointmentSearch(instance.isAppointmentSearch());
      this.setThemeID(instance.getThemeID());
    }
  }
}
