/*
 * Holds one question as a Gson-mapped data object, with each of its eight fields bound to a JSON
 * key by @SerializedName. The nested QuestionTypeEnum turns the question type into its string
 * value and back through its own adapter. The base class hands out its choice list only as a
 * read-only view, which two transient fields cache and which is rebuilt when the list reference
 * changes. The nested Modifiable subclass keeps fluent chains typed as Modifiable, exposes the
 * backing choice list and can copy another Question. equals, hashCode and toString all cover the
 * same eight fields.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Question implements Serializable {
    private static final long serialVersionUID = 1L;

    
    @SerializedName("questionID")
  private String questionID = null;

    
    @SerializedName("questionType")
  private QuestionTypeEnum questionType = null;

    
    @SerializedName("questionName")
  private String questionName = null;

    
    @SerializedName("questionText")
  private String questionText = null;

    
    @SerializedName("questionPlaceHolder")
  private String questionPlaceHolder = null;

    
    @SerializedName("questionImage")
  private String questionImage = null;

    
    @SerializedName("mandatory")
  private Boolean mandatory = null;

    
    @SerializedName("choices")
  private ArrayList<Choice> choices = null;

  /**
   * Read-only view last built by getChoices. It is transient, so Java serialization drops it, and
   * Gson, which skips transient fields by default, never maps it to JSON.
   */
  private transient List<Choice> choicesUnmodifiable = null;
  /**
   * The choices list that choicesUnmodifiable wraps, which getChoices compares by reference with
   * choices. Both start null, matching a null choices field, so a first call on a question without
   * choices returns null and builds nothing.
   */
  private transient ArrayList<Choice> choicesReferencedByUnmodifiable = null;

  /**
   * questionID
   */
  public Question questionID(String questionID) {
    
    // Fluent setter: it stores the value and returns this for chaining, and Modifiable overrides
    // it so the chain keeps its subtype.
    this.questionID = questionID;
    return this;
  }

   /**
   * questionID
   * @return questionID
  **/
  public String getQuestionID() {
    return questionID;
  }

  public void setQuestionID(String questionID) {
    
    this.questionID = questionID;
  }

  /**
   * questionType
   */
  public Question questionType(QuestionTypeEnum questionType) {
    
    this.questionType = questionType;
    return this;
  }

   /**
   * questionType
   * @return questionType
  **/
  public QuestionTypeEnum getQuestionType() {
    return questionType;
  }

  public void setQuestionType(QuestionTypeEnum questionType) {
    
    this.questionType = questionType;
  }

  /**
   * questionName
   */
  public Question questionName(String questionName) {
    
    this.questionName = questionName;
    return this;
  }

   /**
   * questionName
   * @return questionName
  **/
  public String getQuestionName() {
    return questionName;
  }

  public void setQuestionName(String questionName) {
    
    this.questionName = questionName;
  }

  /**
   * questionText
   */
  public Question questionText(String questionText) {
    
    this.questionText = questionText;
    return this;
  }

   /**
   * questionText
   * @return questionText
  **/
  public String getQuestionText() {
    return questionText;
  }

  public void setQuestionText(String questionText) {
    
    this.questionText = questionText;
  }

  /**
   * questionPlaceHolder
   */
  public Question questionPlaceHolder(String questionPlaceHolder) {
    
    this.questionPlaceHolder = questionPlaceHolder;
    return this;
  }

   /**
   * questionPlaceHolder
   * @return questionPlaceHolder
  **/
  public String getQuestionPlaceHolder() {
    return questionPlaceHolder;
  }

  public void setQuestionPlaceHolder(String questionPlaceHolder) {
    
    this.questionPlaceHolder = questionPlaceHolder;
  }

  /**
   * questionImage
   */
  public Question questionImage(String questionImage) {
    
    this.questionImage = questionImage;
    return this;
  }

   /**
   * questionImage
   * @return questionImage
  **/
  public String getQuestionImage() {
    return questionImage;
  }

  public void setQuestionImage(String questionImage) {
    
    this.questionImage = questionImage;
  }

  /**
   * mandatory
   */
  public Question mandatory(Boolean mandatory) {
    
    this.mandatory = mandatory;
    return this;
  }

   /**
   * mandatory
   * @return mandatory
  **/
  public Boolean isMandatory() {
    // Returns the boxed value, which is null when unset, so unboxing it straight into a boolean
    // would throw NullPointerException.
    return mandatory;
  }

  public void setMandatory(Boolean mandatory) {
    
    this.mandatory = mandatory;
  }

  /**
   * choices
   */
  public Question choices(ArrayList<Choice> choices) {
    
    // Stores the caller's list itself rather than a copy, so later changes the caller makes to it
    // show through getChoices.
    this.choices = choices;
    return this;
  }

  public Question addChoicesItem(Choice choicesItem) {
    // Creates the list on the first added item; because that is a new reference, the next
    // getChoices call wraps it in a fresh view.
    if (this.choices == null) {
      this.choices = new ArrayList<Choice>();
    }
    this.choices.add(choicesItem);
    return this;
  }

   /**
   * choices
   * @return choices
  **/
  public List<Choice> getChoices() {
    // This compares references, not contents, so the view is rebuilt only when a different list or
    // null has been set. Items added to the same list need no rebuild, because
    // Collections.unmodifiableList is a live view over it.
    if (choices != choicesReferencedByUnmodifiable) {
      // Example: after setChoices(a), the first call wraps a, and adding to a keeps that view.
      // After setChoices(b), the next call wraps b, and after setChoices(null) it returns null.
      choicesUnmodifiable = choices == null ? null : Collections.unmodifiableList(choices);
      choicesReferencedByUnmodifiable = choices;
    }
    return choicesUnmodifiable;
  }

  public ArrayList<Choice> getChoicesModifiable() {
    // Returns the backing list itself, so callers can change the choices in place; it is null
    // until choices are set or added.
    return choices;
  }

  public void setChoices(ArrayList<Choice> choices) {
    
    this.choices = choices;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A base instance and a Modifiable with the same fields are equal in both directions.
    if (!(o instanceof Question)) {
      return false;
    }
    Question question = (Question) o;
    // Objects.equals treats two nulls as equal. The choices lists compare element by element with
    // Choice.equals, in order.
    return Objects.equals(this.questionID, question.questionID) &&
        Objects.equals(this.questionType, question.questionType) &&
        Objects.equals(this.questionName, question.questionName) &&
        Objects.equals(this.questionText, question.questionText) &&
        Objects.equals(this.questionPlaceHolder, question.questionPlaceHolder) &&
        Objects.equals(this.questionImage, question.questionImage) &&
        Objects.equals(this.mandatory, question.mandatory) &&
        Objects.equals(this.choices, question.choices);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares, so a Question and a Modifiable copy of it get the
    // same hash.
    return Objects.hash(questionID, questionType, questionName, questionText, questionPlaceHolder, questionImage, mandatory, choices);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Question {\n");
    
    sb.append("    questionID: ").append(toIndentedString(questionID)).append("\n");
    sb.append("    questionType: ").append(toIndentedString(questionType)).append("\n");
    sb.append("    questionName: ").append(toIndentedString(questionName)).append("\n");
    sb.append("    questionText: ").append(toIndentedString(questionText)).append("\n");
    sb.append("    questionPlaceHolder: ").append(toIndentedString(questionPlaceHolder)).append("\n");
    sb.append("    questionImage: ").append(toIndentedString(questionImage)).append("\n");
    sb.append("    mandatory: ").append(toIndentedString(mandatory)).append("\n");
    sb.append("    choices: ").append(toIndentedString(choices)).append("\n");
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
    // Indents every line after the first by four spaces, so a nested object's toString lines up
    // under its field name; for example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Gets or Sets questionType
   */
  @JsonAdapter(QuestionTypeEnum.Adapter.class)
  public enum QuestionTypeEnum {
    
    RADIO("radio"),
    
    TEXT("text"),
    
    TEXTAREA("textarea"),
    
    CHECKBOX("checkbox"),
    
    DYNAMICDATECOLLECTION("dynamicDateCollection"),
    
    DATEPICKER("datePicker"),
    
    DATESPANPICKER("dateSpanPicker");

    private String value;

    QuestionTypeEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Scans all seven constants with a case-sensitive match, so "Radio" finds nothing. Unknown or
     * null text returns null rather than throwing, which leaves questionType null for an
     * unrecognised type read from JSON.
     */
    public static QuestionTypeEnum fromValue(String text) {
      for (QuestionTypeEnum b : QuestionTypeEnum.values()) {
        if (b.value.equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<QuestionTypeEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final QuestionTypeEnum enumeration) throws IOException {
        jsonWriter.value(String.valueOf(enumeration.getValue()));
      }

      @Override
      public QuestionTypeEnum read(final JsonReader jsonReader) throws IOException {
        String value = jsonReader.nextString();
        return QuestionTypeEnum.fromValue(String.valueOf(value));
      }
    }
  }


  /**
   * Adds no state of its own. It overrides the fluent setters only to return Modifiable, and
   * overrides getChoices to return the backing list.
   */
  public static class Modifiable extends Question {

    /**
     * questionID
     */
    @Override
    public Modifiable questionID(String questionID) {
      
      super.questionID(questionID);
      return this;
    }
    @Override
    public void setQuestionID(String questionID) {
      
      super.setQuestionID(questionID);
    }

    /**
     * questionType
     */
    @Override
    public Modifiable questionType(QuestionTypeEnum questionType) {
      
      super.questionType(questionType);
      return this;
    }
    @Override
    public void setQuestionType(QuestionTypeEnum questionType) {
      
      super.setQuestionType(questionType);
    }

    /**
     * questionName
     */
    @Override
    public Modifiable questionName(String questionName) {
      
      super.questionName(questionName);
      return this;
    }
    @Override
    public void setQuestionName(String questionName) {
      
      super.setQuestionName(questionName);
    }

    /**
     * questionText
     */
    @Override
    public Modifiable questionText(String questionText) {
      
      super.questionText(questionText);
      return this;
    }
    @Override
    public void setQuestionText(String questionText) {
      
      super.setQuestionText(questionText);
    }

    /**
     * questionPlaceHolder
     */
    @Override
    public Modifiable questionPlaceHolder(String questionPlaceHolder) {
      
      super.questionPlaceHolder(questionPlaceHolder);
      return this;
    }
    @Override
    public void setQuestionPlaceHolder(String questionPlaceHolder) {
      
      super.setQuestionPlaceHolder(questionPlaceHolder);
    }

    /**
     * questionImage
     */
    @Override
    public Modifiable questionImage(String questionImage) {
      
      super.questionImage(questionImage);
      return this;
    }
    @Override
    public void setQuestionImage(String questionImage) {
      
      super.setQuestionImage(questionImage);
    }

    /**
     * mandatory
     */
    @Override
    public Modifiable mandatory(Boolean mandatory) {
      
      super.mandatory(mandatory);
      return this;
    }
    @Override
    public void setMandatory(Boolean mandatory) {
      
      super.setMandatory(mandatory);
    }

    /**
     * choices
     */
    @Override
    public Modifiable choices(ArrayList<Choice> choices) {
      
      super.choices(choices);
      return this;
    }

    @Override
    public Modifiable addChoicesItem(Choice choicesItem) {
      super.addChoicesItem(choicesItem);
      return this;
    }
    @Override
    public void setChoices(ArrayList<Choice> choices) {
      
      super.setChoices(choices);
    }

    @Override
    public ArrayList<Choice> getChoices() {
      // Narrows the return type to ArrayList and returns the backing list instead of the read-only
      // view, so edits made through it change this question.
      return getChoicesModifiable();
    }

    public Modifiable() {
    }

    /**
     * Copy constructor: a null source leaves every field null, while the scalar fields and the
     * enum are copied by reference.
     */
    public Modifiable(final Question instance) {
      if (instance == null) {
        return;
      }

      this.setQuestionID(instance.getQuestionID());
      this.setQuestionType(instance.getQuestionType());
      this.setQuestionName(instance.getQuestionName());
      this.setQuestionText(instance.getQuestionText());
      this.setQuestionPlaceHolder(instance.getQuestionPlaceHolder());
      this.setQuestionImage(instance.getQuestionImage());
      this.setMandatory(instance.isMandatory());
      // The choices go into a new ArrayList, so the copy and the source can add or remove items
      // independently while sharing the same Choice objects. A null list stays null.
      if (instance.getChoices() != null) {
        this.setChoices(new ArrayList<Choice>(instance.getChoices()));
      }
    }
  }
}
