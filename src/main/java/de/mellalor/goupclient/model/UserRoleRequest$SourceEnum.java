/*
 * Maps source texts in JSON to enum constants and back. Through the @JsonAdapter annotation, Gson
 * reads and writes this enum with the nested Adapter, which writes each constant's lower-case
 * value text, such as "gelbeseiten" for GELBESEITEN, instead of its constant name.
 */
package de.mellalor.goupclient.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(UserRoleRequest$SourceEnum.Adapter.class)
public enum UserRoleRequest$SourceEnum {
    GOLOCAL("golocal"),
    NORVIZA("norviza"),
    GELBESEITEN("gelbeseiten"),
    DASTELEFONBUCH("dastelefonbuch"),
    GOYELLOW("goyellow"),
    HAMBURGDE("hamburgde");

    public String value;

    UserRoleRequest$SourceEnum(String value) {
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
     * Exact, case-sensitive match against each constant's text in declaration order; "GoYellow" or
     * any unknown text returns null, and the adapter's read passes that null on.
     */
    public static UserRoleRequest$SourceEnum fromValue(String value) {
        for (UserRoleRequest$SourceEnum b : UserRoleRequest$SourceEnum.values()) {
            if (String.valueOf(b.value).equals(value)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<UserRoleRequest$SourceEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final UserRoleRequest$SourceEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
        }

        @Override
        public UserRoleRequest$SourceEnum read(final JsonReader jsonReader) throws IOException {
                return UserRoleRequest$SourceEnum.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }
}
