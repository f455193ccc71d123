/*
 * Tags each hit item with its kind, as returned by IHitItemBase.type().
 */
package de.norviza.android.data.hititems;

public enum HitItemType {

    TAO_SUBSCRIBER,
    ATM,
    PHARMACY,
    CINEMA,
    FUEL,
    LOCAL_MESSAGE,
    CINEMA_REG,
    FUEL_REG,
    RECORD_REGISTER,
    MOVIE,
    UNKNOWN,
    FOLLOWUP_MESSAGE;

}
