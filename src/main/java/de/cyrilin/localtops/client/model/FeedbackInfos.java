/*
 * Holds a Boolean, three Integers and a String that Gson maps to and from the JSON keys in each
 * @SerializedName; each is null until set or read. Values can be set fluently for chaining or
 * through setters, and the Boolean is read with isAskForReview. equals, hashCode and toString all
 * work over the same five fields. The nested Modifiable subclass keeps its own type through fluent
 * chains and can copy any FeedbackInfos.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class FeedbackInfos implements Serializable {

    /**
     * Set explicitly so Java serialization does not compute the version id from the class
     * structure.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("askForReview")
    private Boolean askForReview = null;

    @SerializedName("appStarts")
    private Integer appStarts = null;

    /**
     * No range check is made on this or on delayHoursReject; zero, negative or null values are
     * stored as received.
     */
    @SerializedName("delayHoursAccept")
    private Integer delayHoursAccept = null;

    @SerializedName("delayHoursReject")
    private Integer delayHoursReject = null;

    @SerializedName("headline")
    private String headline = null;

    public FeedbackInfos askForReview(Boolean askForReview) {
        this.askForReview = askForReview;
        return this;
    }

    /**
     * Returns the boxed value; unboxing a null result to boolean in a condition throws
     * NullPointerException.
     */
    public Boolean isAskForReview() {
        return askForReview;
    }

    public void setAskForReview(Boolean askForReview) {
        this.askForReview = askForReview;
    }

    public FeedbackInfos appStarts(Integer appStarts) {
        this.appStarts = appStarts;
        return this;
    }

    public Integer getAppStarts() {
        return appStarts;
    }

    public void setAppStarts(Integer appStarts) {
        this.appStarts = appStarts;
    }

    public FeedbackInfos delayHoursAccept(Integer delayHoursAccept) {
        this.delayHoursAccept = delayHoursAccept;
        return this;
    }

    public Integer getDelayHoursAccept() {
        return delayHoursAccept;
    }

    public void setDelayHoursAccept(Integer delayHoursAccept) {
        this.delayHoursAccept = delayHoursAccept;
    }

    public FeedbackInfos delayHoursReject(Integer delayHoursReject) {
        this.delayHoursReject = delayHoursReject;
        return this;
    }

    public Integer getDelayHoursReject() {
        return delayHoursReject;
    }

    public void setDelayHoursReject(Integer delayHoursReject) {
        this.delayHoursReject = delayHoursReject;
    }

    public FeedbackInfos headline(String headline) {
        this.headline = headline;
        return this;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A base FeedbackInfos and a Modifiable with the same values are equal in either direction.
        if (!(o instanceof FeedbackInfos)) {
            return false;
        }
        FeedbackInfos feedbackInfos = (FeedbackInfos) o;
        // Each pair goes through Objects.equals, so nulls on both sides count as equal, and any
        // single differing field makes the result false.
        return Objects.equals(this.askForReview, feedbackInfos.askForReview) && Objects.equals(this.appStarts, feedbackInfos.appStarts) && Objects
                .equals(this.delayHoursAccept, feedbackInfos.delayHoursAccept) && Objects.equals(this.delayHoursReject, feedbackInfos.delayHoursReject) && Objects
                .equals(this.headline, feedbackInfos.headline);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal instances, including a base
        // instance and a Modifiable, always share a hash code.
        return Objects.hash(askForReview, appStarts, delayHoursAccept, delayHoursReject, headline);
    }

    @Override
    public String toString() {
        // A headline with a line break is passed through toIndentedString, so Hi, newline, there
        // prints with there starting four spaces in, level with the field names instead of at the
        // margin.
        return "class FeedbackInfos {\n" + "    askForReview: " + toIndentedString(askForReview) + "\n" + "    appStarts: " + toIndentedString(appStarts) + "\n" + "    delayHoursAccept: "
                + toIndentedString(delayHoursAccept) + "\n" + "    delayHoursReject: " + toIndentedString(delayHoursReject) + "\n" + "    headline: " + toIndentedString(headline) + "\n"
                + "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n" + "    ");
    }

    /**
     * Re-declares each fluent method with a Modifiable return type, so new
     * Modifiable().appStarts(3).headline(h) still yields a Modifiable.
     */
    public static class Modifiable extends FeedbackInfos {

        @Override
        public Modifiable askForReview(Boolean askForReview) {
            super.askForReview(askForReview);
            return this;
        }

        @Override
        public void setAskForReview(Boolean askForReview) {
            super.setAskForReview(askForReview);
        }

        @Override
        public Modifiable appStarts(Integer appStarts) {
            super.appStarts(appStarts);
            return this;
        }

        @Override
        public void setAppStarts(Integer appStarts) {
            super.setAppStarts(appStarts);
        }

        @Override
        public Modifiable delayHoursAccept(Integer delayHoursAccept) {
            super.delayHoursAccept(delayHoursAccept);
            return this;
        }

        @Override
        public void setDelayHoursAccept(Integer delayHoursAccept) {
            super.setDelayHoursAccept(delayHoursAccept);
        }

        @Override
        public Modifiable delayHoursReject(Integer delayHoursReject) {
            super.delayHoursReject(delayHoursReject);
            return this;
        }

        @Override
        public void setDelayHoursReject(Integer delayHoursReject) {
            super.setDelayHoursReject(delayHoursReject);
        }

        @Override
        public Modifiable headline(String headline) {
            super.headline(headline);
            return this;
        }

        @Override
        public void setHeadline(String headline) {
            super.setHeadline(headline);
        }

        public Modifiable() {
        }

        /**
         * Copies all five values; they are immutable boxed values or Strings, so later changes to
         * the copy do not affect the source.
         */
        public Modifiable(FeedbackInfos toCopy) {
            // A null source leaves every field null, the same as the no-argument constructor.
            if (toCopy == null) {
                return;
            }
            setAskForReview(toCopy.isAskForReview());
            setAppStarts(toCopy.getAppStarts());
            setDelayHoursAccept(toCopy.getDelayHoursAccept());
            setDelayHoursReject(toCopy.getDelayHoursReject());
            setHeadline(toCopy.getHeadline());
        }
    }

}
