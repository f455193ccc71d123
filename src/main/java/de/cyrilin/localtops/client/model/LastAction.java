/*
 * Holds one history entry as a plain value object that Gson fills from JSON and writes back, using
 * the keys in the SerializedName annotations. Each property has a chaining setter, a getter and a
 * void setter, all writing the same field. equals, hashCode and toString all read the four fields,
 * so a new field must be added to each of them. The nested Modifiable copies another instance and
 * narrows the chaining setters' return type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A visited entry of the history.
 */
public class LastAction implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Every field starts null, so a key missing from the JSON stays null and the getters can return
   * null.
   */
  @SerializedName("id")
  private Integer id = null;

  @SerializedName("created")
  private String created = null;

  @SerializedName("display")
  private String display = null;

  @SerializedName("subscriber")
  private Subscriber subscriber = null;

  public LastAction id(Integer id) {
    this.id = id;
    return this;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public LastAction created(String created) {
    this.created = created;
    return this;
  }

  public String getCreated() {
    return created;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public LastAction display(String display) {
    this.display = display;
    return this;
  }

  public String getDisplay() {
    return display;
  }

  public void setDisplay(String display) {
    this.display = display;
  }

  public LastAction subscriber(Subscriber subscriber) {
    this.subscriber = subscriber;
    return this;
  }

  public Subscriber getSubscriber() {
    return subscriber;
  }

  public void setSubscriber(Subscriber subscriber) {
    this.subscriber = subscriber;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The instanceof test lets a Modifiable equal a plain LastAction with the same four values,
    // and both directions agree because each side checks against LastAction.
    if (!(o instanceof LastAction)) {
      return false;
    }
    LastAction other = (LastAction) o;
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.created, other.created)
        && Objects.equals(this.display, other.display)
        && Objects.equals(this.subscriber, other.subscriber);
  }

  @Override
  public int hashCode() {
    // Objects.hash gives null fields 0 and covers the same fields as equals, so equal objects hash
    // alike.
    return Objects.hash(id, created, display, subscriber);
  }

  @Override
  public String toString() {
    return "class LastAction {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    created: " + toIndentedString(created) + "\n"
        + "    display: " + toIndentedString(display) + "\n"
        + "    subscriber: " + toIndentedString(subscriber) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends LastAction {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(LastAction lastAction) {
      if (lastAction == null) {
        return;
      }
      setId(lastAction.getId());
      setCreated(lastAction.getCreated());
      setDisplay(lastAction.getDisplay());
      // The subscriber reference is shared, not copied, so changes to that object show through
      // both entries.
      setSubscriber(lastAction.getSubscriber());
    }

    @Override
    public Modifiable id(Integer id) {
      // The parent's setter does the assignment and this is returned under the narrower type, so a
      // chain such as new Modifiable(a).id(5).display(s) keeps Modifiable methods available.
      super.id(id);
      return this;
    }

    @Override
    public Modifiable created(String created) {
      super.created(created);
      return this;
    }

    @Override
    public Modifiable display(String display) {
      super.display(display);
      return this;
    }

    @Override
    public Modifiable subscriber(Subscriber subscriber) {
      super.subscriber(subscriber);
      return this;
    }
  }
}
