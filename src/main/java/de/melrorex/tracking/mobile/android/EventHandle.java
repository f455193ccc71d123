/*
 * Exposes two accessors only; the id is a boxed Long rather than a primitive long.
 */
package de.melrorex.tracking.mobile.android;

/**
 * Refers to a tracked event (its id and type), e.g. to attach page attributes to a page view later.
 */
public interface EventHandle {
    Long id();

    TrackableEvent.Type type();
}
