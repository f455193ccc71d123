/*
 * Holds a user record that Gson reads from JSON, with each field bound to a lower-case JSON key
 * through @SerializedName. The salutation goes through its own nested enum and type adapter, which
 * map the texts "female" and "male" to constants. Equality, hashing and the multi-line text form
 * are all built from the same 23 JSON-bound fields. toString relies on toIndentedString to shift
 * nested multi-line text so it stays under its field label. Eight extra public list fields, all
 * starting null, take part in none of these three methods.
 */
package de.mellalor.goupclient.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class UserResponse implements Serializable
{
    /**
     * Fixed version number for Java serialization; changing it makes instances serialized under
     * the old number fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts null, so a key absent from the JSON, or a value never set, stays null
     * rather than taking an empty or default value.
     */
    @SerializedName("addresses")
    private List<AddressResponse> addresses = null;
    @SerializedName("channel")
    private String channel = null;
    @SerializedName("contacts")
    private List<Object> contacts = null;
    /**
     * The timestamps createts, deletets and modifyts are kept as raw strings; nothing here parses
     * or checks their format.
     */
    @SerializedName("createts")
    private String createts = null;
    @SerializedName("dateofbirth")
    private Date dateofbirth = null;
    @SerializedName("deleted")
    private Boolean deleted = null;
    @SerializedName("deletets")
    private String deletets = null;
    @SerializedName("externalid")
    private String externalid = null;
    @SerializedName("firstname")
    private String firstname = null;
    @SerializedName("id")
    private String id = null;
    @SerializedName("lastname")
    private String lastname = null;
    @SerializedName("lastuserid")
    private String lastuserid = null;
    @SerializedName("loginemail")
    private String loginemail = null;
    @SerializedName("loginname")
    private String loginname = null;
    @SerializedName("modifyts")
    private String modifyts = null;
    @SerializedName("normalizedloginname")
    private String normalizedloginname = null;
    @SerializedName("recommenderid")
    private String recommenderid = null;
    /**
     * Read through SalutationcodeEnum.Adapter, so JSON text other than "female" or "male" leaves
     * this field null.
     */
    @SerializedName("salutationcode")
    private SalutationcodeEnum salutationcode = null;
    @SerializedName("source")
    private String source = null;
    @SerializedName("status")
    private String status = null;
    @SerializedName("useragent")
    private String useragent = null;
    @SerializedName("userproperties")
    private List<Object> userproperties = null;
    @SerializedName("userroles")
    private List<Object> userroles = null;
    
    /**
     * Accepts only an object whose class is this class or a subclass of it, then compares all 23
     * JSON-bound fields with Objects.equals. That comparison is null-safe, so two null fields
     * count as equal, and lists are compared element by element in order.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || !getClass().isAssignableFrom(o.getClass())) {
            return false;
        }
        
        UserResponse userResponse = (UserResponse) o;

        return Objects.equals(this.addresses, userResponse.addresses) &&
                Objects.equals(this.channel, userResponse.channel) &&
                Objects.equals(this.contacts, userResponse.contacts) &&
                Objects.equals(this.createts, userResponse.createts) &&
                Objects.equals(this.dateofbirth, userResponse.dateofbirth) &&
                Objects.equals(this.deleted, userResponse.deleted) &&
                Objects.equals(this.deletets, userResponse.deletets) &&
                Objects.equals(this.externalid, userResponse.externalid) &&
                Objects.equals(this.firstname, userResponse.firstname) &&
                Objects.equals(this.id, userResponse.id) &&
                Objects.equals(this.lastname, userResponse.lastname) &&
                Objects.equals(this.lastuserid, userResponse.lastuserid) &&
                Objects.equals(this.loginemail, userResponse.loginemail) &&
                Objects.equals(this.loginname, userResponse.loginname) &&
                Objects.equals(this.modifyts, userResponse.modifyts) &&
                Objects.equals(this.normalizedloginname, userResponse.normalizedloginname) &&
                Objects.equals(this.recommenderid, userResponse.recommenderid) &&
                Objects.equals(this.salutationcode, userResponse.salutationcode) &&
                Objects.equals(this.source, userResponse.source) &&
                Objects.equals(this.status, userResponse.status) &&
                Objects.equals(this.useragent, userResponse.useragent) &&
                Objects.equals(this.userproperties, userResponse.userproperties) &&
                Objects.equals(this.userroles, userResponse.userroles);
    }

    /**
     * Hashes the same 23 fields as equals, so objects that compare equal get the same hash code; a
     * new field must be added to both methods.
     */
    @Override
    public int hashCode() {
        return Objects.hash(addresses, channel, contacts, createts, dateofbirth, deleted, deletets, externalid, firstname, id, lastname, lastuserid, loginemail, loginname, modifyts, normalizedloginname, recommenderid, salutationcode, source, status, useragent, userproperties, userroles);
    }

    /**
     * Writes one labelled line per field, indented four spaces inside the class header and closing
     * brace; a null field prints as the word null.
     */
    @Override
    public String toString()  {
        StringBuilder builder = new StringBuilder();
        builder.append("class UserResponse {\n");
        
        builder.append("    addresses: ").append(toIndentedString(addresses)).append("\n");
        builder.append("    channel: ").append(toIndentedString(channel)).append("\n");
        builder.append("    contacts: ").append(toIndentedString(contacts)).append("\n");
        builder.append("    createts: ").append(toIndentedString(createts)).append("\n");
        builder.append("    dateofbirth: ").append(toIndentedString(dateofbirth)).append("\n");
        builder.append("    deleted: ").append(toIndentedString(deleted)).append("\n");
        builder.append("    deletets: ").append(toIndentedString(deletets)).append("\n");
        builder.append("    externalid: ").append(toIndentedString(externalid)).append("\n");
        builder.append("    firstname: ").append(toIndentedString(firstname)).append("\n");
        builder.append("    id: ").append(toIndentedString(id)).append("\n");
        builder.append("    lastname: ").append(toIndentedString(lastname)).append("\n");
        builder.append("    lastuserid: ").append(toIndentedString(lastuserid)).append("\n");
        builder.append("    loginemail: ").append(toIndentedString(loginemail)).append("\n");
        builder.append("    loginname: ").append(toIndentedString(loginname)).append("\n");
        builder.append("    modifyts: ").append(toIndentedString(modifyts)).append("\n");
        builder.append("    normalizedloginname: ").append(toIndentedString(normalizedloginname)).append("\n");
        builder.append("    recommenderid: ").append(toIndentedString(recommenderid)).append("\n");
        builder.append("    salutationcode: ").append(toIndentedString(salutationcode)).append("\n");
        builder.append("    source: ").append(toIndentedString(source)).append("\n");
        builder.append("    status: ").append(toIndentedString(status)).append("\n");
        builder.append("    useragent: ").append(toIndentedString(useragent)).append("\n");
        builder.append("    userproperties: ").append(toIndentedString(userproperties)).append("\n");
        builder.append("    userroles: ").append(toIndentedString(userroles)).append("\n");
        builder.append("}");
        
        return builder.toString();
    }

    /**
     * Returns "null" for a null value, otherwise the value's toString with every line break
     * followed by four spaces. For example, "a\nb" becomes "a\n    b", so a nested object's later
     * lines stay under its label.
     */
    public final String toIndentedString(Object o)  {
        if (o == null) {
          return "null";
        }
        
        return o.toString().replace("\n", "\n    ");
    }
    
    /**
     * The annotation makes Gson use the nested Adapter wherever this enum appears, so JSON carries
     * the lower-case value text instead of the constant name.
     */
    @JsonAdapter(SalutationcodeEnum.Adapter.class)
    public enum SalutationcodeEnum {
        FEMALE("female"),
        MALE("male");

        public String value;

        SalutationcodeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Scans the constants in declaration order for an exact, case-sensitive match of the value
         * text. "male" gives MALE, but "Male" or an unknown text gives null rather than an
         * exception.
         */
        public static SalutationcodeEnum fromValue(String value) {
            for (SalutationcodeEnum b : SalutationcodeEnum.values()) {
                if (String.valueOf(b.value).equals(value)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<SalutationcodeEnum> {
            @Override
            public void write(final JsonWriter jsonWriter, final SalutationcodeEnum enumeration) throws IOException {
                    // Writes the constant's value text, so MALE is written as "male".
                    jsonWriter.value(enumeration.getValue());
            }

            @Override
            public SalutationcodeEnum read(final JsonReader jsonReader) throws IOException {
                    // Reads the current token as a string and maps it through fromValue, so an
                    // unrecognised text becomes null.
                    return SalutationcodeEnum.fromValue(String.valueOf(jsonReader.nextString()));
            }
        }
    }

    public List<AddressResponse> addressesUnmodifiable = null;
    public List<AddressResponse> addressesReferencedByUnmodifiable = null;

    public List<Object> contactsUnmodifiable = null;
    public List<Object> contactsReferencedByUnmodifiable = null;

    public List<Object> userpropertiesUnmodifiable = null;
    public List<Object> userpropertiesReferencedByUnmodifiable = null;

    public List<Object> userrolesUnmodifiable = null;
    public List<Object> userrolesReferencedByUnmodifiable = null;
}
