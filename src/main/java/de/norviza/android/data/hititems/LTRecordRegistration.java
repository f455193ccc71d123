/*
 * Adapts a RecordRegistration to IHitItemBase, taking id, description, coordinates, city, zip,
 * street and phone from it. Each getter that reads the registration first checks it for null and
 * then falls back to an empty string. Coordinates become text through String.valueOf, and the
 * address is built by StringFormatTool.getAddressString. Phones, faxes, distance, email, URL and
 * premium carry fixed empty or default values.
 */
package de.norviza.android.data.hititems;

import de.norviza.android.tools.StringFormatTool;
import de.cyrilin.app.localtops.parser.RecordRegistration;
import de.mellalor.oetb_search.results.support.xml_objects.Phone;

import java.util.ArrayList;
import java.util.List;

public class LTRecordRegistration implements IHitItemBase {

    /**
     * May be null; each getter that reads it checks for that first.
     */
    private RecordRegistration reg;

    public LTRecordRegistration(RecordRegistration reg) {
        this.reg = reg;
    }

    @Override
    public HitItemType type() {
        return HitItemType.RECORD_REGISTER;
    }

    @Override
    public String id() {
        if (reg != null) {
            return reg.getId();
        }
        return "";
    }

    @Override
    public String name() {
        if (reg != null) {
            return reg.getDescription();
        }
        return "";
    }

    @Override
    public String getLatitude() {
        if (reg != null) {
            return String.valueOf(reg.getLat());
        }
        return "";
    }

    @Override
    public String getLongitude() {
        if (reg != null) {
            return String.valueOf(reg.getLon());
        }
        return "";
    }

    @Override
    public String getAddress() {
        if (reg != null) {
            // Passes city, zip and street in that order; no house number is passed.
            return StringFormatTool.getAddressString(reg.getCity(), reg.getZip(), reg.getStreet());
        }
        return "";
    }

    @Override
    public boolean hasLocation() {
        if (reg != null) {
            // location is valid only if both coordinates parse as numbers
            try {
                // Double.valueOf throws NullPointerException, not NumberFormatException, on null,
                // so both are caught here.
                Double.valueOf(reg.getLat());
                Double.valueOf(reg.getLon());
            } catch (NumberFormatException e) {
                return false;
            } catch (NullPointerException e) {
                return false;
            }
        }
        // Reached both when both coordinates parsed and when reg is null.
        return true;
    }

    @Override
    public String getCity() {
        if (reg != null) {
            return reg.getCity();
        }
        return "";
    }

    @Override
    public String getStr() {
        if (reg != null) {
            return reg.getStreet();
        }
        return "";
    }

    @Override
    public String getZip() {
        if (reg != null) {
            return reg.getZip();
        }
        return "";
    }

    @Override
    public String getHouseNr() {
        // No house number is read from the registration, so both branches return an empty string.
        if (reg != null) {
            return "";
        }
        return "";
    }

    @Override
    public List<Phone> phones() {
        // A new empty list on every call; the phone is exposed only as the single string from
        // getSharePhone.
        return new ArrayList<Phone>();
    }

    @Override
    public List<String> faxes() {
        return new ArrayList<String>();
    }

    @Override
    public String getSharePhone() {
        if (reg != null) {
            // Returns whatever getPhone gives, null included; the empty-string fallback covers
            // only a null reg.
            return reg.getPhone();
        }
        return "";
    }

    @Override
    public int distanceMeters() {
        return 0;
    }

    @Override
    public String getShareEmail() {
        return "";
    }

    @Override
    public String getShareUrl() {
        return "";
    }

    @Override
    public boolean isPremium() {
        return false;
    }
}
