/*
 * Wraps a single nullable Integer read from the JSON key numberOfNewOffers, with a fluent method,
 * getter, setter, field-based equals and hashCode, and a one-line-per-field toString. The nested
 * Modifiable adds a copy constructor and a fluent method typed to the subclass.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class NewOffersCount implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("numberOfNewOffers")
    private Integer numberOfNewOffers = null;

    public NewOffersCount numberOfNewOffers(Integer numberOfNewOffers) {
        this.numberOfNewOffers = numberOfNewOffers;
        return this;
    }

    public Integer getNumberOfNewOffers() {
        return numberOfNewOffers;
    }

    public void setNumberOfNewOffers(Integer numberOfNewOffers) {
        this.numberOfNewOffers = numberOfNewOffers;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NewOffersCount))
            return false;
        NewOffersCount newOffersCount = (NewOffersCount) o;
        // Two counts are equal when both are null or both hold the same number.
        return Objects.equals(this.numberOfNewOffers, newOffersCount.numberOfNewOffers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(numberOfNewOffers);
    }


    @Override
    public java.lang.String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class NewOffersCount {\n");

        sb.append("    numberOfNewOffers: ").append(toIndentedString(numberOfNewOffers)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private java.lang.String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Modifiable extends NewOffersCount {

        public Modifiable() {
        }

        /**
         * A null source leaves the count null; otherwise the Integer is shared, which ties nothing
         * together since an Integer cannot change.
         */
        public Modifiable(NewOffersCount this1) {
            if (this1 == null)
                return;
            this.setNumberOfNewOffers(this1.getNumberOfNewOffers());
        }

        /**
         * Returns this as Modifiable so a chain of calls on the copy keeps the subclass type.
         */
        @Override
        public Modifiable numberOfNewOffers(Integer numberOfNewOffers) {
            super.numberOfNewOffers(numberOfNewOffers);
            return this;
        }

        @Override
        public void setNumberOfNewOffers(Integer numberOfNewOffers){
            super.setNumberOfNewOffers(numberOfNewOffers);
        }
    }
}
