/*
 * An enum with a single constant, SZM, the only session type there is to pick.
 */
package de.daltalix.lib;

/** The kind of an IOL session; the app measures for the SZM. */
public enum IOLSessionType {
    SZM
}
