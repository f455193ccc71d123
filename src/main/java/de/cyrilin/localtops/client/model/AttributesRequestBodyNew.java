/*
 * Holds the attribute flags and positions sent in a request body, which Gson turns into JSON under
 * the keys named in each SerializedName. Every field starts as null, so an attribute that was
 * never set stays distinct from false or zero. Each attribute is written through either a fluent
 * method that returns this for chaining or a plain setter, and is read through an is... getter for
 * Boolean fields or a get... getter for the rest. equals, hashCode and toString all walk the same
 * thirteen fields in the same order, so a field added to one of them must be added to the other
 * two. The nested Modifiable subclass adds no state: it narrows the fluent return types and offers
 * a constructor that copies another instance field by field.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Shares the AttributesRequestBody interface with AttributesRequestBodyOld. That class has a
 * Boolean locating and lacks the consentLocalTopsTracking, consentAgof, consentAdjust and
 * overlayPermission fields found here.
 */
public class AttributesRequestBodyNew implements Serializable, AttributesRequestBody {

    /**
     * Fixed serialization version. Changing it makes streams written with the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gson uses the SerializedName key, not the Java field name. Renaming the field leaves the
     * JSON unchanged, but editing the key changes what is sent.
     */
    @SerializedName("push")
    private Boolean push = null;

    /**
     * An Integer here, where the old body uses a Boolean. No range is checked: any Integer or null
     * is stored as given.
     */
    @SerializedName("locating")
    private Integer locating = null;

    @SerializedName("bluetooth")
    private Boolean bluetooth = null;

    @SerializedName("localtopsTracking")
    private Boolean localtopsTracking = null;

    @SerializedName("golocalCredentials")
    private Boolean golocalCredentials = null;

    @SerializedName("cleverDialer")
    private Boolean cleverDialer = null;

    @SerializedName("consentLocalTopsTracking")
    private Boolean consentLocalTopsTracking = null;

    @SerializedName("consentAgof")
    private Boolean consentAgof = null;

    @SerializedName("consentAdjust")
    private Boolean consentAdjust = null;

    @SerializedName("overlayPermission")
    private Boolean overlayPermission = null;

    /**
     * No range is checked; any Integer or null is stored and serialized as given.
     */
    @SerializedName("notificationCenter")
    private Integer notificationCenter = null;

    /**
     * Holds the caller's object by reference, as do the fluent method and the setter below.
     */
    @SerializedName("devicePosition")
    private DevicePosition devicePosition = null;

    @SerializedName("searchPosition")
    private SearchPosition searchPosition = null;

    /**
     * Stores the value, null included, and returns this so calls can be chained, e.g. new
     * AttributesRequestBodyNew().push(true).locating(2) leaves push true, locating 2 and the other
     * eleven fields null.
     */
    public AttributesRequestBodyNew push(Boolean push) {
        this.push = push;
        return this;
    }

    /**
     * Returns the wrapper as stored. A caller that unboxes it into a primitive boolean gets a
     * NullPointerException when push was never set.
     */
    public Boolean isPush() {
        return push;
    }

    public void setPush(Boolean push) {
        this.push = push;
    }

    /**
     * Same fluent pattern as push, for the Integer locating value.
     */
    public AttributesRequestBodyNew locating(Integer locating) {
        this.locating = locating;
        return this;
    }

    public Integer getLocating() {
        return locating;
    }

    public void setLocating(Integer locating) {
        this.locating = locating;
    }

    public AttributesRequestBodyNew bluetooth(Boolean bluetooth) {
        this.bluetooth = bluetooth;
        return this;
    }

    public Boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(Boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public AttributesRequestBodyNew localtopsTracking(Boolean localtopsTracking) {
        this.localtopsTracking = localtopsTracking;
        return this;
    }

    public Boolean isLocaltopsTracking() {
        return localtopsTracking;
    }

    public void setLocaltopsTracking(Boolean localtopsTracking) {
        this.localtopsTracking = localtopsTracking;
    }

    public AttributesRequestBodyNew golocalCredentials(Boolean golocalCredentials) {
        this.golocalCredentials = golocalCredentials;
        return this;
    }

    public Boolean isGolocalCredentials() {
        return golocalCredentials;
    }

    public void setGolocalCredentials(Boolean golocalCredentials) {
        this.golocalCredentials = golocalCredentials;
    }

    public AttributesRequestBodyNew cleverDialer(Boolean cleverDialer) {
        this.cleverDialer = cleverDialer;
        return this;
    }

    public Boolean isCleverDialer() {
        return cleverDialer;
    }

    public void setCleverDialer(Boolean cleverDialer) {
        this.cleverDialer = cleverDialer;
    }

    /**
     * The three consent flags below follow the same fluent, getter and setter pattern, and each
     * keeps null until set.
     */
    public AttributesRequestBodyNew consentLocalTopsTracking(Boolean consentLocalTopsTracking) {
        this.consentLocalTopsTracking = consentLocalTopsTracking;
        return this;
    }

    public Boolean isConsentLocalTopsTracking() {
        return consentLocalTopsTracking;
    }

    public void setConsentLocalTopsTracking(Boolean consentLocalTopsTracking) {
        this.consentLocalTopsTracking = consentLocalTopsTracking;
    }

    public AttributesRequestBodyNew consentAgof(Boolean consentAgof) {
        this.consentAgof = consentAgof;
        return this;
    }

    public Boolean isConsentAgof() {
        return consentAgof;
    }

    public void setConsentAgof(Boolean consentAgof) {
        this.consentAgof = consentAgof;
    }

    public AttributesRequestBodyNew consentAdjust(Boolean consentAdjust) {
        this.consentAdjust = consentAdjust;
        return this;
    }

    public Boolean isConsentAdjust() {
        return consentAdjust;
    }

    public void setConsentAdjust(Boolean consentAdjust) {
        this.consentAdjust = consentAdjust;
    }

    public AttributesRequestBodyNew overlayPermission(Boolean overlayPermission) {
        this.overlayPermission = overlayPermission;
        return this;
    }

    public Boolean isOverlayPermission() {
        return overlayPermission;
    }

    public void setOverlayPermission(Boolean overlayPermission) {
        this.overlayPermission = overlayPermission;
    }

    public AttributesRequestBodyNew notificationCenter(Integer notificationCenter) {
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
     * Keeps the caller's DevicePosition reference, so later changes to that object show up in this
     * body, in its equals result and in its hashCode.
     */
    public AttributesRequestBodyNew devicePosition(DevicePosition devicePosition) {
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
     * Like devicePosition, stores the reference without copying it.
     */
    public AttributesRequestBodyNew searchPosition(SearchPosition searchPosition) {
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
      // Identity check before the field-by-field comparison.
      if (this == o) {
        return true;
      }
      // A base instance and a Modifiable with the same fields are equal in both directions.
      if (!(o instanceof AttributesRequestBodyNew)) {
        return false;
      }
      AttributesRequestBodyNew arbn = (AttributesRequestBodyNew) o;
        // Objects.equals treats two nulls as equal, so two fresh instances with nothing set
        // compare equal. Nested positions are compared through their own equals methods.
        return Objects.equals(this.push, arbn.push) &&
        Objects.equals(this.locating, arbn.locating) &&
        Objects.equals(this.bluetooth, arbn.bluetooth) &&
        Objects.equals(this.localtopsTracking, arbn.localtopsTracking) &&
        Objects.equals(this.golocalCredentials, arbn.golocalCredentials) &&
        Objects.equals(this.cleverDialer, arbn.cleverDialer) &&
            Objects.equals(this.consentLocalTopsTracking, arbn.consentLocalTopsTracking) &&
            Objects.equals(this.consentAgof, arbn.consentAgof) &&
            Objects.equals(this.consentAdjust, arbn.consentAdjust) &&
            Objects.equals(this.overlayPermission, arbn.overlayPermission) &&
        Objects.equals(this.notificationCenter, arbn.notificationCenter) &&
        Objects.equals(this.devicePosition, arbn.devicePosition) &&
        Objects.equals(this.searchPosition, arbn.searchPosition);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal instances, including a base and
        // a Modifiable, get equal hash codes. A fresh instance with every field null hashes to 31
        // raised to the 13th power, computed in wrapping int arithmetic.
        return Objects.hash(push, locating, bluetooth, localtopsTracking, golocalCredentials, cleverDialer, consentLocalTopsTracking, consentAgof, consentAdjust, overlayPermission, notificationCenter, devicePosition, searchPosition);
    }

    @Override
    public String toString() {
        // Builds one line per field in declaration order, framed by a header line and a closing
        // brace, e.g. a line reading push: true followed by one reading locating: null.
        StringBuilder sb = new StringBuilder();
        sb.append("class AttributesRequestBodyNew {\n");
        
        sb.append("    push: ").append(toIndentedString(push)).append("\n");
        sb.append("    locating: ").append(toIndentedString(locating)).append("\n");
        sb.append("    bluetooth: ").append(toIndentedString(bluetooth)).append("\n");
        sb.append("    localtopsTracking: ").append(toIndentedString(localtopsTracking)).append("\n");
        sb.append("    golocalCredentials: ").append(toIndentedString(golocalCredentials)).append("\n");
        sb.append("    cleverDialer: ").append(toIndentedString(cleverDialer)).append("\n");
        sb.append("    consentLocalTopsTracking: ").append(toIndentedString(consentLocalTopsTracking)).append("\n");
        sb.append("    consentAgof: ").append(toIndentedString(consentAgof)).append("\n");
        sb.append("    consentAdjust: ").append(toIndentedString(consentAdjust)).append("\n");
        sb.append("    overlayPermission: ").append(toIndentedString(overlayPermission)).append("\n");
        sb.append("    notificationCenter: ").append(toIndentedString(notificationCenter)).append("\n");
        // Nested objects pass through toIndentedString so that their own multi-line output lines
        // up under this one.
        sb.append("    devicePosition: ").append(toIndentedString(devicePosition)).append("\n");
        sb.append("    searchPosition: ").append(toIndentedString(searchPosition)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null field prints as the word null instead of causing a NullPointerException on
        // toString.
        if (o == null) {
            return "null";
        }
        // Inserts four spaces after every newline. A nested dump such as "class X {\n    a: 1\n}"
        // becomes "class X {\n        a: 1\n    }", moving its inner lines one level deeper. The
        // first line is left as is because it follows the field label.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * A mutable variant that allows modifications.
     */
    public static class Modifiable extends AttributesRequestBodyNew {

        /**
         * Covariant override: it lets the base method store the value, then returns this typed as
         * Modifiable, so a chain started on a Modifiable keeps that type to the end.
         */
        @Override
        public Modifiable push(Boolean push) {
            super.push(push);
            return this;
        }

        @Override
        public void setPush(Boolean push) {
            // Only delegates. The value lands in the base class's private field, which is why the
            // copy constructor below works through setters.
            super.setPush(push);
        }

        @Override
        public Modifiable locating(Integer locating) {
            super.locating(locating);
            return this;
        }

        @Override
        public void setLocating(Integer locating) {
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
        public Modifiable consentLocalTopsTracking(Boolean consentLocalTopsTracking) {
            super.consentLocalTopsTracking(consentLocalTopsTracking);
            return this;
        }

        @Override
        public void setConsentLocalTopsTracking(Boolean consentLocalTopsTracking) {
            super.setConsentLocalTopsTracking(consentLocalTopsTracking);
        }

        @Override
        public Modifiable consentAgof(Boolean consentAgof) {
            super.consentAgof(consentAgof);
            return this;
        }

        @Override
        public void setConsentAgof(Boolean consentAgof) {
            super.setConsentAgof(consentAgof);
        }

        @Override
        public Modifiable consentAdjust(Boolean consentAdjust) {
            super.consentAdjust(consentAdjust);
            return this;
        }

        @Override
        public void setConsentAdjust(Boolean consentAdjust) {
            super.setConsentAdjust(consentAdjust);
        }

        @Override
        public Modifiable overlayPermission(Boolean overlayPermission) {
            super.overlayPermission(overlayPermission);
            return this;
        }

        @Override
        public void setOverlayPermission(Boolean overlayPermission) {
            super.setOverlayPermission(overlayPermission);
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
         * Leaves all thirteen fields null, like a new base instance.
         */
        public Modifiable() {
        }

        /**
         * Create a modifiable copy from an object.
         */
        public Modifiable(AttributesRequestBodyNew arbn) {
            // A null source gives an instance with every field null instead of throwing.
            if (arbn == null) {
                return;
            }

            // Copies each field through the source's getters and this object's setters, in
            // declaration order.
            this.setPush(arbn.isPush());
            this.setLocating(arbn.getLocating());
            this.setBluetooth(arbn.isBluetooth());
            this.setLocaltopsTracking(arbn.isLocaltopsTracking());
            this.setGolocalCredentials(arbn.isGolocalCredentials());
            this.setCleverDialer(arbn.isCleverDialer());
            this.setConsentLocalTopsTracking(arbn.isConsentLocalTopsTracking());
            this.setConsentAgof(arbn.isConsentAgof());
            this.setConsentAdjust(arbn.isConsentAdjust());
            this.setOverlayPermission(arbn.isOverlayPermission());
            this.setNotificationCenter(arbn.getNotificationCenter());
            // Only the reference is copied, so the copy and the source share the same
            // DevicePosition and SearchPosition objects, and a change to either nested object
            // shows in both.
            this.setDevicePosition(arbn.getDevicePosition());
            this.setSearchPosition(arbn.getSearchPosition());
        }
    }
}
