/*
 * Lists the action kinds as constants, each bound to a case-sensitive wire string. It converts
 * between constants and those strings both for Gson and directly through fromValue.
 */
package de.cyrilin.localtops.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Makes Gson use the nested Adapter, so JSON carries the wire string, such as CallStart, rather
 * than the constant name CALLSTART.
 */
@JsonAdapter(ActionEnum.Adapter.class)
public enum ActionEnum {
    APPOINTMENTREQUESTSTART("AppointmentRequestStart"),

    APPOINTMENTREQUESTDONE("AppointmentRequestDone"),

    APPOINTMENTSTART("AppointmentStart"),

    APPOINTMENTDONE("AppointmentDone"),

    CALLSTART("CallStart"),

    CALLDONE("CallDone"),

    EMAILSTART("EMailStart"),

    EMAILDONE("EMailDone"),

    FOTOUPLOADSTART("FotoUploadStart"),

    FOTOUPLOADDONE("FotoUploadDone"),

    NAVIGATIONSTART("NavigationStart"),

    NAVIGATIONDONE("NavigationDone"),

    RATINGSTART("RatingStart"),

    RATINGDONE("RatingDone"),

    RATINGSAVED("RatingSaved"),

    SHARESTART("ShareStart"),

    SHAREDONE("ShareDone"),

    UGCDELETESTART("UGCDeleteStart"),

    UGCNEWSTART("UGCNewStart"),

    UGCUPDATESTART("UGCUpdateStart"),

    URL("URL"),

    LOCALSEARCHDONE("LocalSearchDone"),

    CONTACTSAVESTART("ContactSaveStart"),

    CONTACTSAVEDONE("ContactSaveDone"),

    ADDTOFAVORITESSTART("AddToFavoritesStart"),

    ADDTOFAVORITESDONE("AddToFavoritesDone"),

    VIDEOSTART("VideoStart"),

    GALLERYSTART("GalleryStart"),

    SHOWONMAPSTART("ShowOnMapStart"),

    VISITSTART("VisitStart"),

    VISITDONE("VisitDone"),

    OFFERREQUESTSTART("OfferRequestStart"),

    OFFERREQUESTDONE("OfferRequestDone"),

    INCOMINGCALL("IncomingCall"),

    OUTGOINGCALL("OutgoingCall"),

    OPENINGHOURSALARMSET("OpeningHoursAlarmSet"),

    RECOMMENDATIONSTART("RecommendationStart");

    private String value;

    ActionEnum(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }

  @Override
  public String toString() {
    // Returns the wire string, so string concatenation and logging show EMailStart, not
    // EMAILSTART.
    return String.valueOf(value);
  }

  /**
   * Scans the constants in declaration order and needs an exact match. Lowercase callstart or an
   * unknown string gives null, and so does a null argument, since equals(null) is false.
   */
  public static ActionEnum fromValue(String value) {
    for (final ActionEnum v : ActionEnum.values()) {
      if (v.value.equals(value)) {
        return v;
      }
    }
    return null;
  }

  public static class Adapter extends TypeAdapter<ActionEnum> {
    @Override
    public void write(JsonWriter jsonWriter, ActionEnum enumeration) throws IOException {
      jsonWriter.value(String.valueOf(enumeration.getValue()));
    }

    @Override
    public ActionEnum read(JsonReader jsonReader) throws IOException {
      // Reads the token as a string and maps it through fromValue, so an unrecognised value
      // becomes a null field instead of an error.
      return fromValue(jsonReader.nextString());
    }
  }
}
