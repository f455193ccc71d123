/*
 * Turns UI and call events into RawEvent objects and publishes each one. Every public hook chooses
 * a category, action and label and passes them to toRawEvent. toRawEvent adds the phone number and
 * the JSON-serialized contacts when call info is given. sendEvent always sends a
 * permission-protected broadcast and, unless told otherwise, also hands the event to the API
 * client as a TrackingEvent. The settings click, suppressed-number, optional-event and spam or
 * alternatives hint events are broadcast only.
 */
package de.evlavo.cdand.sdk.controller;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import de.evlavo.cdand.model.RemoteContact;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.ContactService;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.model.api.ObservableApiClient;
import de.evlavo.cdand.sdk.model.event.Action;
import de.evlavo.cdand.sdk.model.event.Category;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.model.event.RawEvent;
import de.evlavo.cdand.sdk.model.event.TrackingEvent;
import de.evlavo.cdand.sdk.utils.Constants;
import de.evlavo.cdand.util.GsonFactory;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class EventBroadcaster {

	/**
	 * Extra key under which receivers find the RawEvent in the broadcast intent.
	 */
	public final static String KEY_EVENT = "EXTRA_DATA_EVENT";
	private static final String ACTION = "de.evlavo.cdand.sdk.SDK_EVENT";

	@RootContext protected Context mContext;
	@Bean protected ContactService mContactService;
	@Bean protected ObservableApiClient mApiClient;

	/**
	 * Turns each RemoteContact into a JSON string for the event.
	 */
	private Gson gson = GsonFactory.get();

	// region special broadcasts

	public void onActivationOverlayClickEvent(Label label) {
		sendEvent(toRawEvent(Category.ACTIVATION_OVERLAY, Action.CLICK, label));
	}

	public void onInfoLinkClickEvent(Label label) {
		sendEvent(toRawEvent(Category.DYNAMIC_INFORMATION_LINK, Action.CLICK, label));
	}

	public void onAppReviewOverlayShown() {
		// "Opened" events carry a null label.
		sendEvent(toRawEvent(Category.APP_REVIEW_OVERLAY, Action.OPENED, null));
	}

	public void onAppReviewOverlayClickEvent(Label label) {
		sendEvent(toRawEvent(Category.APP_REVIEW_OVERLAY, Action.CLICK, label));
	}

	public void onAppRecommendationOverlayShown() {
		sendEvent(toRawEvent(Category.APP_RECOMMENDATION_OVERLAY, Action.OPENED, null));
	}

	public void onAppRecommendationOverlayClickEvent(Label label) {
		sendEvent(toRawEvent(Category.APP_RECOMMENDATION_OVERLAY, Action.CLICK, label));
	}

	// endregion


	// region overlays and hints

	public void onPreCallOverlayShown(CallInfo callInfo) {

		Category category;
		Label label;

		// Spam is checked first; any non-spam pre-call overlay is reported under the partner
		// label.
		if (callInfo.isSpam()) {
			category = Category.PRECALL_SPAM_OVERLAY;
			label = Label.SPAM;
		} else {
			category = Category.PRECALL_OVERLAY;
			label = Constants.PARTNER_LABEL;
		}
		// Pre-call events only distinguish incoming from outgoing, while post-call events use
		// mapCallType, which also reports missed calls.
		Action action = callInfo.isIncoming() ? Action.INCOMING_CALL : Action.OUTGOING_CALL;

		sendEvent(toRawEvent(category, action, label, callInfo));
	}

	public void onPostCallOverlayShown(PostCallInfo callInfo) {

		Category category = mapPostCallType(callInfo);
		Action action = mapCallType(callInfo);
		Label label = callInfo.isSpam() ? Label.SPAM : Constants.PARTNER_LABEL;
		sendEvent(toRawEvent(category, action, label, callInfo));
	}

	// endregion


	// region notifications

	public void onNotificationSent(PostCallInfo callInfo) {
		onNotificationEvent(Action.SENT, callInfo);
	}

	public void onNotificationOpened(PostCallInfo callInfo) {
		onNotificationEvent(Action.OPENED, callInfo);
	}

	private void onNotificationEvent(Action action, PostCallInfo callInfo) {

		Label label;
		// For notifications the alternatives type wins over spam, the reverse of mapPostCallType.
		// For example, a spam call with alternatives gives the label ALTERNATIVES, while its
		// overlay category would be the spam one.
		if (PostCallInfo.PostCallType.ALTERNATIVES.equals(callInfo.getPostCallType())) {
			label = Label.ALTERNATIVES;
		} else {
			label = callInfo.isSpam() ? Label.SPAM : Constants.PARTNER_LABEL;
		}
		sendEvent(toRawEvent(Category.NOTIFICATION, action, label, callInfo));
	}

	public void onActivationNotificationSent() {
		onActivationNotificationEvent(Action.SENT);
	}

	public void onActivationNotificationOpened() {
		onActivationNotificationEvent(Action.OPENED);
	}

	private void onActivationNotificationEvent(Action action) {
		sendEvent(toRawEvent(Category.NOTIFICATION, action, Label.ACTIVATION));
	}

	// endregion


	// region post call overlay button clicks

	public void onOpenSettingsClicked(PostCallInfo callInfo) {

		Category category = mapPostCallType(callInfo);
		Action action = Action.CLICK;
		Label label = Label.SETTINGS;

		// No call info is attached, so the event has no number or contacts, and it is not
		// forwarded to the API client.
		sendEvent(toRawEvent(category, action, label), false);
	}

	public void onOpenProfileClicked(PostCallInfo callInfo, int contactIndex) {
		onPostCallOverlayClickEvent(callInfo, Label.PROFILE, contactIndex);
	}

	public void onSaveContactClicked(PostCallInfo callInfo, int contactIndex) {
		onPostCallOverlayClickEvent(callInfo, Label.SAVE, contactIndex);
	}

	public void onMoreAlternativesClicked(PostCallInfo callInfo) {
		// Index 0 points at the primary contact, the first entry in the serialized list.
		onPostCallOverlayClickEvent(callInfo, Label.MORE, 0);
	}

	public void onPostCallOverlayClickEvent(PostCallInfo callInfo, Label label, int contactIndex) {

		Category category = mapPostCallType(callInfo);
		Action action = Action.CLICK;

		sendEvent(toRawEvent(category, action, label, callInfo, contactIndex));
	}

	// endregion


	// region online booking overlay (call interceptor)

	public void onOnlineBookingCallInterceptorShown(CallInfo callInfo) {
		onOnlineBookingCallInterceptorEvent(Action.OPENED, null, callInfo);
	}

	public void onOnlineBookingCallInterceptorClickEvent(Label label, CallInfo callInfo) {
		onOnlineBookingCallInterceptorEvent(Action.CLICK, label, callInfo);
	}

	private void onOnlineBookingCallInterceptorEvent(Action action, Label label, CallInfo callInfo) {

		Category category = Category.CALL_INTERCEPTOR_ONLINE_BOOKING;
		sendEvent(toRawEvent(category, action, label, callInfo));
	}

	// endregion



	// region Optional

	public void onPreCallSuppressedNum(CallInfo callInfo) {

		// Suppressed numbers are reported only for incoming calls; outgoing ones produce no event.
		if (callInfo.isIncoming()) {
			Category category = Category.PRECALL_OVERLAY;
			Action action = Action.INCOMING_CALL;
			sendEvent(toRawEvent(category, action, Label.SUPPRESSED_NUM), false);
		}
	}

	public void onLocalKnownContact(CallInfo callInfo) {
		onOptionalEvent(Label.LOCAL_KNOWN, callInfo);
	}

	public void onNoDetailsFound(CallInfo callInfo) {
		// Spam calls produce no "no details" event, and likewise no "no connection" event below.
		if (!callInfo.isSpam()) {
			onOptionalEvent(Label.NO_DETAILS, callInfo);
		}
	}

	public void onNoConnection(CallInfo callInfo) {
		if (!callInfo.isSpam()) {
			onOptionalEvent(Label.NO_CONNECTION, callInfo);
		}
	}

	private void onOptionalEvent(Label label, CallInfo callInfo) {

		Category category;
		Action action;
		// Dispatches on the runtime type: post-call info maps to the post-call overlay with
		// missed-call support, anything else to the pre-call overlay.
		if (callInfo instanceof PostCallInfo) {
			category = Category.POSTCALL_OVERLAY;
			action = mapCallType(callInfo);
		} else {
			category = Category.PRECALL_OVERLAY;
			action = callInfo.isIncoming() ? Action.INCOMING_CALL : Action.OUTGOING_CALL;
		}

		// Sent without call info, so no number or contacts, and not forwarded.
		sendEvent(toRawEvent(category, action, label), false);
	}

	public void onPostCallCallerIdHintShown() {
		// Of the three hints, only the caller ID hint is forwarded to the API client.
		onHintShown(Category.POSTCALL_OVERLAY, true);
	}

	public void onPostCallSpamHintShown() {
		onHintShown(Category.POSTCALL_SPAM_OVERLAY, false);
	}

	public void onPostCallAlternativesHintShown() {
		onHintShown(Category.POSTCALL_ALTERNATIVES_OVERLAY, false);
	}

	private void onHintShown(Category category, boolean forwardToCdws) {
		sendEvent(toRawEvent(category, Action.SHOW_HINT, null), forwardToCdws);
	}
	// endregion


	// region setting events

	public void sendSettingsEvent(Action action, Label label) {
		sendEvent(toRawEvent(Category.SETTINGS, action, label));
	}

	// endregion


	// region helpers


	private static Action mapCallType(CallInfo callInfo) {
		// Any call type other than OUTGOING and MISSED, including values added later, maps to an
		// incoming call.
		switch (callInfo.getCallType()) {
			case OUTGOING:
				return Action.OUTGOING_CALL;
			case MISSED:
				return Action.MISSED_CALL;
			default:
				return Action.INCOMING_CALL;
		}
	}

	private static Category mapPostCallType(PostCallInfo postCallInfo) {

		Category category;
		// Priority is spam, then alternatives, then the plain post-call overlay.
		if (postCallInfo.isSpam()) {
			category = Category.POSTCALL_SPAM_OVERLAY;
		} else if (PostCallInfo.PostCallType.ALTERNATIVES.equals(postCallInfo.getPostCallType())) {
			category = Category.POSTCALL_ALTERNATIVES_OVERLAY;
		} else {
			category = Category.POSTCALL_OVERLAY;
		}
		return category;
	}

	private RawEvent toRawEvent(Category category, Action action, Label label) {
		return toRawEvent(category, action, label, null);
	}

	private RawEvent toRawEvent(Category category, Action action, Label label, CallInfo callInfo) {
		return toRawEvent(category, action, label, callInfo, 0);
	}

	private RawEvent toRawEvent(Category category, Action action, Label label, CallInfo callInfo, int contactIndex) {

		// set phone number
		RawEvent rawEvent = new RawEvent(category, action, label);
		// Without call info the event carries only category, action and label.
		if (callInfo != null) {
			rawEvent.setPhoneNumber(callInfo.getPhoneNumber());

			// add serialized contacts
			RemoteContact primaryContact = callInfo.getRemoteContact();
			// Contacts and index are set only when a primary contact exists. Alternatives are
			// appended only for the ALTERNATIVES post-call type. For example, a primary contact
			// plus two alternatives gives a list of three, and contactIndex 2 selects the second
			// alternative.
			if (primaryContact != null) {

				// primary contact first, then the alternatives, so the contact index matches the list position
				List<RemoteContact> contacts = new ArrayList<>();
				contacts.add(primaryContact);
				if (callInfo instanceof PostCallInfo &&
						PostCallInfo.PostCallType.ALTERNATIVES.equals(((PostCallInfo) callInfo).getPostCallType())) {
					List<RemoteContact> alternatives = ((PostCallInfo) callInfo).getAlternatives();
					if (alternatives != null) {
						contacts.addAll(alternatives);
					}
				}

				List<String> serializedContacts = new ArrayList<>();
				for (RemoteContact contact : contacts) {
					serializedContacts.add(gson.toJson(contact));
				}
				rawEvent.setSerializedRemoteContacts(serializedContacts);
				// Callers that use the shorter overloads get index 0.
				rawEvent.setContactIndex(contactIndex);
			}
		}

		return rawEvent;
	}

	private void sendEvent(RawEvent rawEvent) {
		sendEvent(rawEvent, true);
	}

	private void sendEvent(RawEvent rawEvent, boolean shouldForwardToCdws) {

		// Forwarding is optional, but the local broadcast below is sent in every case.
		if (shouldForwardToCdws) {
			mApiClient.trackEvent(new TrackingEvent(rawEvent));
		}

		Intent intent = new Intent(ACTION);
		intent.putExtra(KEY_EVENT, rawEvent);
		// Only receivers holding this permission get the event.
		mContext.sendBroadcast(intent, "de.evlavo.cdand.sdk.SDK_EVENT_PERMISSION_OETB");
	}

	// endregion
}
