/*
 * Pair of callbacks marking when a gesture stops location tracking and when tracking restarts.
 */
package de.velravik.android.api;

/** Location tracking was paused by a gesture, or resumed after its timeout. */
public interface IwOnLocationTrackingPauseStateListener {
    void onLocationTrackingPausedByGesture();

    void onLocationTrackingResumedAfterTimeout();
}
