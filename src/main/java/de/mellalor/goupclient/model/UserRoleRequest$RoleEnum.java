/*
 * Maps role texts in JSON to enum constants and back. Through the @JsonAdapter annotation, Gson
 * reads and writes this enum with the nested Adapter, which uses the lower-case value texts
 * "user", "admin" and "redak" rather than the constant names.
 */
package de.mellalor.goupclient.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(UserRoleRequest$RoleEnum.Adapter.class)
public enum UserRoleRequest$RoleEnum {
    USER("user"),
    ADMIN("admin"),
    REDAK("redak");

    public String value;

    UserRoleRequest$RoleEnum(String value) {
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
     * Exact, case-sensitive match against each constant's text in declaration order; "ADMIN" or
     * any unknown text returns null, and the adapter's read passes that null on.
     */
    public static UserRoleRequest$RoleEnum fromValue(String value) {
        for (UserRoleRequest$RoleEnum b : UserRoleRequest$RoleEnum.values()) {
            if (String.valueOf(b.value).equals(value)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<UserRoleRequest$RoleEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final UserRoleRequest$RoleEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
        }

        @Override
        public UserRoleRequest$RoleEnum read(final JsonReader jsonReader) throws IOException {
                return UserRoleRequest$RoleEnum.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }
}
