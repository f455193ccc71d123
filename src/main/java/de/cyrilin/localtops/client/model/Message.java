/*
 * Carries one follow-up message between Gson and the client; each SerializedName key maps a JSON
 * property onto a field that starts null and stays null when the key is absent. Every property is
 * reachable through a chaining setter, a getter and a void setter over the same field. equals,
 * hashCode and toString each read all eight fields, so all three must change with the field list.
 * Modifiable copies an existing message field by field and overrides each chaining setter to
 * return its own type.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A follow-up message.
 */
public class Message implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("id")
  private Integer id = null;

  @SerializedName("headline")
  private String headline = null;

  @SerializedName("text")
  private String text = null;

  @SerializedName("created")
  private String created = null;

  /**
   * A boxed Boolean with three states: true, false, or null when the JSON lacked the key.
   */
  @SerializedName("acknowledged")
  private Boolean acknowledged = null;

  @SerializedName("event")
  private String event = null;

  @SerializedName("action")
  private Action action = null;

  @SerializedName("subscriber")
  private Subscriber subscriber = null;

  public Message id(Integer id) {
    this.id = id;
    return this;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Message headline(String headline) {
    this.headline = headline;
    return this;
  }

  public String getHeadline() {
    return headline;
  }

  public void setHeadline(String headline) {
    this.headline = headline;
  }

  public Message text(String text) {
    this.text = text;
    return this;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public Message created(String created) {
    this.created = created;
    return this;
  }

  public String getCreated() {
    return created;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public Message acknowledged(Boolean acknowledged) {
    this.acknowledged = acknowledged;
    return this;
  }

  /**
   * Returns the boxed value, so assigning it to a primitive boolean throws NullPointerException
   * while the field is unset.
   */
  public Boolean isAcknowledged() {
    return acknowledged;
  }

  public void setAcknowledged(Boolean acknowledged) {
    this.acknowledged = acknowledged;
  }

  public Message event(String event) {
    this.event = event;
    return this;
  }

  public String getEvent() {
    return event;
  }

  public void setEvent(String event) {
    this.event = event;
  }

  /**
   * Keeps the given Action by reference, so later changes to that object are visible through this
   * message.
   */
  public Message action(Action action) {
    this.action = action;
    return this;
  }

  public Action getAction() {
    return action;
  }

  public void setAction(Action action) {
    this.action = action;
  }

  public Message subscriber(Subscriber subscriber) {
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
    if (!(o instanceof Message)) {
      return false;
    }
    Message other = (Message) o;
    // Compares field by field with Objects.equals, so two messages with all eight fields null are
    // equal, while acknowledged null differs from false.
    return Objects.equals(this.id, other.id)
        && Objects.equals(this.headline, other.headline)
        && Objects.equals(this.text, other.text)
        && Objects.equals(this.created, other.created)
        && Objects.equals(this.acknowledged, other.acknowledged)
        && Objects.equals(this.event, other.event)
        && Objects.equals(this.action, other.action)
        && Objects.equals(this.subscriber, other.subscriber);
  }

  @Override
  public int hashCode() {
    // Uses exactly the fields equals compares, which keeps the two consistent for hash-based
    // collections.
    return Objects.hash(id, headline, text, created, acknowledged, event, action, subscriber);
  }

  @Override
  public String toString() {
    // Builds one line per field in declaration order; a nested action or subscriber whose text
    // spans lines gets four more spaces after each break from toIndentedString, so it nests under
    // its key.
    return "class Message {\n"
        + "    id: " + toIndentedString(id) + "\n"
        + "    headline: " + toIndentedString(headline) + "\n"
        + "    text: " + toIndentedString(text) + "\n"
        + "    created: " + toIndentedString(created) + "\n"
        + "    acknowledged: " + toIndentedString(acknowledged) + "\n"
        + "    event: " + toIndentedString(event) + "\n"
        + "    action: " + toIndentedString(action) + "\n"
        + "    subscriber: " + toIndentedString(subscriber) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Message {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Message message) {
      if (message == null) {
        return;
      }
      setId(message.getId());
      setHeadline(message.getHeadline());
      setText(message.getText());
      setCreated(message.getCreated());
      // acknowledged is read through isAcknowledged, the getter name this boolean field uses, and
      // a null value stays null.
      setAcknowledged(message.isAcknowledged());
      setEvent(message.getEvent());
      // action and subscriber are copied as references, so the copy and the source share those
      // nested objects.
      setAction(message.getAction());
      setSubscriber(message.getSubscriber());
    }

    @Override
    public Modifiable id(Integer id) {
      super.id(id);
      return this;
    }

    @Override
    public Modifiable headline(String headline) {
      super.headline(headline);
      return this;
    }

    @Override
    public Modifiable text(String text) {
      super.text(text);
      return this;
    }

    @Override
    public Modifiable created(String created) {
      super.created(created);
      return this;
    }

    @Override
    public Modifiable acknowledged(Boolean acknowledged) {
      // Same pattern as every override here: the parent sets the field and the override returns
      // this typed as Modifiable.
      super.acknowledged(acknowledged);
      return this;
    }

    @Override
    public Modifiable event(String event) {
      super.event(event);
      return this;
    }

    @Override
    public Modifiable action(Action action) {
      super.action(action);
      return this;
    }

    @Override
    public Modifiable subscriber(Subscriber subscriber) {
      super.subscriber(subscriber);
      return this;
    }
  }
}
