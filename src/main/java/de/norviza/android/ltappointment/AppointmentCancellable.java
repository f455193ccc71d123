/*
 * Marker type with no methods, returned by loadBaseData and passed to setBusy as a handle.
 */
package de.norviza.android.ltappointment;

public interface AppointmentCancellable {
}
