/*
 * Holds the six tracking labels attached to a quotation step as a Gson-mapped bean, with one JSON
 * key per string field. Each property has a chaining setter that returns the instance, a plain
 * setter and a getter, all plain field access. The nested Modifiable subclass keeps no extra
 * state; it only narrows the chaining setters' return type and adds a copy constructor. equals,
 * hashCode and toString cover all six fields.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Tracking names used for a quotation step.
 */
public class QuotationTracking implements Serializable {

    /**
     * Being Serializable matters because QuotationStep stores an instance in its tracking field; a
     * non-serializable value there would make serializing the step fail with
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every label starts as null and stays null when its key is absent from the JSON. With Gson's
     * default settings, null labels are also left out when writing.
     */
    @SerializedName("pageView")
    private String pageView = null;

    @SerializedName("pageAttribute")
    private String pageAttribute = null;

    @SerializedName("actionClose")
    private String actionClose = null;

    @SerializedName("actionNext")
    private String actionNext = null;

    @SerializedName("actionBack")
    private String actionBack = null;

    @SerializedName("actionPrivacy")
    private String actionPrivacy = null;


    /**
     * Chaining setter: new QuotationTracking().pageView("p").actionNext("n") builds an instance in
     * one expression; the matching set method assigns the same field without returning.
     */
    public QuotationTracking pageView(String pageView) {
        this.pageView = pageView;
        return this;
    }

    /**
     * Get pageView
     *
     * @return pageView
     */
    public String getPageView() {
        return pageView;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
    }

    public QuotationTracking pageAttribute(String pageAttribute) {
        this.pageAttribute = pageAttribute;
        return this;
    }

    /**
     * Get pageAttribute
     *
     * @return pageAttribute
     */
    public String getPageAttribute() {
        return pageAttribute;
    }

    public void setPageAttribute(String pageAttribute) {
        this.pageAttribute = pageAttribute;
    }

    public QuotationTracking actionClose(String actionClose) {
        this.actionClose = actionClose;
        return this;
    }

    /**
     * Get actionClose
     *
     * @return actionClose
     */
    public String getActionClose() {
        return actionClose;
    }

    public void setActionClose(String actionClose) {
        this.actionClose = actionClose;
    }

    public QuotationTracking actionNext(String actionNext) {
        this.actionNext = actionNext;
        return this;
    }

    /**
     * Get actionNext
     *
     * @return actionNext
     */
    public String getActionNext() {
        return actionNext;
    }

    public void setActionNext(String actionNext) {
        this.actionNext = actionNext;
    }

    public QuotationTracking actionBack(String actionBack) {
        this.actionBack = actionBack;
        return this;
    }

    /**
     * Get actionBack
     *
     * @return actionBack
     */
    public String getActionBack() {
        return actionBack;
    }

    public void setActionBack(String actionBack) {
        this.actionBack = actionBack;
    }

    public QuotationTracking actionPrivacy(String actionPrivacy) {
        this.actionPrivacy = actionPrivacy;
        return this;
    }

    /**
     * Get actionPrivacy
     *
     * @return actionPrivacy
     */
    public String getActionPrivacy() {
        return actionPrivacy;
    }

    public void setActionPrivacy(String actionPrivacy) {
        this.actionPrivacy = actionPrivacy;
    }


    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        // Accepts any QuotationTracking, so a QuotationTracking equals a Modifiable holding
        // the same six strings, and the reverse. The relation is therefore symmetric
        // across the two classes.
        if (!(o instanceof QuotationTracking)) {
            return false;
        }
        QuotationTracking quotationTracking = (QuotationTracking) o;
        // Objects.equals makes two null labels match, so two freshly constructed instances are
        // equal. A single differing label, for example actionBack "b1" against "b2", makes the
        // result false.
        if (!Objects.equals(pageView, quotationTracking.pageView)
                || !Objects.equals(pageAttribute, quotationTracking.pageAttribute)
                || !Objects.equals(actionClose, quotationTracking.actionClose)
                || !Objects.equals(actionNext, quotationTracking.actionNext)
                || !Objects.equals(actionBack, quotationTracking.actionBack)
                || !Objects.equals(actionPrivacy, quotationTracking.actionPrivacy)
        ) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals checks, so equal instances hash alike. Setting
        // any label changes the hash, so an instance must not be modified while it is stored in a
        // hash-based collection.
        return Objects.hash(pageView, pageAttribute, actionClose, actionNext, actionBack, actionPrivacy);
    }


    @Override
    public String toString() {
        // Prints one labelled line per field between braces. When QuotationStep prints its
        // tracking field, its own toIndentedString shifts all these lines four more spaces.
        final StringBuilder sb = new StringBuilder();
        sb.append("class QuotationTracking {\n");

        sb.append("    pageView: ").append(toIndentedString(pageView)).append("\n");
        sb.append("    pageAttribute: ").append(toIndentedString(pageAttribute)).append("\n");
        sb.append("    actionClose: ").append(toIndentedString(actionClose)).append("\n");
        sb.append("    actionNext: ").append(toIndentedString(actionNext)).append("\n");
        sb.append("    actionBack: ").append(toIndentedString(actionBack)).append("\n");
        sb.append("    actionPrivacy: ").append(toIndentedString(actionPrivacy)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A label containing a line break is indented on its continuation lines, so "a\nb" prints
        // as "a\n    b". A null label prints as the word null.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Modifiable implementation of {@link QuotationTracking}
     */
    public static class Modifiable extends QuotationTracking {

        /**
         * Returns this typed as Modifiable, so new
         * QuotationTracking.Modifiable().pageView("p").actionBack("b") stays a Modifiable without
         * casting. The void set overrides only delegate.
         */
        @Override
        public Modifiable pageView(String pageView) {
            super.pageView(pageView);
            return this;
        }

        @Override
        public void setPageView(String pageView) {
            super.setPageView(pageView);
        }

        @Override
        public Modifiable pageAttribute(String pageAttribute) {
            super.pageAttribute(pageAttribute);
            return this;
        }

        @Override
        public void setPageAttribute(String pageAttribute) {
            super.setPageAttribute(pageAttribute);
        }

        @Override
        public Modifiable actionClose(String actionClose) {
            super.actionClose(actionClose);
            return this;
        }

        @Override
        public void setActionClose(String actionClose) {
            super.setActionClose(actionClose);
        }

        @Override
        public Modifiable actionNext(String actionNext) {
            super.actionNext(actionNext);
            return this;
        }

        @Override
        public void setActionNext(String actionNext) {
            super.setActionNext(actionNext);
        }

        @Override
        public Modifiable actionBack(String actionBack) {
            super.actionBack(actionBack);
            return this;
        }

        @Override
        public void setActionBack(String actionBack) {
            super.setActionBack(actionBack);
        }

        @Override
        public Modifiable actionPrivacy(String actionPrivacy) {
            super.actionPrivacy(actionPrivacy);
            return this;
        }

        @Override
        public void setActionPrivacy(String actionPrivacy) {
            super.setActionPrivacy(actionPrivacy);
        }

        /**
         * Create an object used for further modifications.
         */
        public Modifiable() {
        }

        /**
         * Create a modifiable of a quotationTracking
         *
         * @param quotationTracking Object used as a template. This is not altered.
         */
        public Modifiable(QuotationTracking quotationTracking) {
            // A null template leaves all six labels null instead of throwing.
            if (quotationTracking == null) {
                return;
            }
            // Strings are immutable, so copying the references yields an independent copy; later
            // setter calls on either instance do not affect the other.
            this.setPageView(quotationTracking.getPageView());
            this.setPageAttribute(quotationTracking.getPageAttribute());
            this.setActionClose(quotationTracking.getActionClose());
            this.setActionNext(quotationTracking.getActionNext());
            this.setActionBack(quotationTracking.getActionBack());
            this.setActionPrivacy(quotationTracking.getActionPrivacy());
        }
    }

}
