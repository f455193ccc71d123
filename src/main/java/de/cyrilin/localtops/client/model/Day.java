/*
 * Holds a day string, a timezone string and a list of slot strings, each mapped by Gson to the
 * JSON key in its @SerializedName. The list can be read two ways: getSlots hands out a cached
 * read-only view of the current list, while getSlotsModifiable returns the list itself for
 * in-place edits. The two transient fields only back that cache and are left out of equals,
 * hashCode and toString. The nested Modifiable subclass makes getSlots return the mutable list
 * directly, and its copy constructor gives the copy its own slot list.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Day implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("day")
    private String day = null;

    @SerializedName("timezone")
    private String timezone = null;

    @SerializedName("slots")
    private ArrayList<String> slots = null;

    /**
     * Transient, so Java serialization skips both cache fields and Gson ignores them by default;
     * after deserialization they start null and the next getSlots call rebuilds the view.
     */
    private transient List<String> slotsUnmodifiable = null;
    private transient ArrayList<String> slotsReferencedByUnmodifiable = null;

    public Day day(String day) {
        this.day = day;
        return this;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Day timezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Day slots(ArrayList<String> slots) {
        this.slots = slots;
        return this;
    }

    public Day addSlotsItem(String slotsItem) {
        // Creates the list on the first add; because that is a new reference, the next getSlots
        // call rebuilds its view instead of returning the old cached null.
        if (this.slots == null) {
            this.slots = new ArrayList<String>();
        }
        this.slots.add(slotsItem);
        return this;
    }

    /**
     * Returns a read-only view of the slots, cached until the underlying list is replaced.
     */
    public List<String> getSlots() {
        // Compares references, not contents. Adding to the same list keeps the cached view, and
        // the view still shows the addition because it wraps the live list; setSlots or slots with
        // a different list forces a new view.
        if (this.slots != slotsReferencedByUnmodifiable) {
            slotsUnmodifiable = this.slots == null ? null : Collections.unmodifiableList(this.slots);
            slotsReferencedByUnmodifiable = this.slots;
        }
        return slotsUnmodifiable;
    }

    public ArrayList<String> getSlotsModifiable() {
        return slots;
    }

    public void setSlots(ArrayList<String> slots) {
        this.slots = slots;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Day)) {
            return false;
        }
        Day day = (Day) o;
        // Slot lists compare element by element in order, so [a, b] and [b, a] are not equal.
        return Objects.equals(this.day, day.day) && Objects.equals(this.timezone, day.timezone) && Objects.equals(this.slots, day.slots);
    }

    @Override
    public int hashCode() {
        return Objects.hash(day, timezone, slots);
    }

    @Override
    public String toString() {
        return "class Day {\n" + "    day: " + toIndentedString(day) + "\n" + "    timezone: " + toIndentedString(timezone) + "\n" + "    slots: " + toIndentedString(slots) + "\n" + "}";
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

    public static class Modifiable extends Day {

        @Override
        public Modifiable day(String day) {
            super.day(day);
            return this;
        }

        @Override
        public void setDay(String day) {
            super.setDay(day);
        }

        @Override
        public Modifiable timezone(String timezone) {
            super.timezone(timezone);
            return this;
        }

        @Override
        public void setTimezone(String timezone) {
            super.setTimezone(timezone);
        }

        @Override
        public Modifiable slots(ArrayList<String> slots) {
            super.slots(slots);
            return this;
        }

        @Override
        public Modifiable addSlotsItem(String slotsItem) {
            super.addSlotsItem(slotsItem);
            return this;
        }

        @Override
        public void setSlots(ArrayList<String> slots) {
            super.setSlots(slots);
        }

        /**
         * Covariant override: on a Modifiable, getSlots returns the backing ArrayList itself, so
         * callers can edit it directly rather than through a read-only view.
         */
        @Override
        public ArrayList<String> getSlots() {
            return getSlotsModifiable();
        }

        public Modifiable() {
        }

        public Modifiable(Day toCopy) {
            if (toCopy == null) {
                return;
            }
            setDay(toCopy.getDay());
            setTimezone(toCopy.getTimezone());
            // Reads through getSlots, which on a base Day also refreshes that source's cached
            // view, then copies into a new ArrayList so edits to the copy never reach the source;
            // a null source list stays null.
            if (toCopy.getSlots() != null) {
                setSlots(new ArrayList<>(toCopy.getSlots()));
            }
        }
    }

}
