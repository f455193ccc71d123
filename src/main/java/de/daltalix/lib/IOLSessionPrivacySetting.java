/*
 * An enum with one constant, LIN, the only privacy setting value available.
 */
package de.daltalix.lib;

/** The privacy setting an IOL session runs with; it is sent with each event. */
public enum IOLSessionPrivacySetting {
    LIN
}
