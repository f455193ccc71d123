/*
 * Maps role texts in a role response to enum constants and back, using the same three texts as the
 * request role enum. Gson uses the nested Adapter, which writes and reads "user", "admin" and
 * "redak" instead of the constant names.
 */
package de.mellalor.goupclient.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(UserRoleResponse$RoleEnum.Adapter.class)
public enum UserRoleResponse$RoleEnum {
    USER("user"),
    ADMIN("admin"),
    REDAK("redak");

    public String value;

    UserRoleResponse$RoleEnum(String value) {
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
     * Exact, case-sensitive match in declaration order; "redak" gives REDAK, while "Redak" or any
     * unknown text returns null, and the adapter's read passes that null on.
     */
    public static UserRoleResponse$RoleEnum fromValue(String value) {
        for (UserRoleResponse$RoleEnum b : UserRoleResponse$RoleEnum.values()) {
            if (String.valueOf(b.value).equals(value)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<UserRoleResponse$RoleEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final UserRoleResponse$RoleEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
        }

        @Override
        public UserRoleResponse$RoleEnum read(final JsonReader jsonReader) throws IOException {
                return UserRoleResponse$RoleEnum.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }
}
