/*
 * Holds a retargeting teaser for a hit list: an id, a delay, an action with its type and tracking
 * value, a view-tracking value, two headlines, a text and an image, each under a JSON key that
 * matches its field name. Every field except viewTracking has a fluent setter, a getter and a
 * plain setter. viewTracking is only read, and is filled by Gson or by the Modifiable copy
 * constructor. equals, hashCode and toString cover the nine other fields and leave viewTracking
 * out.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A retargeting teaser for a hit list.
 */
public class Retargeting implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private String id = null;

  /**
   * The delay is a boxed Integer with no unit stated here; it stays null when absent.
   */
  @SerializedName("delay")
  private Integer delay = null;

  @SerializedName("action")
  private String action = null;

  /**
   * actionTracking has setters, while viewTracking, below it, does not; the two are kept
   * separately.
   */
  @SerializedName("actionTracking")
  private String actionTracking = null;

  @SerializedName("viewTracking")
  private String viewTracking = null;

  /**
   * Gson turns this value from the JSON into a TeaserActionEnum constant.
   */
  @SerializedName("actionType")
  private TeaserActionEnum actionType = null;

  @SerializedName("headline1")
  private String headline1 = null;

  @SerializedName("headline2")
  private String headline2 = null;

  @SerializedName("text")
  private String text = null;

  @SerializedName("image")
  private String image = null;

  public Retargeting id(String id) {
    this.id = id;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Retargeting delay(Integer delay) {
    this.delay = delay;
    return this;
  }

  public Integer getDelay() {
    return delay;
  }

  public void setDelay(Integer delay) {
    this.delay = delay;
  }

  public Retargeting action(String action) {
    this.action = action;
    return this;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public Retargeting actionTracking(String actionTracking) {
    this.actionTracking = actionTracking;
    return this;
  }

  public String getActionTracking() {
    return actionTracking;
  }

  /**
   * This is the only accessor for viewTracking; it sits between the actionTracking accessors.
   */
  public String getViewTracking() {
    return viewTracking;
  }

  public void setActionTracking(String actionTracking) {
    this.actionTracking = actionTracking;
  }

  public Retargeting actionType(TeaserActionEnum actionType) {
    this.actionType = actionType;
    return this;
  }

  public TeaserActionEnum getActionType() {
    return actionType;
  }

  public void setActionType(TeaserActionEnum actionType) {
    this.actionType = actionType;
  }

  public Retargeting headline1(String headline1) {
    this.headline1 = headline1;
    return this;
  }

  public String getHeadline1() {
    return headline1;
  }

  public void setHeadline1(String headline1) {
    this.headline1 = headline1;
  }

  public Retargeting headline2(String headline2) {
    this.headline2 = headline2;
    return this;
  }

  public String getHeadline2() {
    return headline2;
  }

  public void setHeadline2(String headline2) {
    this.headline2 = headline2;
  }

  public Retargeting text(String text) {
    this.text = text;
    return this;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public Retargeting image(String image) {
    this.image = image;
    return this;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Retargeting)) {
      return false;
    }
    Retargeting other = (Retargeting) o;
    // viewTracking is not compared, so two teasers that differ only in it are equal.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.delay, other.delay)
        && Objects.equals(this.action, other.action)
        && Objects.equals(this.actionTracking, other.actionTracking)
        && Objects.equals(this.actionType, other.actionType)
        && Objects.equals(this.headline1, other.headline1)
        && Objects.equals(this.headline2, other.headline2)
        && Objects.equals(this.text, other.text)
        && Objects.equals(this.image, other.image);
  }

  @Override
  public int hashCode() {
    // This hash uses the same nine fields as equals, so teasers that are equal also have equal
    // hash codes.
    return Objects.hash(id, delay, action, actionTracking, actionType, headline1, headline2, text, image);
  }

  @Override
  public String toString() {
    // viewTracking is not printed, matching its absence from equals.
    return "class Retargeting {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    delay: " + toIndentedString(delay) + "\n"
        + "    action: " + toIndentedString(action) + "\n"
        + "    actionTracking: " + toIndentedString(actionTracking) + "\n"
        + "    actionType: " + toIndentedString(actionType) + "\n"
        + "    headline1: " + toIndentedString(headline1) + "\n"
        + "    headline2: " + toIndentedString(headline2) + "\n"
        + "    text: " + toIndentedString(text) + "\n"
        + "    image: " + toIndentedString(image) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Retargeting {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Retargeting retargeting) {
      if (retargeting == null) {
        return;
      }
      setId(retargeting.getId());
      setDelay(retargeting.getDelay());
      setAction(retargeting.getAction());
      setActionTracking(retargeting.getActionTracking());
      // viewTracking has no setter, so the parent's private field is written directly through
      // super, which the nested class may access.
      super.viewTracking = retargeting.getViewTracking();
      setActionType(retargeting.getActionType());
      setHeadline1(retargeting.getHeadline1());
      setHeadline2(retargeting.getHeadline2());
      setText(retargeting.getText());
      setImage(retargeting.getImage());
    }

    @Override
    public Modifiable id(String id) {
      super.id(id);
      return this;
    }

    @Override
    public Modifiable delay(Integer delay) {
      super.delay(delay);
      return this;
    }

    @Override
    public Modifiable action(String action) {
      super.action(action);
      return this;
    }

    @Override
    public Modifiable actionTracking(String actionTracking) {
      super.actionTracking(actionTracking);
      return this;
    }

    @Override
    public Modifiable actionType(TeaserActionEnum actionType) {
      // The enum value is shared with the caller, not copied, because enum constants are
      // singletons.
      super.actionType(actionType);
      return this;
    }

    @Override
    public Modifiable headline1(String headline1) {
      super.headline1(headline1);
      return this;
    }

    @Override
    public Modifiable headline2(String headline2) {
      super.headline2(headline2);
      return this;
    }

    @Override
    public Modifiable text(String text) {
      super.text(text);
      return this;
    }

    @Override
    public Modifiable image(String image) {
      super.image(image);
      return this;
    }
  }
}
