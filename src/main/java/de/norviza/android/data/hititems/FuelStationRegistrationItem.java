/*
 * Adapts a FuelStationRegistration to the IHitItemBase contract so it can appear among other hit
 * items. Only id, taken from getStationId, and name, taken from getDescription, come from the
 * wrapped station. Every coordinate, address and contact getter returns null, the list getters
 * return a new empty list, distance is 0 and premium is false.
 */
package de.norviza.android.data.hititems;

import de.cyrilin.app.localtops.parser.FuelStationRegistration;
import de.mellalor.oetb_search.results.support.xml_objects.Phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FuelStationRegistrationItem implements IHitItemBase, Serializable {

    private static final long serialVersionUID = 5188090868362594343L;
    /**
     * Not checked for null; id() and name() dereference it, so a null station makes them throw
     * NullPointerException.
     */
    private final FuelStationRegistration station;

    public FuelStationRegistrationItem(FuelStationRegistration station) {
        this.station = station;
    }

    @Override
    public String id() {
        return station.getStationId();
    }

    @Override
    public String name() {
        return station.getDescription();
    }

    @Override
    public String getLatitude() {
        return null;
    }

    @Override
    public String getLongitude() {
        return null;
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public boolean hasLocation() {
        // Always false, matching the null coordinates returned above.
        return false;
    }

    @Override
    public HitItemType type() {
        return HitItemType.FUEL_REG;
    }

    @Override
    public String getCity() {
        return null;
    }

    @Override
    public String getStr() {
        return null;
    }

    @Override
    public String getZip() {
        return null;
    }

    @Override
    public String getHouseNr() {
        return null;
    }

    @Override
    public List<Phone> phones() {
        // A new ArrayList per call, so modifying it affects no later result.
        return new ArrayList<Phone>();
    }

    @Override
    public List<String> faxes() {
        return new ArrayList<String>();
    }

    @Override
    public String getSharePhone() {
        return null;
    }

    @Override
    public int distanceMeters() {
        // A fixed zero rather than a computed distance.
        return 0;
    }

    @Override
    public String getShareEmail() {
        return null;
    }

    @Override
    public String getShareUrl() {
        return null;
    }

    @Override
    public boolean isPremium() {
        return false;
    }
}
