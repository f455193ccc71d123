/*
 * Has a single method, so a lambda can implement it.
 */
package de.velravik.android.api;

/** Told after an ApiTask ran: true when it had code to run, false when it had none. */
public interface ApiTaskListener {
    void finished(boolean executed);
}
