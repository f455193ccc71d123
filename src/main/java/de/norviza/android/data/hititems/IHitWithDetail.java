/*
 * Abstract base adding hasDetail() to the hit item contract for subclasses.
 */
package de.norviza.android.data.hititems;

public abstract class IHitWithDetail implements IHitItemBase {

	public abstract boolean hasDetail();
	
}
