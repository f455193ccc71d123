/*
 * Carries one answer to a quotation question: a question ID and a list of answer strings,
 * serialized under "questionID" and "answer". Answers can be set as a whole list or appended one
 * at a time, and the list is created on the first append. Reading goes through getAnswer, which
 * gives a read-only view, or through getAnswerModifiable, which gives the live list. The
 * Modifiable subclass copies a request into one with its own answer list and returns that list
 * directly. Equality and hashing combine both fields.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Answers a quotation question.
 */
public class ProxyQuotationStepRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("questionID")
  private String questionID = null;

  @SerializedName("answer")
  private ArrayList<String> answer = null;

  public ProxyQuotationStepRequest questionID(String questionID) {
    this.questionID = questionID;
    return this;
  }

  public String getQuestionID() {
    return questionID;
  }

  public void setQuestionID(String questionID) {
    this.questionID = questionID;
  }

  public ProxyQuotationStepRequest answer(ArrayList<String> answer) {
    this.answer = answer;
    return this;
  }

  public ProxyQuotationStepRequest addAnswerItem(String answerItem) {
    // Lazy creation means two calls, addAnswerItem("a") and then addAnswerItem("b"), on a fresh
    // request leave the list as ["a", "b"], in call order.
    if (this.answer == null) {
      this.answer = new ArrayList<>();
    }
    this.answer.add(answerItem);
    return this;
  }

  /** a read-only view, null when unset */
  public List<String> getAnswer() {
    // The view is backed by the field's list. Replacing the list through setAnswer later does not
    // change a view that was already handed out.
    return answer == null ? null : Collections.unmodifiableList(answer);
  }

  public ArrayList<String> getAnswerModifiable() {
    return answer;
  }

  public void setAnswer(ArrayList<String> answer) {
    this.answer = answer;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProxyQuotationStepRequest)) {
      return false;
    }
    ProxyQuotationStepRequest other = (ProxyQuotationStepRequest) o;
    // Answer order counts, so ["a", "b"] and ["b", "a"] make two unequal requests. A null question
    // ID only matches another null.
    return Objects.equals(this.questionID, other.questionID)
        && Objects.equals(this.answer, other.answer);
  }

  @Override
  public int hashCode() {
    return Objects.hash(questionID, answer);
  }

  @Override
  public String toString() {
    return "class ProxyQuotationStepRequest {\n"
        + "    questionID: " + toIndentedString(questionID) + "\n"
        + "    answer: " + toIndentedString(answer) + "\n"
        + "}";
  }

  /** the object's text with every line after the first indented by 4 spaces */
  private String toIndentedString(Object o) {
    return o == null ? "null" : o.toString().replace("\n", "\n    ");
  }

  /** Variant with fluent setters of its own type and getters that return the modifiable collections. */
  public static class Modifiable extends ProxyQuotationStepRequest {

    public Modifiable() {
    }

    /** a shallow copy with collections of its own; a null source leaves all unset */
    public Modifiable(ProxyQuotationStepRequest proxyQuotationStepRequest) {
      if (proxyQuotationStepRequest == null) {
        return;
      }
      setQuestionID(proxyQuotationStepRequest.getQuestionID());
      // The copy gets its own ArrayList of the same strings, so appending to it does not change
      // the source request.
      setAnswer(proxyQuotationStepRequest.getAnswer() == null ? null : new ArrayList<>(proxyQuotationStepRequest.getAnswer()));
    }

    @Override
    public Modifiable questionID(String questionID) {
      super.questionID(questionID);
      return this;
    }

    @Override
    public Modifiable answer(ArrayList<String> answer) {
      super.answer(answer);
      return this;
    }

    @Override
    public Modifiable addAnswerItem(String answerItem) {
      super.addAnswerItem(answerItem);
      return this;
    }

    @Override
    public ArrayList<String> getAnswer() {
      // This covariant override returns the live list instead of a view, so callers can edit the
      // answers in place.
      return getAnswerModifiable();
    }
  }
}
