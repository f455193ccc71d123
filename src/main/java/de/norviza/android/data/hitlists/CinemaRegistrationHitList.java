/*
 * Wraps a list of CinemaRegistration results in HitListBase and tags the list CINEMA_REG. It
 * supplies the hook getHitItemFromOriginalType, which turns one source element into a
 * CinemaRegistrationItem.
 */
package de.norviza.android.data.hitlists;

import de.norviza.android.data.hititems.CinemaRegistrationItem;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;
import de.cyrilin.app.localtops.parser.CinemaRegistration;

import java.util.List;

public class CinemaRegistrationHitList extends HitListBase<CinemaRegistration> {

    private static final long serialVersionUID = 6617224877230202191L;

    public CinemaRegistrationHitList(List<CinemaRegistration> hits) {
        // The list goes straight to HitListBase, with no copy or check here.
        super(hits);
    }

    @Override
    public HitListType type() {
        return HitListType.CINEMA_REG;
    }

    @Override
    protected IHitItemBase getHitItemFromOriginalType(CinemaRegistration mSource) {
        return new CinemaRegistrationItem(mSource);
    }
}
