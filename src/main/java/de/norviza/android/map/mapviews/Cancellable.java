/*
 * Declares a one-method contract for stopping an operation through cancel().
 */
package de.norviza.android.map.mapviews;

public interface Cancellable {
    void cancel();
}
