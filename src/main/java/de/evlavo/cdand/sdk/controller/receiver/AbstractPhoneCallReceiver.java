package de.evlavo.cdand.sdk.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;
import org.joda.time.DateTime;

/**
 * Turns phone-state and outgoing-call broadcasts into call start, end and missed callbacks for
 * subclasses.
 */
@EReceiver
public abstract class AbstractPhoneCallReceiver extends BroadcastReceiver
{
	@SystemService
	protected TelephonyManager						mTelephonyManager;

	protected Context								mContext;

	protected static DateTime						mStartCallTime;

	/**
	 * Static because each broadcast gets a new receiver instance, so state must outlive it.
	 */
	private static int								sLastCallState	= TelephonyManager.CALL_STATE_IDLE;

	/**
	 * A single shared listener, so repeated listen calls reuse it and its call tracking survives
	 * between broadcasts.
	 */
	protected static PhonecallStartEndDetector		sListener;

	public abstract void onIncomingCallStarted(String incomingNumber);

	public abstract void onOutgoingCallStarted(String outgoingNumber);

	public abstract void onIncomingCallEnded(String incomingNumber);

	public abstract void onOutgoingCallEnded(String outgoingNumber);

	public abstract void onMissedCall(String incomingNumber);

	public static boolean isAirplaneModeOn(Context context)
	{
		// Before Jelly Bean MR1 the setting is read from Settings.System, and from Settings.Global
		// afterwards; a missing value counts as off.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0 : Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (sListener == null)
		{
			sListener = new PhonecallStartEndDetector();
		}
		
		mContext = context;

		// get airplane mode status
		boolean isAirplaneEnabled = isAirplaneModeOn(mContext);

		// if airplaneMode is turned on, no action should be taken
		if (isAirplaneEnabled)
		{
			return;
		}

		String number = "";

		if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()))
		{
			int state = mTelephonyManager.getCallState();
			// only react on state changes
			if (state != sLastCallState)
			{
				if (state == TelephonyManager.CALL_STATE_OFFHOOK)
				{
					// The call start time is stamped only on the change to OFFHOOK, not on
					// repeated broadcasts of the same state.
					mStartCallTime = DateTime.now();
				}
				sLastCallState = state;
			}
		}

		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()))
		{
			// necessary for outgoing call
			number = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
			sListener.setOutgoingNumber(number);
		}
		else
		{
			// Every non-outgoing broadcast calls listen again with the same listener.
			mTelephonyManager.listen(sListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Our own implementation of the PhoneStateListener
	 * 
	 */

	public class PhonecallStartEndDetector extends PhoneStateListener
	{
		int							lastState		= TelephonyManager.CALL_STATE_IDLE;
		DateTime					callStartTime;
		boolean						isIncoming;
		String						savedNumber;
		/**
		 * 1 means incoming, 2 outgoing and 3 missed, as set in onCallStateChanged.
		 */
		private int					callType;

		public void setOutgoingNumber(String number)
		{
			savedNumber = number;
		}

		/**
		 * return the last call type
		 * 
		 * @return CallType of the current call
		 */

		public int getCallType()
		{
			return callType;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{

			super.onCallStateChanged(state, incomingNumber);

			// if state has not changed, we do not want to process anything
			if (lastState == state)
			{
				return;
			}

			switch (state)
			{

				// Device is in idle mode
				case TelephonyManager.CALL_STATE_IDLE:
					// if this is the call after an incoming call missed, it was missed
					if (lastState == TelephonyManager.CALL_STATE_RINGING)
					{
						// it was missed;
						callType = 3;
						onMissedCall(savedNumber);
					}
					else if (isIncoming)
					{
						// it was not missed, but is an incoming call that has
						// ended
						callType = 1;
						onIncomingCallEnded(savedNumber);
					}
					else
					{
						// it is a finished outgoingcall
						callType = 2;
						onOutgoingCallEnded(savedNumber);
					}
					break;

				// an incoming call is ringing
				case TelephonyManager.CALL_STATE_RINGING:
					// the call is incoming
					callType = 1;
					isIncoming = true;
					callStartTime = DateTime.now();
					savedNumber = incomingNumber;
					onIncomingCallStarted(incomingNumber);
					break;

				// Device is having outgoing call or having an incoming call in
				// Off-Hook state
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// we have not been ringing, thus we call
					if (lastState != TelephonyManager.CALL_STATE_RINGING)
					{
						callType = 2;
						isIncoming = false;
						callStartTime = DateTime.now();
						onOutgoingCallStarted(savedNumber);
						// else, we have been ringing and the call is answered
					}
					break;
			}
			// we track the state that we were in
			lastState = state;
		}

		/**
		 * return the number of the last call
		 * 
		 * @return savedNumber - the last saved number
		 */

		public String getSavedNumber()
		{
			return savedNumber;
		}
	}
}
