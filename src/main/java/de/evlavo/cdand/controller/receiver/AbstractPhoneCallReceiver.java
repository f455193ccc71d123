/*
 * Turns phone-state broadcasts into call lifecycle callbacks. onReceive ignores broadcasts while
 * airplane mode is on and filters them by call log permission. It then maps the state extra to a
 * TelephonyManager call state and passes it to a detector held in a static field. The detector
 * compares each state with the last one it saw to choose a callback. The detector is created on
 * the first broadcast as an inner object of that receiver, so its callbacks and skipCall run on
 * that first instance for all later broadcasts.
 */
package de.evlavo.cdand.controller.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import de.evlavo.cdand.util.AbstractPermissionUtils;

import org.joda.time.DateTime;

/**
 * Registers incoming broadcasts that are fired by the Android system and may or may not need special handling if an app specific incoming or outgoing call action happens.
 */
public abstract class AbstractPhoneCallReceiver extends BroadcastReceiver {

	/**
	 * Static so that the last state, start time and number carry over from one broadcast to the
	 * next, whichever receiver instance handles it.
	 */
	protected static PhoneCallStartEndDetector sListener;

	protected TelephonyManager mTelephonyManager;

	@Override
	public void onReceive(final Context context, Intent intent) {
		if(sListener == null) {
			sListener = new PhoneCallStartEndDetector();
		}

		if (isAirplaneModeOn(context)) {
			return;
		}

		//With call log permission only broadcasts carrying the incoming number are handled
		if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()) && intent.getExtras() != null
				&& (!AbstractPermissionUtils.isPermissionGranted(context, Manifest.permission.READ_CALL_LOG)
				|| intent.getExtras().containsKey(TelephonyManager.EXTRA_INCOMING_NUMBER))) {
			// Without READ_CALL_LOG, every state broadcast with extras gets here; with it, a
			// broadcast lacking the incoming number key is dropped.
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			try {
				sListener.onCallStateChanged(mapExtraStateToCallState(state), intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
			} catch (IllegalArgumentException e) {
				// Reached for a missing or unrecognised state, which leaves the detector's last
				// state unchanged, and also for any IllegalArgumentException thrown from inside a
				// callback.
				onUnknownCallStateReceived(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
			}
		}
	}


	private int mapExtraStateToCallState(String extraState) {
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(extraState)) {
			return TelephonyManager.CALL_STATE_RINGING;
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraState)) {
			return TelephonyManager.CALL_STATE_OFFHOOK;
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(extraState)) {
			return TelephonyManager.CALL_STATE_IDLE;
		} else {
			// A null state also ends here, since equals on each constant is false for null.
			throw new IllegalArgumentException("Unknown CallState found: " + extraState);
		}
	}

	private static boolean isAirplaneModeOn(Context context) {
		// A missing setting reads as 0, which counts as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public abstract void onIncomingCallStarted(final String phoneNumber, final DateTime startTime);

	public abstract void onIncomingCallAnswered(final String phoneNumber, final DateTime startTime);

	public abstract void onIncomingCallEnded(final String phoneNumber, final DateTime startTime, final DateTime endTime);

	public abstract void onOutgoingCallStarted(final String phoneNumber, final DateTime startTime);

	public abstract void onOutgoingCallEnded(final String phoneNumber, final DateTime startTime, final DateTime endTime);

	public abstract void onMissedCall(final String phoneNumber, final DateTime startTime);

	public abstract void onUnknownCallStateReceived(final String state);

	public abstract boolean skipCall();

	public class PhoneCallStartEndDetector {

		/**
		 * Starting at IDLE means an initial idle broadcast counts as no change and fires nothing.
		 */
		private int lastState = TelephonyManager.CALL_STATE_IDLE;
		private DateTime callStartTime;
		private boolean isIncoming;
		private String savedNumber;

		public void onCallStateChanged(final int state, final String number) {
			// Returns before lastState is updated, so a skipped change is not remembered and the
			// next state is compared with the older one.
			if(skipCall()) {
				return;
			}
			if (lastState == state) {
				//No change, debounce extras
				return;
			}
			// The sequence RINGING, OFFHOOK, IDLE fires incoming started, answered, then incoming
			// ended; RINGING, IDLE fires started then missed; IDLE, OFFHOOK, IDLE fires outgoing
			// started then outgoing ended.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				isIncoming = true;
				callStartTime = DateTime.now();
				savedNumber = number;
				onIncomingCallStarted(number, callStartTime);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				//Transition of ringing->offhook is the pickup of an incoming call, anything else an outgoing call
				if (lastState != TelephonyManager.CALL_STATE_RINGING) {
					isIncoming = false;
					callStartTime = DateTime.now();
					savedNumber = number;
					onOutgoingCallStarted(number, callStartTime);
				} else {
					// The start time is reset to the pickup moment, so the later incoming end
					// measures from the answer, not the ring; the number saved while ringing is
					// reported instead of the current one.
					callStartTime = DateTime.now();
					onIncomingCallAnswered(savedNumber, callStartTime);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				//Went to idle-	this is the end of a call.  What type depends on previous state(s)
				if (lastState == TelephonyManager.CALL_STATE_RINGING) {
					//Ring but no pickup-  a miss
					onMissedCall(savedNumber, callStartTime);
				} else if (isIncoming) {
					onIncomingCallEnded(savedNumber, callStartTime, DateTime.now());
				} else {
					onOutgoingCallEnded(savedNumber, callStartTime, DateTime.now());
				}
				break;
			default:
				break;
			}
			lastState = state;

		}

	}
}
