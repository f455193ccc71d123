/*
 * Holds three nullable Integer counts, which Gson maps to and from the JSON keys named in each
 * @SerializedName. Each count can be set with a fluent method that returns the object for
 * chaining, or with a plain setter, and read back through its getter. equals, hashCode and
 * toString all use the same three fields, so instances with equal counts compare and hash alike.
 * The nested Modifiable subclass narrows the fluent return types to itself and can be built as a
 * copy of any Counter.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class Counter implements Serializable {

    /**
     * Set explicitly so Java serialization does not compute the version id from the class
     * structure.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("messages")
    private Integer messages = null;

    @SerializedName("favouriteOffers")
    private Integer favouriteOffers = null;

    @SerializedName("localOffers")
    private Integer localOffers = null;

    public Counter messages(Integer messages) {
        this.messages = messages;
        return this;
    }

    public Integer getMessages() {
        return messages;
    }

    public void setMessages(Integer messages) {
        this.messages = messages;
    }

    public Counter favouriteOffers(Integer favouriteOffers) {
        this.favouriteOffers = favouriteOffers;
        return this;
    }

    public Integer getFavouriteOffers() {
        return favouriteOffers;
    }

    public void setFavouriteOffers(Integer favouriteOffers) {
        this.favouriteOffers = favouriteOffers;
    }

    public Counter localOffers(Integer localOffers) {
        this.localOffers = localOffers;
        return this;
    }

    public Integer getLocalOffers() {
        return localOffers;
    }

    public void setLocalOffers(Integer localOffers) {
        this.localOffers = localOffers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A base instance and a Modifiable with the same fields are equal in both directions.
        if (!(o instanceof Counter)) {
            return false;
        }
        Counter counter = (Counter) o;
        return Objects.equals(this.messages, counter.messages) && Objects.equals(this.favouriteOffers, counter.favouriteOffers) && Objects.equals(this.localOffers, counter.localOffers);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances get equal hashes,
        // including a base instance and a Modifiable; null fields are allowed.
        return Objects.hash(messages, favouriteOffers, localOffers);
    }

    @Override
    public String toString() {
        // With messages 3 and the rest unset, this prints class Counter {, then messages: 3,
        // favouriteOffers: null and localOffers: null, each on its own line four spaces in, then
        // }.
        return "class Counter {\n" + "    messages: " + toIndentedString(messages) + "\n" + "    favouriteOffers: " + toIndentedString(favouriteOffers) + "\n" + "    localOffers: "
                + toIndentedString(localOffers) + "\n" + "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // For the Integer fields here the text has no newline, so it passes through unchanged; for
        // example, 7 gives 7.
        return o.toString().replace("\n", "\n" + "    ");
    }

    /**
     * Re-declares each fluent method with a Modifiable return type, so new
     * Modifiable().messages(1).localOffers(2) still yields a Modifiable.
     */
    public static class Modifiable extends Counter {

        @Override
        public Modifiable messages(Integer messages) {
            super.messages(messages);
            return this;
        }

        @Override
        public void setMessages(Integer messages) {
            super.setMessages(messages);
        }

        @Override
        public Modifiable favouriteOffers(Integer favouriteOffers) {
            super.favouriteOffers(favouriteOffers);
            return this;
        }

        @Override
        public void setFavouriteOffers(Integer favouriteOffers) {
            super.setFavouriteOffers(favouriteOffers);
        }

        @Override
        public Modifiable localOffers(Integer localOffers) {
            super.localOffers(localOffers);
            return this;
        }

        @Override
        public void setLocalOffers(Integer localOffers) {
            super.setLocalOffers(localOffers);
        }

        public Modifiable() {
        }

        /**
         * Copies the three values from any Counter; Integer values are immutable, so sharing them
         * does not tie the copy to the source.
         */
        public Modifiable(Counter toCopy) {
            // A null source gives a Modifiable with every field null, the same as the no-argument
            // constructor.
            if (toCopy == null) {
                return;
            }
            setMessages(toCopy.getMessages());
            setFavouriteOffers(toCopy.getFavouriteOffers());
            setLocalOffers(toCopy.getLocalOffers());
        }
    }

}
