/*
 * Wraps one Feedback object as a Gson-mapped request body. It has a chaining setter, and equality
 * and hashing that defer to Feedback's own. A Modifiable subclass copies the Feedback and keeps
 * chained calls typed as Modifiable.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Sends a support feedback.
 */
public class UserFeedbackRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("feedback")
  private Feedback feedback = null;

  public UserFeedbackRequest feedback(Feedback feedback) {
    this.feedback = feedback;
    return this;
  }

  public Feedback getFeedback() {
    return feedback;
  }

  public void setFeedback(Feedback feedback) {
    this.feedback = feedback;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof UserFeedbackRequest)) {
      return false;
    }
    UserFeedbackRequest other = (UserFeedbackRequest) o;
    // Equality rests on Feedback's equals, so it means value equality only as far as that class
    // defines it.
    return Objects.equals(this.feedback, other.feedback);
  }

  @Override
  public int hashCode() {
    return Objects.hash(feedback);
  }

  @Override
  public String toString() {
    // toIndentedString indents any line breaks in the Feedback's own text, so its fields print
    // nested under feedback.
    return "class UserFeedbackRequest {\n"
        + "    feedback: " + toIndentedString(feedback) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends UserFeedbackRequest {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(UserFeedbackRequest userFeedbackRequest) {
      if (userFeedbackRequest == null) {
        return;
      }
      // Only the reference is copied, so the copy and the source share one Feedback object and see
      // each other's changes to it.
      setFeedback(userFeedbackRequest.getFeedback());
    }

    @Override
    public Modifiable feedback(Feedback feedback) {
      super.feedback(feedback);
      return this;
    }
  }
}
