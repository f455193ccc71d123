/*
 * Carries one support feedback message as five nullable strings (name, email, subject, message,
 * channel), mapped by Gson through @SerializedName keys. Fluent setters return this for chaining,
 * next to plain getters and setters. equals, hashCode and toString all use the same five fields.
 * The Modifiable subclass copies them and keeps chains typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A support feedback.
 */
public class Feedback implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("name")
  private String name = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("message")
  private String message = null;

  /**
   * A free-form string with no fixed set of values, so any text is accepted and sent as is.
   */
  @SerializedName("channel")
  private String channel = null;

  /**
   * Returns this so a feedback can be built in one chain, as in new
   * Feedback().subject("s").message("m").
   */
  public Feedback name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Feedback email(String email) {
    this.email = email;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public Feedback subject(String subject) {
    this.subject = subject;
    return this;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public Feedback message(String message) {
    this.message = message;
    return this;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Feedback channel(String channel) {
    this.channel = channel;
    return this;
  }

  public String getChannel() {
    return channel;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses instanceof, so a Modifiable and a plain Feedback with the same strings are equal.
    if (!(o instanceof Feedback)) {
      return false;
    }
    Feedback other = (Feedback) o;
    // Exact, case-sensitive comparison of all five strings, with two nulls counting as equal.
    return Objects.equals(this.name, other.name)
        && Objects.equals(this.email, other.email)
        && Objects.equals(this.subject, other.subject)
        && Objects.equals(this.message, other.message)
        && Objects.equals(this.channel, other.channel);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares.
    return Objects.hash(name, email, subject, message, channel);
  }

  @Override
  public String toString() {
    // A multi-line message stays readable here. A message of "a\nb" prints as "message: a\n    b",
    // with the second line indented.
    return "class Feedback {\n"
        + "    name: " + toIndentedString(name) + "\n"
        + "    email: " + toIndentedString(email) + "\n"
        + "    subject: " + toIndentedString(subject) + "\n"
        + "    message: " + toIndentedString(message) + "\n"
        + "    channel: " + toIndentedString(channel) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends Feedback {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(Feedback feedback) {
      // A null source gives an empty instance instead of throwing.
      if (feedback == null) {
        return;
      }
      // All fields are immutable strings, so copying the references is enough for an independent
      // copy.
      setName(feedback.getName());
      setEmail(feedback.getEmail());
      setSubject(feedback.getSubject());
      setMessage(feedback.getMessage());
      setChannel(feedback.getChannel());
    }

    /**
     * Overridden only to narrow the return type to Modifiable, while the value is stored by the
     * base setter.
     */
    @Override
    public Modifiable name(String name) {
      super.name(name);
      return this;
    }

    @Override
    public Modifiable email(String email) {
      super.email(email);
      return this;
    }

    @Override
    public Modifiable subject(String subject) {
      super.subject(subject);
      return this;
    }

    @Override
    public Modifiable message(String message) {
      super.message(message);
      return this;
    }

    @Override
    public Modifiable channel(String channel) {
      super.channel(channel);
      return this;
    }
  }
}
