/*
 * Tags each hit list with its kind, as returned by the lists' type() overrides.
 */
package de.norviza.android.data.hitlists;

public enum HitListType {

    SUBSCRIBER_DETAIL,
    SUBSCRIBER,
    LOCAL_MESSAGE,
    CINEMA,
    CINEMA_REG,
    FUEL_REG,
    FUEL,
    RECORD_REG,
    PHARMACY,
    ATM,
    FOLLOWUP_MESSAGE,
    MOVIE;

}
