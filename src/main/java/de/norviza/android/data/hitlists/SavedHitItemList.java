/*
 * Hit list over SavedHitItem entries that wraps each entry in a new HitItem through
 * getHitItemFromOriginalType and reports its type as SAVED_HITITEM.
 */
package de.norviza.android.data.hitlists;

import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.database.SavedHitItem;

import java.util.List;

public class SavedHitItemList extends HitListBase<SavedHitItem> {

	private static final long serialVersionUID = 8579793015363960241L;

	public SavedHitItemList(List<SavedHitItem> list) {
		super(list);
	}

	@Override
	protected HitItem getHitItemFromOriginalType(SavedHitItem item) {
		return new HitItem(item);
	}

    @Override
    public HitListType type() {
        return HitListType.SAVED_HITITEM;
    }
}
