/*
 * Wraps a list of FuelStationRegistration results in HitListBase and tags the list FUEL_REG. It
 * supplies the hook getHitItemFromOriginalType, which wraps one source element in a
 * FuelStationRegistrationItem.
 */
package de.norviza.android.data.hitlists;

import de.norviza.android.data.hititems.FuelStationRegistrationItem;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;
import de.cyrilin.app.localtops.parser.FuelStationRegistration;

import java.util.List;

public class FuelRegistrationHitList extends HitListBase<FuelStationRegistration> {

    private static final long serialVersionUID = 3391876258758643381L;

    public FuelRegistrationHitList(List<FuelStationRegistration> hits) {
        // Handed to HitListBase unchanged, with no copy or null check here.
        super(hits);
    }

    @Override
    public HitListType type() {
        return HitListType.FUEL_REG;
    }

    @Override
    protected IHitItemBase getHitItemFromOriginalType(FuelStationRegistration mSource) {
        return new FuelStationRegistrationItem(mSource);
    }
}
