/*
 * Holds the attribute flags and positions sent in a request body, which Gson writes under each
 * field's SerializedName key. This older layout has nine fields, keeps locating as a Boolean and
 * carries no consent or overlay fields. Each field starts as null and is written by a chaining
 * method or a setter and read by a getter. equals, hashCode and toString cover the same nine
 * fields in the same order. The nested Modifiable narrows the chaining return types and can copy
 * another instance.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Implements the same AttributesRequestBody interface as AttributesRequestBodyNew, so code holding
 * that interface type can carry either layout.
 */
public class AttributesRequestBodyOld implements Serializable, AttributesRequestBody {

    /**
     * Fixed serialization version; changing it breaks reading streams written with the current
     * value.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("push")
    private Boolean push = null;

    /**
     * Boolean here, so the getter is isLocating. The newer body stores an Integer under the same
     * JSON key and reads it with getLocating.
     */
    @SerializedName("locating")
    private Boolean locating = null;

    @SerializedName("bluetooth")
    private Boolean bluetooth = null;

    @SerializedName("localtopsTracking")
    private Boolean localtopsTracking = null;

    @SerializedName("golocalCredentials")
    private Boolean golocalCredentials = null;

    @SerializedName("cleverDialer")
    private Boolean cleverDialer = null;

    /**
     * Any Integer or null is accepted without a range check.
     */
    @SerializedName("notificationCenter")
    private Integer notificationCenter = null;

    @SerializedName("devicePosition")
    private DevicePosition devicePosition = null;

    @SerializedName("searchPosition")
    private SearchPosition searchPosition = null;

    /**
     * Stores the value, null included, and returns this so calls chain, e.g. new
     * AttributesRequestBodyOld().push(false).locating(true).
     */
    public AttributesRequestBodyOld push(Boolean push) {
        this.push = push;
        return this;
    }

    /**
     * Returns the stored wrapper. Unboxing it into a primitive boolean throws a
     * NullPointerException when push was never set.
     */
    public Boolean isPush() {
        return push;
    }

    public void setPush(Boolean push) {
        this.push = push;
    }

    public AttributesRequestBodyOld locating(Boolean locating) {
        this.locating = locating;
        return this;
    }

    public Boolean isLocating() {
        return locating;
    }

    public void setLocating(Boolean locating) {
        this.locating = locating;
    }

    public AttributesRequestBodyOld bluetooth(Boolean bluetooth) {
        this.bluetooth = bluetooth;
        return this;
    }

    public Boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(Boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public AttributesRequestBodyOld localtopsTracking(Boolean localtopsTracking) {
        this.localtopsTracking = localtopsTracking;
        return this;
    }

    public Boolean isLocaltopsTracking() {
        return localtopsTracking;
    }

    public void setLocaltopsTracking(Boolean localtopsTracking) {
        this.localtopsTracking = localtopsTracking;
    }

    public AttributesRequestBodyOld golocalCredentials(Boolean golocalCredentials) {
        this.golocalCredentials = golocalCredentials;
        return this;
    }

    public Boolean isGolocalCredentials() {
        return golocalCredentials;
    }

    public void setGolocalCredentials(Boolean golocalCredentials) {
        this.golocalCredentials = golocalCredentials;
    }

    public AttributesRequestBodyOld cleverDialer(Boolean cleverDialer) {
        this.cleverDialer = cleverDialer;
        return this;
    }

    public Boolean isCleverDialer() {
        return cleverDialer;
    }

    public void setCleverDialer(Boolean cleverDialer) {
        this.cleverDialer = cleverDialer;
    }

    public AttributesRequestBodyOld notificationCenter(Integer notificationCenter) {
        this.notificationCenter = notificationCenter;
        return this;
    }

    public Integer getNotificationCenter() {
        return notificationCenter;
    }

    public void setNotificationCenter(Integer notificationCenter) {
        this.notificationCenter = notificationCenter;
    }

    /**
     * The given DevicePosition is held by reference, so later changes to it affect this body.
     */
    public AttributesRequestBodyOld devicePosition(DevicePosition devicePosition) {
        this.devicePosition = devicePosition;
        return this;
    }

    /**
     * Get devicePosition
     * @return devicePosition
    **/
    public DevicePosition getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(DevicePosition devicePosition) {
        this.devicePosition = devicePosition;
    }

    /**
     * Stored by reference, like devicePosition.
     */
    public AttributesRequestBodyOld searchPosition(SearchPosition searchPosition) {
        this.searchPosition = searchPosition;
        return this;
    }

    /**
     * Get searchPosition
     * @return searchPosition
    **/
    public SearchPosition getSearchPosition() {
        return searchPosition;
    }

    public void setSearchPosition(SearchPosition searchPosition) {
        this.searchPosition = searchPosition;
    }


    @Override
    public boolean equals(Object o) {
      // Identity check before comparing the fields one by one.
      if (this == o) {
        return true;
      }
      // A base instance and a Modifiable with the same fields are equal in both directions.
      if (!(o instanceof AttributesRequestBodyOld)) {
        return false;
      }
      AttributesRequestBodyOld old = (AttributesRequestBodyOld) o;
        // Two nulls compare equal, so two fresh instances are equal. The position fields defer to
        // their own equals methods.
        return Objects.equals(this.push, old.push) &&
        Objects.equals(this.locating, old.locating) &&
        Objects.equals(this.bluetooth, old.bluetooth) &&
        Objects.equals(this.localtopsTracking, old.localtopsTracking) &&
        Objects.equals(this.golocalCredentials, old.golocalCredentials) &&
        Objects.equals(this.cleverDialer, old.cleverDialer) &&
        Objects.equals(this.notificationCenter, old.notificationCenter) &&
        Objects.equals(this.devicePosition, old.devicePosition) &&
        Objects.equals(this.searchPosition, old.searchPosition);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the nine fields that equals compares, keeping equal instances, base or
        // Modifiable, at the same hash code.
        return Objects.hash(push, locating, bluetooth, localtopsTracking, golocalCredentials, cleverDialer, notificationCenter, devicePosition, searchPosition);
    }

    @Override
    public String toString() {
        // Emits a header line, one indented line per field in declaration order, and a closing
        // brace.
        StringBuilder sb = new StringBuilder();
        sb.append("class AttributesRequestBodyOld {\n");
        
        sb.append("    push: ").append(toIndentedString(push)).append("\n");
        sb.append("    locating: ").append(toIndentedString(locating)).append("\n");
        sb.append("    bluetooth: ").append(toIndentedString(bluetooth)).append("\n");
        sb.append("    localtopsTracking: ").append(toIndentedString(localtopsTracking)).append("\n");
        sb.append("    golocalCredentials: ").append(toIndentedString(golocalCredentials)).append("\n");
        sb.append("    cleverDialer: ").append(toIndentedString(cleverDialer)).append("\n");
        sb.append("    notificationCenter: ").append(toIndentedString(notificationCenter)).append("\n");
        sb.append("    devicePosition: ").append(toIndentedString(devicePosition)).append("\n");
        sb.append("    searchPosition: ").append(toIndentedString(searchPosition)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(Object o) {
        // Prints null for an unset field instead of dereferencing it.
        if (o == null) {
            return "null";
        }
        // Adds four spaces after every newline, so a nested object's inner lines sit one level
        // deeper than its first line, which follows the field label.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * A mutable variant that allows modifications.
     */
    public static class Modifiable extends AttributesRequestBodyOld {

        /**
         * Delegates the store to the base class, then returns this typed as Modifiable so chained
         * calls keep the subclass type.
         */
        @Override
        public Modifiable push(Boolean push) {
            super.push(push);
            return this;
        }

        @Override
        public void setPush(Boolean push) {
            super.setPush(push);
        }

        /**
         * Takes a Boolean to match the base signature. Passing an Integer would not compile as an
         * override.
         */
        @Override
        public Modifiable locating(Boolean locating) {
            super.locating(locating);
            return this;
        }

        @Override
        public void setLocating(Boolean locating) {
            super.setLocating(locating);
        }

        @Override
        public Modifiable bluetooth(Boolean bluetooth) {
            super.bluetooth(bluetooth);
            return this;
        }

        @Override
        public void setBluetooth(Boolean bluetooth) {
            super.setBluetooth(bluetooth);
        }

        @Override
        public Modifiable localtopsTracking(Boolean localtopsTracking) {
            super.localtopsTracking(localtopsTracking);
            return this;
        }

        @Override
        public void setLocaltopsTracking(Boolean localtopsTracking) {
            super.setLocaltopsTracking(localtopsTracking);
        }

        @Override
        public Modifiable golocalCredentials(Boolean golocalCredentials) {
            super.golocalCredentials(golocalCredentials);
            return this;
        }

        @Override
        public void setGolocalCredentials(Boolean golocalCredentials) {
            super.setGolocalCredentials(golocalCredentials);
        }

        @Override
        public Modifiable cleverDialer(Boolean cleverDialer) {
            super.cleverDialer(cleverDialer);
            return this;
        }

        @Override
        public void setCleverDialer(Boolean cleverDialer) {
            super.setCleverDialer(cleverDialer);
        }

        @Override
        public Modifiable notificationCenter(Integer notificationCenter) {
            super.notificationCenter(notificationCenter);
            return this;
        }

        @Override
        public void setNotificationCenter(Integer notificationCenter) {
            super.setNotificationCenter(notificationCenter);
        }

        @Override
        public Modifiable devicePosition(DevicePosition devicePosition) {
            super.devicePosition(devicePosition);
            return this;
        }

        @Override
        public void setDevicePosition(DevicePosition devicePosition) {
            super.setDevicePosition(devicePosition);
        }

        @Override
        public Modifiable searchPosition(SearchPosition searchPosition) {
            super.searchPosition(searchPosition);
            return this;
        }

        @Override
        public void setSearchPosition(SearchPosition searchPosition) {
            super.setSearchPosition(searchPosition);
        }

        /**
         * Leaves all nine fields null.
         */
        public Modifiable() {
        }

        /**
         * Create a modifiable copy from an object.
         */
        public Modifiable(AttributesRequestBodyOld old) {
            // A null source yields an instance with every field null.
            if (old == null) {
                return;
            }

            // Copies field by field through the source's getters and this object's setters, since
            // the fields are private to the base class.
            this.setPush(old.isPush());
            this.setLocating(old.isLocating());
            this.setBluetooth(old.isBluetooth());
            this.setLocaltopsTracking(old.isLocaltopsTracking());
            this.setGolocalCredentials(old.isGolocalCredentials());
            this.setCleverDialer(old.isCleverDialer());
            this.setNotificationCenter(old.getNotificationCenter());
            // Only references are copied; the copy shares the source's DevicePosition and
            // SearchPosition objects.
            this.setDevicePosition(old.getDevicePosition());
            this.setSearchPosition(old.getSearchPosition());
        }
    }
}
