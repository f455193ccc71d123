/*
 * Turns phone state changes, as decoded by AbstractPhoneCallReceiver, into overlay requests. A
 * call start asks OverlayManager_ for the pre-call overlay with a CallInfo. An ended or missed
 * call asks for the post-call overlay with a PostCallInfo carrying its duration and start time.
 * For outgoing calls, the number taken from the NEW_OUTGOING_CALL broadcast is kept in a static
 * field and used when the state callback has none.
 */
package de.evlavo.cdand.sdk.controller.receiver;

import android.content.Context;
import android.content.Intent;

import de.evlavo.cdand.controller.receiver.AbstractPhoneCallReceiver;
import de.evlavo.cdand.sdk.controller.AbstractOverlayManager;
import de.evlavo.cdand.sdk.controller.OverlayManager_;
import de.evlavo.cdand.sdk.controller.PreferencesManager_;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.util.Logging;

import org.joda.time.DateTime;

/**
 * Shows the pre-call overlay when a call starts and the post-call overlay when it has ended
 * (PHONE_STATE; NEW_OUTGOING_CALL gives the number of an outgoing call).
 */
public class PhoneCallReceiver extends AbstractPhoneCallReceiver {

	private static final String TAG = "PhoneCallReceiver";

	/**
	 * Static so the number recorded while handling NEW_OUTGOING_CALL is still there for the
	 * receiver object that handles the later phone state broadcasts.
	 */
	private static String sOutgoingNumber;

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before the superclass runs, because skipCall and the show methods read mContext
		// during super.onReceive.
		mContext = context.getApplicationContext();
		// The outgoing call broadcast only records the number. It is never passed on to the state
		// handling in the superclass.
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			sOutgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onIncomingCallStarted(String phoneNumber, DateTime startTime) {
		showPreCall(new CallInfo(phoneNumber, CallInfo.CallType.INCOMING));
	}

	@Override
	public void onIncomingCallAnswered(String phoneNumber, DateTime startTime) {
		// the pre-call overlay stays while the call goes on
	}

	@Override
	public void onIncomingCallEnded(String phoneNumber, DateTime startTime, DateTime endTime) {
		showPostCall(new PostCallInfo(phoneNumber, CallInfo.CallType.INCOMING, seconds(startTime, endTime), startTime));
	}

	@Override
	public void onOutgoingCallStarted(String phoneNumber, DateTime startTime) {
		showPreCall(new CallInfo(outgoingNumber(phoneNumber), CallInfo.CallType.OUTGOING));
	}

	@Override
	public void onOutgoingCallEnded(String phoneNumber, DateTime startTime, DateTime endTime) {
		showPostCall(new PostCallInfo(outgoingNumber(phoneNumber), CallInfo.CallType.OUTGOING,
				seconds(startTime, endTime), startTime));
		// Cleared after the post-call overlay is requested, so a later outgoing call without a
		// number does not reuse this one.
		sOutgoingNumber = null;
	}

	@Override
	public void onMissedCall(String phoneNumber, DateTime startTime) {
		// A missed call has no talk time, so its duration is 0.
		showPostCall(new PostCallInfo(phoneNumber, CallInfo.CallType.MISSED, 0, startTime));
	}

	@Override
	public void onUnknownCallStateReceived(String state) {
		Logging.w(TAG, "Unknown call state: " + state);
	}

	/**
	 * Calls are left alone until the user accepted the SDK's use.
	 */
	@Override
	public boolean skipCall() {
		// The check runs on every broadcast the superclass decides on, so accepting usage later
		// takes effect from the next call.
		return !PreferencesManager_.getInstance_(mContext).isCdSdkUsageAccepted();
	}

	private void showPreCall(CallInfo callInfo) {
		OverlayManager_.getInstance_(mContext).manageOverlay(callInfo, AbstractOverlayManager.Overlay.PRECALL);
	}

	private void showPostCall(PostCallInfo postCallInfo) {
		OverlayManager_.getInstance_(mContext).manageOverlay(postCallInfo, AbstractOverlayManager.Overlay.POSTCALL);
	}

	private static String outgoingNumber(String phoneNumber) {
		// Prefers the number from the state callback and falls back to the stored one, which may
		// still be null.
		return phoneNumber != null ? phoneNumber : sOutgoingNumber;
	}

	private static long seconds(DateTime startTime, DateTime endTime) {
		// Integer division truncates: a call from 10:00:00.000 to 10:02:05.900 lasts 125,900 ms
		// and counts as 125 seconds.
		return (endTime.getMillis() - startTime.getMillis()) / 1000;
	}
}
