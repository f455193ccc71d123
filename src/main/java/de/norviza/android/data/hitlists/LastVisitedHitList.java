package de.norviza.android.data.hitlists;

import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps at most MAX_LAST_VISITED_ITEMS items, newest at index 0 and oldest at the end.
 */
public class LastVisitedHitList extends HitListBase<IHitItemBase> implements Serializable {

	private static final long serialVersionUID = 8184866198185567459L;
	
	public static final int MAX_LAST_VISITED_ITEMS = 5;

	public LastVisitedHitList() {
		this(new LinkedList<IHitItemBase>());
	}

	/**
	 * A longer list passed in is trimmed from the end, e.g. 8 items lose the last 3.
	 */
	public LastVisitedHitList(List<IHitItemBase> pList) {
		super(pList);
		if (size() != 0) {
			for (int size_diff = size() - MAX_LAST_VISITED_ITEMS; size_diff > 0; size_diff--) {
				//remove oldest entries if list is longer than MAX_LAST_VISITED_ITEMS
				this.remove(size() - 1);
			}
		}
	}

	/**
	 * Add item to position "0".
	 * If exists this item will moved to the top.
	 * If list greater than MAX_LAST_VISITED_ITEMS the oldest item will removed.
	 *  
	 * @param item hitItem
	 */
	public void addItem(IHitItemBase item) {
		// Items are matched by id, not by object identity, so a new object for the same entry is
		// moved rather than duplicated.
		if (size() > 0) {
			//item moved to first position
			int idx = contains(item);
			if (idx > 0) {
				this.remove(idx);
			} else if (idx == 0) {
				return;		//item exists and is first - nothing to do
			}
		}
		this.insert(0, item);		//if item was added or inserted into first position
		int len = size();
		if (len > MAX_LAST_VISITED_ITEMS) {
			this.remove(len - 1);	//remove oldest entry if list is too long
		}
	}

	@Override
	protected IHitItemBase getHitItemFromOriginalType(IHitItemBase item) {
		return item;
	}

	/**
	 * Returns the index of the first item with the same id, or -1 when not found, when the
	 * argument is null or when the list is empty. Entries whose id() gives null are skipped.
	 */
	public int contains(IHitItemBase itemToCheck) {
		int res = -1;
		int len = list.size();
		if (itemToCheck == null || len <= 0) {
			return res;
		} else {
			for (int i=0; i < len; i++) {
				try {
					if (list.get(i).id().equals(itemToCheck.id())) {
						res = i;
						break;
					}
				}
				catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}
		}
		return res;
	}

    @Override
    public HitListType type() {
        return HitListType.LAST_VISITED;
    }
}
