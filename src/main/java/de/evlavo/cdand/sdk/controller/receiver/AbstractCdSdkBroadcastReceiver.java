/*
 * Turns SDK broadcasts into typed callbacks for the host app. onReceive reads the serialized
 * RawEvent extra, maps it to an SdkEvent, and handleEvent routes it. A labelled click goes to a
 * specific callback, chosen first by category for overlays with their own rules and then by label.
 * Everything else, including non-click events and clicks without a label, goes to onOptionalEvent.
 * Abstract callbacks must be implemented by a subclass, while the others carry default actions
 * through SdkEventHandler that a subclass may override.
 */
package de.evlavo.cdand.sdk.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.evlavo.cdand.sdk.CleverDialerSdk;
import de.evlavo.cdand.sdk.model.event.Action;
import de.evlavo.cdand.sdk.model.event.Category;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.model.event.RawEvent;
import de.evlavo.cdand.sdk.model.event.SdkEvent;
import de.evlavo.cdand.sdk.model.event.SdkEventHandler;
import de.evlavo.cdand.sdk.model.event.SdkEventMapper;

/**
 * Handles events received by the BroadcastReceiver and propagates only relevant/important events to the app.
 */
public abstract class AbstractCdSdkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without an action are dropped without any callback, and the action string plays
		// no further part in routing.
		if (intent != null && intent.getAction() != null) {
			// The extra is cast without a type check, so a payload of another serializable type
			// throws ClassCastException here.
			RawEvent event = (RawEvent) intent.getSerializableExtra("EXTRA_DATA_EVENT");
			handleEvent(context, SdkEventMapper.map(event));
		}
	}

	private void handleEvent(Context context, SdkEvent event) {
		// The label null check must stay ahead of the label switch below, because switching on a
		// null enum throws NullPointerException.
		if (Action.CLICK.equals(event.getAction()) && event.getLabel() != null) {
			if (Category.APP_REVIEW_OVERLAY.equals(event.getCategory())) {
				if (Label.FEEDBACK.equals(event.getLabel())) {
					onFeedbackClicked(context, event);
				} else if (Label.REVIEW.equals(event.getLabel())) {
					onAppReviewClicked(context, event);
				} else {
					// all other labels of this overlay are optional events
					onOptionalEvent(context, event);
				}
			} else if (Category.APP_RECOMMENDATION_OVERLAY.equals(event.getCategory())) {
				if (Label.SHARE.equals(event.getLabel())) {
					onAppRecommendationClicked(context, event);
				} else {
					// same as above: all other labels of this overlay are optional events
					onOptionalEvent(context, event);
				}
			} else if (Category.DYNAMIC_INFORMATION_LINK.equals(event.getCategory())) {
				// Every click on a dynamic information link lands here, whatever its label.
				onInfoLinkClicked(context, event);
			} else if (Category.SETTINGS.equals(event.getCategory())) {
				if (Label.TROUBLESHOOTING.equals(event.getLabel())) {
					onTroubleshootingClicked(context, event);
				} else {
					// all other settings are optional events
					onOptionalEvent(context, event);
				}
			} else {
				// Categories not handled above are routed by label alone. For example, a click
				// labelled ADDRESS in any such category reaches onAddressClicked and opens the
				// map.
				switch (event.getLabel()) {
					case RATE:
						onRateClicked(context, event);
						break;
					case ADDRESS:
						onAddressClicked(context, event);
						break;
					case PROFILE:
						if (Category.POSTCALL_SPAM_OVERLAY.equals(event.getCategory())) {
							// profile clicks on the postcall spam overlay are optional events
							onOptionalEvent(context, event);
						} else {
							onProfileClicked(context, event);
						}
						break;
					case BOOKING_LINK:
						onBookingClicked(context, event);
						break;
					case WEBSITE:
						onWebsiteClicked(context, event);
						break;
					case ACCEPT:
						onUsageAccepted(context, event);
						break;
					case SHARE:
						onShareClicked(context, event);
						break;
					case MORE:
						onMoreAlternativesClicked(context, event);
						break;
					case CALL:
					// CALL and NUMBER fall through to the same phone callback.
					case NUMBER:
						onPhoneReceiverClicked(context, event);
						break;
					case SAVE:
						onSaveClicked(context, event);
						break;
					case SETTINGS:
						onSettingsClicked(context, event);
						break;
					// Labels not listed here end up as optional events, including REVIEW, FEEDBACK
					// or TROUBLESHOOTING outside their own categories.
					default:
						onOptionalEvent(context, event);
						break;
				}
			}
		} else {
			// Non-click events and clicks without a label always take this path.
			onOptionalEvent(context, event);
		}
	}

	/**
	 * Override this method to receive all events which are not passed to one of the
	 * specific callbacks, e.g. all non-click events.
	 */
	public void onOptionalEvent(Context context, SdkEvent event) {
		// do nothing
	}

	/**
	 * Reached only through the label switch for a SETTINGS label in an unhandled category, never
	 * from the SETTINGS category branch above.
	 */
	public abstract void onSettingsClicked(Context context, SdkEvent event);

	public void onSaveClicked(Context context, SdkEvent event) {
		SdkEventHandler.saveContact(context, event);
	}

	/**
	 * This method notifies you about all clicks on phone numbers.
	 * For online booking call interceptor events the dialer is opened,
	 * otherwise the number is intercepted or dialed.
	 */
	public void onPhoneReceiverClicked(Context context, SdkEvent event) {
		// The category decides what happens to the number. For online-booking call interceptor
		// events it is only put into the dialer, and for every other category it is handed to the
		// SDK to intercept or dial.
		String relevantPhoneNumber = event.getRelevantPhoneNumber();
		if (Category.CALL_INTERCEPTOR_ONLINE_BOOKING.equals(event.getCategory())) {
			SdkEventHandler.openDialer(context, relevantPhoneNumber);
		} else {
			CleverDialerSdk.interceptOrDial(context, relevantPhoneNumber);
		}
	}

	/**
	 * Shares the profile link.
	 */
	public void onShareClicked(Context context, SdkEvent event) {
		SdkEventHandler.shareProfileLink(context, event);
	}

	/**
	 * Called when clicked on a dynamic information link.
	 */
	public void onInfoLinkClicked(Context context, SdkEvent event) {
		SdkEventHandler.openInfoLink(context, event);
	}

	/**
	 * Notifies about the explicit click on a prompt for more alternatives.
	 */
	public abstract void onMoreAlternativesClicked(Context context, SdkEvent event);

	/**
	 * Receives events for clicks on rate.
	 */
	public abstract void onRateClicked(Context context, SdkEvent event);

	/**
	 * Handles feedback clicks on the app review overlay.
	 */
	public abstract void onFeedbackClicked(Context context, SdkEvent event);

	/**
	 * Notifies if someone has accepted the usage of a feature.
	 */
	public abstract void onUsageAccepted(Context context, SdkEvent event);

	/**
	 * Opens the address of the {@link SdkEvent} in a map.
	 */
	public void onAddressClicked(Context context, SdkEvent event) {
		SdkEventHandler.openMap(context, event);
	}

	/**
	 * Called on clicks on a profile, except on the postcall spam overlay.
	 */
	public abstract void onProfileClicked(Context context, SdkEvent event);

	public void onWebsiteClicked(Context context, SdkEvent event) {
		SdkEventHandler.openWebsite(context, event);
	}

	public void onBookingClicked(Context context, SdkEvent event) {
		SdkEventHandler.openBookingLink(context, event);
	}

	/**
	 * Handles app reviews
	 */
	public abstract void onAppReviewClicked(Context context, SdkEvent event);

	/**
	 * Handles app recommendations
	 */
	public void onAppRecommendationClicked(Context context, SdkEvent event) {
		// The event is not passed on, so the shared recommendation never depends on it.
		SdkEventHandler.shareAppRecommendation(context);
	}

	/**
	 * Opens the troubleshooting link.
	 */
	public void onTroubleshootingClicked(Context context, SdkEvent event) {
		// As with the recommendation, the link opened does not depend on the event.
		SdkEventHandler.openTroubleshootingLink(context);
	}

}
