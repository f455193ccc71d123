/*
 * Holds nine nullable values that Gson maps to and from the JSON keys named in each
 * @SerializedName: three Integers, five Strings and one Boolean. Every field has a fluent method
 * that returns the object for chaining, a setter, and a getter; the Boolean's getter is isPush.
 * equals and hashCode cover all nine fields, and toString prints each one on its own indented
 * line. The nested Modifiable subclass narrows the fluent returns to itself and copies every field
 * from a source instance.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class DirectoryFavourite implements Serializable {

    /**
     * Set explicitly so Java serialization does not compute the version id from the class
     * structure.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("publisher")
    private Integer publisher = null;

    @SerializedName("record")
    private String record = null;

    @SerializedName("remark")
    private String remark = null;

    /**
     * Boxed Boolean, so null, meaning never set or absent from the JSON, stays distinct from
     * false.
     */
    @SerializedName("push")
    private Boolean push = null;

    @SerializedName("pushSound")
    private String pushSound = null;

    /**
     * Kept as plain text: nothing in this class parses or checks its format, so any string Gson
     * reads is stored as is, and the same holds for pushToTime.
     */
    @SerializedName("pushFromTime")
    private String pushFromTime = null;

    @SerializedName("pushToTime")
    private String pushToTime = null;

    /**
     * No range check is made here; whatever Integer arrives, including null or a negative number,
     * is stored unchanged.
     */
    @SerializedName("pushDays")
    private Integer pushDays = null;

    public DirectoryFavourite id(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public DirectoryFavourite publisher(Integer publisher) {
        this.publisher = publisher;
        return this;
    }

    public Integer getPublisher() {
        return publisher;
    }

    public void setPublisher(Integer publisher) {
        this.publisher = publisher;
    }

    public DirectoryFavourite record(String record) {
        this.record = record;
        return this;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public DirectoryFavourite remark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DirectoryFavourite push(Boolean push) {
        this.push = push;
        return this;
    }

    /**
     * Returns the boxed value; unboxing a null result to boolean, as in if (fav.isPush()), throws
     * NullPointerException.
     */
    public Boolean isPush() {
        return push;
    }

    public void setPush(Boolean push) {
        this.push = push;
    }

    public DirectoryFavourite pushSound(String pushSound) {
        this.pushSound = pushSound;
        return this;
    }

    public String getPushSound() {
        return pushSound;
    }

    public void setPushSound(String pushSound) {
        this.pushSound = pushSound;
    }

    public DirectoryFavourite pushFromTime(String pushFromTime) {
        this.pushFromTime = pushFromTime;
        return this;
    }

    public String getPushFromTime() {
        return pushFromTime;
    }

    public void setPushFromTime(String pushFromTime) {
        this.pushFromTime = pushFromTime;
    }

    public DirectoryFavourite pushToTime(String pushToTime) {
        this.pushToTime = pushToTime;
        return this;
    }

    public String getPushToTime() {
        return pushToTime;
    }

    public void setPushToTime(String pushToTime) {
        this.pushToTime = pushToTime;
    }

    public DirectoryFavourite pushDays(Integer pushDays) {
        this.pushDays = pushDays;
        return this;
    }

    public Integer getPushDays() {
        return pushDays;
    }

    public void setPushDays(Integer pushDays) {
        this.pushDays = pushDays;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A base instance and a Modifiable with the same fields are equal in both directions.
        if (!(o instanceof DirectoryFavourite)) {
            return false;
        }
        DirectoryFavourite directoryFavourite = (DirectoryFavourite) o;
        // Compares all nine fields with Objects.equals, so two nulls match and a null never
        // matches a value; the && chain stops at the first field that differs.
        return Objects.equals(this.id, directoryFavourite.id) && Objects.equals(this.publisher, directoryFavourite.publisher) && Objects.equals(this.record, directoryFavourite.record)
                && Objects.equals(this.remark, directoryFavourite.remark) && Objects.equals(this.push, directoryFavourite.push) && Objects.equals(this.pushSound, directoryFavourite.pushSound)
                && Objects.equals(this.pushFromTime, directoryFavourite.pushFromTime) && Objects.equals(this.pushToTime, directoryFavourite.pushToTime) && Objects
                .equals(this.pushDays, directoryFavourite.pushDays);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal instances, whether base or Modifiable,
        // always get equal hash codes.
        return Objects.hash(id, publisher, record, remark, push, pushSound, pushFromTime, pushToTime, pushDays);
    }

    @Override
    public String toString() {
        // Each field gets its own line four spaces in; for example, push set to true prints as
        // push: true, and any unset field prints as null.
        return "class DirectoryFavourite {\n" + "    id: " + toIndentedString(id) + "\n" + "    publisher: " + toIndentedString(publisher) + "\n" + "    record: " + toIndentedString(record)
                + "\n" + "    remark: " + toIndentedString(remark) + "\n" + "    push: " + toIndentedString(push) + "\n" + "    pushSound: " + toIndentedString(pushSound) + "\n"
                + "    pushFromTime: " + toIndentedString(pushFromTime) + "\n" + "    pushToTime: " + toIndentedString(pushToTime) + "\n" + "    pushDays: " + toIndentedString(pushDays)
                + "\n" + "}";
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
     * Re-declares each fluent method with a Modifiable return type, so a chain such as new
     * Modifiable().id(1).push(true) keeps the subtype for further calls.
     */
    public static class Modifiable extends DirectoryFavourite {

        @Override
        public Modifiable id(Integer id) {
            super.id(id);
            return this;
        }

        @Override
        public void setId(Integer id) {
            super.setId(id);
        }

        @Override
        public Modifiable publisher(Integer publisher) {
            super.publisher(publisher);
            return this;
        }

        @Override
        public void setPublisher(Integer publisher) {
            super.setPublisher(publisher);
        }

        @Override
        public Modifiable record(String record) {
            super.record(record);
            return this;
        }

        @Override
        public void setRecord(String record) {
            super.setRecord(record);
        }

        @Override
        public Modifiable remark(String remark) {
            super.remark(remark);
            return this;
        }

        @Override
        public void setRemark(String remark) {
            super.setRemark(remark);
        }

        @Override
        public Modifiable push(Boolean push) {
            super.push(push);
            return this;
        }

        @Override
        public void setPush(Boolean push) {
            super.setPush(push);
        }

        @Override
        public Modifiable pushSound(String pushSound) {
            super.pushSound(pushSound);
            return this;
        }

        @Override
        public void setPushSound(String pushSound) {
            super.setPushSound(pushSound);
        }

        @Override
        public Modifiable pushFromTime(String pushFromTime) {
            super.pushFromTime(pushFromTime);
            return this;
        }

        @Override
        public void setPushFromTime(String pushFromTime) {
            super.setPushFromTime(pushFromTime);
        }

        @Override
        public Modifiable pushToTime(String pushToTime) {
            super.pushToTime(pushToTime);
            return this;
        }

        @Override
        public void setPushToTime(String pushToTime) {
            super.setPushToTime(pushToTime);
        }

        @Override
        public Modifiable pushDays(Integer pushDays) {
            super.pushDays(pushDays);
            return this;
        }

        @Override
        public void setPushDays(Integer pushDays) {
            super.setPushDays(pushDays);
        }

        public Modifiable() {
        }

        /**
         * Copies each of the nine values. All are immutable boxed numbers, Booleans or Strings, so
         * afterwards the copy and the source can change independently.
         */
        public Modifiable(DirectoryFavourite toCopy) {
            // A null source leaves every field null, the same as the no-argument constructor.
            if (toCopy == null) {
                return;
            }
            setId(toCopy.getId());
            setPublisher(toCopy.getPublisher());
            setRecord(toCopy.getRecord());
            setRemark(toCopy.getRemark());
            // Reads the flag through isPush, the Boolean getter's name, and stores it unchanged,
            // null included.
            setPush(toCopy.isPush());
            setPushSound(toCopy.getPushSound());
            setPushFromTime(toCopy.getPushFromTime());
            setPushToTime(toCopy.getPushToTime());
            setPushDays(toCopy.getPushDays());
        }
    }

}
