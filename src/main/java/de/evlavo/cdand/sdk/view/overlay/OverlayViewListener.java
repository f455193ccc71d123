/*
 * Callback for an overlay view that asks to be closed, and for the end of its slide-in animation.
 */
package de.evlavo.cdand.sdk.view.overlay;

public interface OverlayViewListener {

	void closeOverlay(OverlayView overlayView);

	void slideInAnimationDone();
}
