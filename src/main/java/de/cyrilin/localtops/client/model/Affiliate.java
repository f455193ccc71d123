/*
 * Holds one affiliate record from JSON, each field bound to its JSON key with Gson's
 * SerializedName. The fields are a numeric id, an exclusive flag, a name, two image references, a
 * url, a transaction text, a float ranking and a nested V4all object. Every field is boxed and
 * starts null, so an absent JSON key stays null rather than becoming 0 or false. Fields are set
 * through chaining methods or plain setters and read through getters, and equals, hashCode and
 * toString all cover the same nine fields. The nested Modifiable subclass keeps the chaining
 * return type and adds a copy constructor.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class Affiliate implements Serializable {
  /**
   * Fixed at 1, so Java serialization uses this value instead of one computed from the class
   * shape.
   */
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private Integer id = null;

  @SerializedName("exclusive")
  private Boolean exclusive = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("image")
  private String image = null;

  @SerializedName("imageMobile")
  private String imageMobile = null;

  @SerializedName("url")
  private String url = null;

  @SerializedName("transactionText")
  private String transactionText = null;

  /**
   * equals compares this field through Float.equals, so NaN equals NaN while 0.0f and -0.0f
   * differ.
   */
  @SerializedName("ranking")
  private Float ranking = null;

  /**
   * Nested object held by reference: equals and hashCode delegate to V4all, and the Modifiable
   * copy shares the same instance.
   */
  @SerializedName("v4all")
  private V4all v4all = null;

  /**
   * Chaining setter: assigns the value and returns this, e.g. new Affiliate().id(7).name(n).
   */
  public Affiliate id(Integer id) {
    this.id = id;
    return this;
  }

  
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Affiliate exclusive(Boolean exclusive) {
    this.exclusive = exclusive;
    return this;
  }

  
  /**
   * Returns the boxed flag, which is null when it was never set; unboxing that null directly into
   * a boolean throws NullPointerException.
   */
  public Boolean isExclusive() {
    return exclusive;
  }

  public void setExclusive(Boolean exclusive) {
    this.exclusive = exclusive;
  }

  public Affiliate name(String name) {
    this.name = name;
    return this;
  }

  
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Affiliate image(String image) {
    this.image = image;
    return this;
  }

  
  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public Affiliate imageMobile(String imageMobile) {
    this.imageMobile = imageMobile;
    return this;
  }

  
  public String getImageMobile() {
    return imageMobile;
  }

  public void setImageMobile(String imageMobile) {
    this.imageMobile = imageMobile;
  }

  public Affiliate url(String url) {
    this.url = url;
    return this;
  }

  
  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public Affiliate transactionText(String transactionText) {
    this.transactionText = transactionText;
    return this;
  }

  
  public String getTransactionText() {
    return transactionText;
  }

  public void setTransactionText(String transactionText) {
    this.transactionText = transactionText;
  }

  public Affiliate ranking(Float ranking) {
    this.ranking = ranking;
    return this;
  }

  
  public Float getRanking() {
    return ranking;
  }

  public void setRanking(Float ranking) {
    this.ranking = ranking;
  }

  public Affiliate v4all(V4all v4all) {
    this.v4all = v4all;
    return this;
  }

  
  public V4all getV4all() {
    return v4all;
  }

  public void setV4all(V4all v4all) {
    this.v4all = v4all;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof Affiliate)) {
      return false;
    }
    Affiliate affiliate = (Affiliate) o;
    // Each comparison is null-safe, so two instances are equal only when all nine fields match,
    // nulls included.
    return Objects.equals(id, affiliate.id) &&
        Objects.equals(exclusive, affiliate.exclusive) &&
        Objects.equals(name, affiliate.name) &&
        Objects.equals(image, affiliate.image) &&
        Objects.equals(imageMobile, affiliate.imageMobile) &&
        Objects.equals(url, affiliate.url) &&
        Objects.equals(transactionText, affiliate.transactionText) &&
        Objects.equals(ranking, affiliate.ranking) &&
        Objects.equals(v4all, affiliate.v4all);
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares, so equal instances get equal hash codes,
    // for example inside a HashSet.
    return Objects.hash(id, exclusive, name, image, imageMobile, url, transactionText, ranking, v4all);
  }

  @Override
  public String toString() {
    // Lists the fields one per line inside a class Affiliate block; the nested v4all is indented
    // through toIndentedString.
    final StringBuilder sb = new StringBuilder();
    sb.append("class Affiliate {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    exclusive: ").append(toIndentedString(exclusive)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    image: ").append(toIndentedString(image)).append("\n");
    sb.append("    imageMobile: ").append(toIndentedString(imageMobile)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    sb.append("    transactionText: ").append(toIndentedString(transactionText)).append("\n");
    sb.append("    ranking: ").append(toIndentedString(ranking)).append("\n");
    sb.append("    v4all: ").append(toIndentedString(v4all)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  
  /**
   * Turns null into the word null and shifts every following line of a nested value four spaces
   * right. For example, a nested text a, newline, b prints as a, newline, four spaces, b.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Subclass whose chaining methods return Modifiable, so a chain started on it keeps that type;
   * the fields themselves stay stored in Affiliate.
   */
  public static class Modifiable extends Affiliate {

    @Override
    public Modifiable id(Integer id) {
      super.id(id);
      return this;
    }
    @Override
    public void setId(Integer id) {
      super.setId(id);
    }
    @Override
    public Modifiable exclusive(Boolean exclusive) {
      super.exclusive(exclusive);
      return this;
    }
    @Override
    public void setExclusive(Boolean exclusive) {
      super.setExclusive(exclusive);
    }
    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }
    @Override
    public void setName(String name) {
      super.setName(name);
    }
    @Override
    public Modifiable image(String image) {
      super.image(image);
      return this;
    }
    @Override
    public void setImage(String image) {
      super.setImage(image);
    }
    @Override
    public Modifiable imageMobile(String imageMobile) {
      super.imageMobile(imageMobile);
      return this;
    }
    @Override
    public void setImageMobile(String imageMobile) {
      super.setImageMobile(imageMobile);
    }
    @Override
    public Modifiable url(String url) {
      super.url(url);
      return this;
    }
    @Override
    public void setUrl(String url) {
      super.setUrl(url);
    }
    @Override
    public Modifiable transactionText(String transactionText) {
      super.transactionText(transactionText);
      return this;
    }
    @Override
    public void setTransactionText(String transactionText) {
      super.setTransactionText(transactionText);
    }
    @Override
    public Modifiable ranking(Float ranking) {
      super.ranking(ranking);
      return this;
    }
    @Override
    public void setRanking(Float ranking) {
      super.setRanking(ranking);
    }
    @Override
    public Modifiable v4all(V4all v4all) {
      super.v4all(v4all);
      return this;
    }
    @Override
    public void setV4all(V4all v4all) {
      super.setV4all(v4all);
    }

    public Modifiable() {
      super();
    }

    /**
     * Copy constructor that copies each field reference, so the V4all object and the strings are
     * shared with the source; a null source yields an instance with every field null.
     */
    public Modifiable(Affiliate affiliate) {
      if (affiliate == null) {
        return;
      }
      setId(affiliate.getId());
      // Uses isExclusive, the boxed getter, so a null flag is copied as null.
      setExclusive(affiliate.isExclusive());
      setName(affiliate.getName());
      setImage(affiliate.getImage());
      setImageMobile(affiliate.getImageMobile());
      setUrl(affiliate.getUrl());
      setTransactionText(affiliate.getTransactionText());
      setRanking(affiliate.getRanking());
      setV4all(affiliate.getV4all());
    }
  }
}
