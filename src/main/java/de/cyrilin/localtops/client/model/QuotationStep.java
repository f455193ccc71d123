/*
 * Holds one step of a quotation flow as a Gson-mapped bean, where each field carries the JSON key
 * it is read from and written to. Every property has a chaining setter that returns the instance,
 * a plain setter and a getter. The answers list is exposed two ways: getAnswer hands out a cached
 * read-only view, while getAnswerModifiable and the Modifiable subclass return the backing list
 * itself. Modifiable narrows the chaining setters' return type and adds a copy constructor that
 * builds an editable duplicate. equals, hashCode and toString cover the same ten serialized fields
 * and ignore the cache fields.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Object describing one step within a quotation process.
 */
public class QuotationStep implements Serializable {

    /**
     * Fixed stream version for Java serialization; if it changes, streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as null, and Gson leaves a field null when its key is absent from the
     * JSON, so callers must null-check; for example, isOneToMany() can return null rather than
     * false.
     */
    @SerializedName("requestForQuotationID")
    private String requestForQuotationID = null;

    @SerializedName("oneToMany")
    private Boolean oneToMany = null;

    @SerializedName("previousStep")
    private Integer previousStep = null;

    @SerializedName("nextStep")
    private Integer nextStep = null;

    @SerializedName("links")
    private PrivacyLinks links = null;

    @SerializedName("serviceInfo")
    private ServiceInfo serviceInfo = null;

    @SerializedName("question")
    private Question question = null;

    /**
     * Typed as ArrayList rather than List, which lets Modifiable.getAnswer narrow its return type
     * to ArrayList and makes answer and setAnswer accept only that class.
     */
    @SerializedName("answer")
    private ArrayList<String> answer = null;

    @SerializedName("legalText")
    private String legalText = null;

    @SerializedName("tracking")
    private QuotationTracking tracking = null;

    // Cached read-only view of answer and the list it wraps
    private transient List<String> answerUnmodifiable = null;
    /**
     * getAnswer compares this by reference with answer to detect that the list was reassigned.
     * Both cache fields are transient, so Java serialization and Gson's default settings skip
     * them. They are null after deserialization, which forces a rebuild on first access.
     */
    private transient ArrayList<String> answerReferencedByUnmodifiable = null;

    /**
     * Chaining setter: it assigns the field and returns this, so new
     * QuotationStep().requestForQuotationID("r1").nextStep(2) builds a step in one expression; the
     * matching set method does the same without returning.
     */
    public QuotationStep requestForQuotationID(String requestForQuotationID) {
        this.requestForQuotationID = requestForQuotationID;
        return this;
    }

    /**
     * Request for Quotation key.
     *
     * @return requestForQuotationID
     */
    public String getRequestForQuotationID() {
        return requestForQuotationID;
    }

    public void setRequestForQuotationID(String requestForQuotationID) {
        this.requestForQuotationID = requestForQuotationID;
    }

    public QuotationStep oneToMany(Boolean oneToMany) {
        this.oneToMany = oneToMany;
        return this;
    }

    /**
     * Get oneToMany
     *
     * @return oneToMany
     */
    public Boolean isOneToMany() {
        return oneToMany;
    }

    public void setOneToMany(Boolean oneToMany) {
        this.oneToMany = oneToMany;
    }

    public QuotationStep previousStep(Integer previousStep) {
        this.previousStep = previousStep;
        return this;
    }

    /**
     * The previous step number.
     *
     * @return previousStep
     */
    public Integer getPreviousStep() {
        return previousStep;
    }

    public void setPreviousStep(Integer previousStep) {
        this.previousStep = previousStep;
    }

    public QuotationStep nextStep(Integer nextStep) {
        this.nextStep = nextStep;
        return this;
    }

    /**
     * The next step number.
     *
     * @return nextStep
     */
    public Integer getNextStep() {
        return nextStep;
    }

    public void setNextStep(Integer nextStep) {
        this.nextStep = nextStep;
    }

    public QuotationStep links(PrivacyLinks links) {
        this.links = links;
        return this;
    }

    /**
     * Get links
     *
     * @return links
     */
    public PrivacyLinks getLinks() {
        return links;
    }

    public void setLinks(PrivacyLinks links) {
        this.links = links;
    }

    public QuotationStep serviceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
        return this;
    }

    /**
     * Get serviceInfo
     *
     * @return serviceInfo
     */
    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public QuotationStep question(Question question) {
        this.question = question;
        return this;
    }

    /**
     * Get question
     *
     * @return question
     */
    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here and in any view already returned by getAnswer.
     */
    public QuotationStep answer(ArrayList<String> answer) {
        this.answer = answer;
        return this;
    }

    /**
     * Creates the backing list lazily, so a step whose answer is null holds a one-element list
     * after addAnswerItem("x"). Adding to an existing list keeps its identity, so a view returned
     * earlier by getAnswer still shows the new item.
     */
    public QuotationStep addAnswerItem(String item) {
        if (this.answer == null) {
            this.answer = new ArrayList<>();
        }
        this.answer.add(item);
        return this;
    }

    /**
     * Read-only view of the answers given by the user.
     *
     * @return answer
     */
    public List<String> getAnswer() {
        // Rebuilds the view only when answer now refers to a different list object than the one
        // last wrapped. Example: after setAnswer(listA), the first call wraps listA and later
        // calls reuse that view; setAnswer(listB) makes the next call wrap listB. With answer null
        // and nothing wrapped yet, both references are null and the cached null is returned.
        if (answer != answerReferencedByUnmodifiable) {
            answerUnmodifiable = answer == null ? null : Collections.unmodifiableList(answer);
            answerReferencedByUnmodifiable = answer;
        }
        return answerUnmodifiable;
    }


    /**
     * Returns the backing list itself, so callers can add or remove answers in place; such edits
     * are visible through any view from getAnswer and change the results of equals and hashCode.
     */
    public ArrayList<String> getAnswerModifiable() {
        return answer;
    }

    public void setAnswer(ArrayList<String> answer) {
        this.answer = answer;
    }

    public QuotationStep legalText(String legalText) {
        this.legalText = legalText;
        return this;
    }

    /**
     * Get legalText
     *
     * @return legalText
     */
    public String getLegalText() {
        return legalText;
    }

    public void setLegalText(String legalText) {
        this.legalText = legalText;
    }

    public QuotationStep tracking(QuotationTracking tracking) {
        this.tracking = tracking;
        return this;
    }

    /**
     * Get tracking
     *
     * @return tracking
     */
    public QuotationTracking getTracking() {
        return tracking;
    }

    public void setTracking(QuotationTracking tracking) {
        this.tracking = tracking;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        // A base instance and a Modifiable with the same fields are equal in both directions.
        if (!(o instanceof QuotationStep)) {
            return false;
        }
        QuotationStep quotationStep = (QuotationStep) o;
        // Objects.equals makes two null fields match. The answer lists are compared element by
        // element in order, so ["a","b"] does not equal ["b","a"]. The cache fields take no part
        // in the comparison.
        if (!Objects.equals(requestForQuotationID, quotationStep.requestForQuotationID)
                || !Objects.equals(oneToMany, quotationStep.oneToMany)
                || !Objects.equals(previousStep, quotationStep.previousStep)
                || !Objects.equals(nextStep, quotationStep.nextStep)
                || !Objects.equals(links, quotationStep.links)
                || !Objects.equals(serviceInfo, quotationStep.serviceInfo)
                || !Objects.equals(question, quotationStep.question)
                || !Objects.equals(answer, quotationStep.answer)
                || !Objects.equals(legalText, quotationStep.legalText)
                || !Objects.equals(tracking, quotationStep.tracking)
        ) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal objects get equal hashes. The
        // value changes whenever any field or the contents of the answer list change, so an
        // instance must not be modified while it is a key in a hash-based map or set.
        return Objects.hash(requestForQuotationID, oneToMany, previousStep, nextStep, links, serviceInfo, question, answer, legalText, tracking);
    }


    @Override
    public String toString() {
        // Emits one labelled line per field between braces. Each nested value passes through
        // toIndentedString, so its own lines stay aligned under the field that holds it.
        final StringBuilder sb = new StringBuilder();
        sb.append("class QuotationStep {\n");

        sb.append("    requestForQuotationID: ").append(toIndentedString(requestForQuotationID)).append("\n");
        sb.append("    oneToMany: ").append(toIndentedString(oneToMany)).append("\n");
        sb.append("    previousStep: ").append(toIndentedString(previousStep)).append("\n");
        sb.append("    nextStep: ").append(toIndentedString(nextStep)).append("\n");
        sb.append("    links: ").append(toIndentedString(links)).append("\n");
        sb.append("    serviceInfo: ").append(toIndentedString(serviceInfo)).append("\n");
        sb.append("    question: ").append(toIndentedString(question)).append("\n");
        sb.append("    answer: ").append(toIndentedString(answer)).append("\n");
        sb.append("    legalText: ").append(toIndentedString(legalText)).append("\n");
        sb.append("    tracking: ").append(toIndentedString(tracking)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Example: a value whose toString is "class X {\n    a: 1\n}" becomes "class X {\n
        // a: 1\n    }", putting its inner fields at eight spaces and its closing brace at four
        // inside the parent. A null value prints as the word null.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Modifiable implementation of {@link QuotationStep}
     */
    public static class Modifiable extends QuotationStep {

        /**
         * Each chaining override delegates to the parent and returns this typed as Modifiable, so
         * a chain started on a Modifiable stays a Modifiable without casts.
         */
        @Override
        public Modifiable requestForQuotationID(String requestForQuotationID) {
            super.requestForQuotationID(requestForQuotationID);
            return this;
        }

        /**
         * The void setter overrides only delegate and add no behaviour.
         */
        @Override
        public void setRequestForQuotationID(String requestForQuotationID) {
            super.setRequestForQuotationID(requestForQuotationID);
        }

        @Override
        public Modifiable oneToMany(Boolean oneToMany) {
            super.oneToMany(oneToMany);
            return this;
        }

        @Override
        public void setOneToMany(Boolean oneToMany) {
            super.setOneToMany(oneToMany);
        }

        @Override
        public Modifiable previousStep(Integer previousStep) {
            super.previousStep(previousStep);
            return this;
        }

        @Override
        public void setPreviousStep(Integer previousStep) {
            super.setPreviousStep(previousStep);
        }

        @Override
        public Modifiable nextStep(Integer nextStep) {
            super.nextStep(nextStep);
            return this;
        }

        @Override
        public void setNextStep(Integer nextStep) {
            super.setNextStep(nextStep);
        }

        @Override
        public Modifiable links(PrivacyLinks links) {
            super.links(links);
            return this;
        }

        @Override
        public void setLinks(PrivacyLinks links) {
            super.setLinks(links);
        }

        @Override
        public Modifiable serviceInfo(ServiceInfo serviceInfo) {
            super.serviceInfo(serviceInfo);
            return this;
        }

        @Override
        public void setServiceInfo(ServiceInfo serviceInfo) {
            super.setServiceInfo(serviceInfo);
        }

        @Override
        public Modifiable question(Question question) {
            super.question(question);
            return this;
        }

        @Override
        public void setQuestion(Question question) {
            super.setQuestion(question);
        }

        @Override
        public Modifiable answer(ArrayList<String> answer) {
            super.answer(answer);
            return this;
        }

        @Override
        public Modifiable addAnswerItem(String item) {
            super.addAnswerItem(item);
            return this;
        }

        @Override
        public void setAnswer(ArrayList<String> answer) {
            super.setAnswer(answer);
        }

        @Override
        public Modifiable legalText(String legalText) {
            super.legalText(legalText);
            return this;
        }

        @Override
        public void setLegalText(String legalText) {
            super.setLegalText(legalText);
        }

        @Override
        public Modifiable tracking(QuotationTracking tracking) {
            super.tracking(tracking);
            return this;
        }

        @Override
        public void setTracking(QuotationTracking tracking) {
            super.setTracking(tracking);
        }

        /**
         * Bypasses the read-only cache and returns the backing ArrayList or null. Because the
         * method is overridden, code that holds a Modifiable through a QuotationStep reference
         * also gets the editable list from getAnswer.
         */
        @Override
        public ArrayList<String> getAnswer() {
            return getAnswerModifiable();
        }

        /**
         * Create an object used for further modifications.
         */
        public Modifiable() {
        }

        /**
         * Create a modifiable of an quotationStep
         *
         * @param quotationStep Object used as a template. This is not altered.
         */
        public Modifiable(QuotationStep quotationStep) {
            // A null template leaves every field null instead of throwing.
            if (quotationStep == null) {
                return;
            }
            // These fields are copied by reference, so links, serviceInfo, question and tracking
            // objects are shared with the template; changing one of those objects through either
            // instance affects both.
            this.setRequestForQuotationID(quotationStep.getRequestForQuotationID());
            this.setOneToMany(quotationStep.isOneToMany());
            this.setPreviousStep(quotationStep.getPreviousStep());
            this.setNextStep(quotationStep.getNextStep());
            this.setLinks(quotationStep.getLinks());
            this.setServiceInfo(quotationStep.getServiceInfo());
            this.setQuestion(quotationStep.getQuestion());
            this.setLegalText(quotationStep.getLegalText());
            this.setTracking(quotationStep.getTracking());
            // Only the answer list is duplicated into a fresh ArrayList, so adding items to the
            // copy leaves the template's list untouched; a null list stays null. On a Modifiable
            // template, getAnswer returns the backing list, and that list is copied the same way.
            if (quotationStep.getAnswer() != null) {
                this.setAnswer(new ArrayList<>(quotationStep.getAnswer()));
            }
        }
    }

}
