/*
 * Receives the three ways a user can answer an alert overlay: either button, or its link.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

public interface IAlertOverlayListener {

	void onPositiveBtnClicked();

	void onNegativeBtnClicked();

	void onLinkClicked();
}
