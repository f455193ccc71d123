/*
 * Wraps a list of NextSlot entries that Gson reads and writes under the key nextslots.
 * getNextslots hands out a read-only view, cached in two transient fields and rebuilt only when
 * the backing list reference changes. Writes go through the chaining method, the setter,
 * addNextslotsItem or getNextslotsModifiable. The Modifiable subclass returns the backing list
 * directly and copies another instance's list into a new ArrayList.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AvailableSlot implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("nextslots")
    private ArrayList<NextSlot> nextslots = null;

    public AvailableSlot nextslots(ArrayList<NextSlot> nextslots) {
        this.nextslots = nextslots;
        return this;
    }

    /**
     * Creates the list on the first add, so adding to a fresh instance yields a one-element list.
     * Null items are stored as ArrayList allows.
     */
    public AvailableSlot addNextslotsItem(NextSlot nextSlotsItem) {
        if (this.nextslots == null) {
            this.nextslots = new ArrayList<>();
        }
        this.nextslots.add(nextSlotsItem);
        return this;
    }

    // Cached read-only view, rebuilt whenever the backing list is replaced
    private transient List<NextSlot> nextslotsUnmodifiable = null;
    /**
     * Records which list the cached view wraps. Both cache fields are transient, so Java
     * serialization and Gson's default rules skip them and they come back null. The check below
     * then rebuilds the view on the next read.
     */
    private transient ArrayList<NextSlot> nextslotsReferencedByUnmodifiable = null;
    public List<NextSlot> getNextslots() {
        // Compares by reference, not equals. A new list from setNextslots or nextslots, or the one
        // addNextslotsItem creates on a null list, forces a fresh view. Items added to the
        // existing list need no rebuild because the view reads through to that list.
        if (this.nextslots != this.nextslotsReferencedByUnmodifiable) {
            this.nextslotsUnmodifiable = this.nextslots == null ? null : Collections.unmodifiableList(this.nextslots);
            this.nextslotsReferencedByUnmodifiable = this.nextslots;
        }
        return this.nextslotsUnmodifiable;
    }

    /**
     * Returns the live backing list; changes made through it show in existing views and in equals.
     */
    public ArrayList<NextSlot> getNextslotsModifiable() {
        return this.nextslots;
    }

    public void setNextslots(ArrayList<NextSlot> nextslots) {
        this.nextslots = nextslots;
    }


    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof AvailableSlot)) {
        return false;
      }
      AvailableSlot availableSlot = (AvailableSlot) o;
        return Objects.equals(this.nextslots, availableSlot.nextslots);
    }

    @Override
    public int hashCode() {
        // Objects.hash of a single value is 31 plus that value's hash, so an instance without a
        // list hashes to 31.
        return Objects.hash(nextslots);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AvailableSlot {\n");
        
        sb.append("    nextslots: ").append(toIndentedString(nextslots)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * A mutable variant that allows modifications.
     */
    public static class Modifiable extends AvailableSlot {

        @Override
        public Modifiable nextslots(ArrayList<NextSlot> nextslots) {
            super.nextslots(nextslots);
            return this;
        }

        @Override
        public Modifiable addNextslotsItem(NextSlot nextSlotsItem) {
            super.addNextslotsItem(nextSlotsItem);
            return this;
        }

        @Override
        public void setNextslots(ArrayList<NextSlot> nextslots) {
            super.setNextslots(nextslots);
        }

        /**
         * Covariant override that hands out the backing list instead of the read-only view.
         */
        @Override
        public ArrayList<NextSlot> getNextslots() {
            return getNextslotsModifiable();
        }

        public Modifiable() {
        }

        /**
         * Create a modifiable copy from an object.
         */
        public Modifiable(AvailableSlot availableSlot) {
            if (availableSlot == null) {
                return;
            }

            // On a plain source this reads the read-only view; on a Modifiable source it reads the
            // backing list. Either way the elements go into a new ArrayList, so adds and removes
            // on one list leave the other alone, though the NextSlot objects themselves are
            // shared.
            if (availableSlot.getNextslots() != null) {
                List<NextSlot> tempNextslots = availableSlot.getNextslots();
                this.setNextslots(new ArrayList<>(tempNextslots));
            }
        }
    }
}
