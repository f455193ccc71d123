/*
 * Builds RecordRegistration objects from either a LocalMessageItem or a HitItem with the same
 * defaults: all seven days on, push and sound off, and empty from and to values. The street gets
 * the house number appended after a space when it has text. getRecordRegistration instead searches
 * the registrations saved in LocalTopsStorage and returns the first whose id equals the given one,
 * or null when none does.
 */
package de.norviza.android.data;

import android.content.Context;

import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.LocalMessageItem;
import de.norviza.android.tools.StringFormatTool;
import de.cyrilin.app.localtops.parser.RecordRegistration;
import de.cyrilin.app.localtops.storage.LocalTopsStorage;

import java.util.List;

public class DataHelper {

    public static RecordRegistration createDefaultRegistration(LocalMessageItem message) {
        RecordRegistration reg = new RecordRegistration();
        reg.setDescription(message.name());
        reg.setId(message.getRecordId());
        reg.setPublisher(message.getPublisherString());
        reg.setZip(message.getZip());

        // LocalMessageItem supplies coordinates as doubles, so no parsing is needed here, unlike
        // in the HitItem overload.
        reg.setLat(message.getLatitudeDouble());
        reg.setLon(message.getLongitudeDouble());

        // Example: street "Main St" with house number "5" gives "Main St 5"; when hasText is
        // false, the street is kept as is, with no trailing space.
        String s = StringFormatTool.hasText(message.getHouseNr())? " " + message.getHouseNr(): "";
        reg.setStreet(message.getStr() + s);
        reg.setCity(message.getCity());

        reg.setDays(true, true, true, true, true, true, true);
        reg.setPush(false);
        reg.setSound(false);

        reg.setFrom("");
        reg.setTo("");
        return reg;
    }

    public static RecordRegistration createDefaultRegistration(HitItem item) {
        RecordRegistration reg = new RecordRegistration();
        // This overload keys the registration by the chash value, and it alone also sets a phone
        // number.
        reg.setId(item.getChash());
        reg.setDescription(item.name());
        reg.setPublisher(item.getPublisher());
        reg.setZip(item.getZip());
        reg.setPhone(item.getSharePhone());

        String hnr = StringFormatTool.hasText(item.getHouseNr()) ? " " + item.getHouseNr() : "";
        reg.setStreet(item.getStr() + hnr);
        reg.setCity(item.getCity());

        // Coordinates arrive as strings; a NumberFormatException is only logged. If the latitude
        // fails to parse, the longitude line is skipped too, and both stay unset.
        try {
            reg.setLat(Double.valueOf(item.getLatitude()));
            reg.setLon(Double.valueOf(item.getLongitude()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        reg.setPush(false);
        reg.setSound(false);

        reg.setDays(true, true, true, true, true, true, true);
        reg.setFrom("");
        reg.setTo("");
        return reg;
    }

    public static RecordRegistration getRecordRegistration(Context context, String recordId) {
        List<RecordRegistration> registrations = LocalTopsStorage.getSavedRegistrations(context).getRecordRegistrations();
        RecordRegistration registration = null;
        // Compares each stored id with recordId using equals and stops at the first match; a null
        // recordId matches nothing.
        for (RecordRegistration reg : registrations)
            if (reg.getId().equals(recordId)) {
                registration = reg;
                break;
            }
        return registration;
    }
}
