/*
 * Turns a tap on the post-call notification back into a post-call overlay.
 * initPostCallNotificationIntent packs a PostCallInfo into extras under fixed keys. onReceive
 * reads the same keys, rebuilds the info, marks it as opened by notification and hands it to the
 * overlay manager as a POSTCALL overlay.
 */
package de.evlavo.cdand.sdk.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.evlavo.cdand.sdk.controller.AbstractOverlayManager;
import de.evlavo.cdand.sdk.controller.OverlayManager;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.PostCallInfo;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;
import org.joda.time.DateTime;

@EReceiver
public class NotificationReceiver extends BroadcastReceiver
{

	/**
	 * Keys shared by the packing and unpacking methods; changing one on only one side loses that
	 * value.
	 */
	public final static String	EXTRA_PHONENUMBER		= "phoneNumber";
	public final static String	EXTRA_CALL_TYPE			= "callType";
	public final static String	EXTRA_CALL_DURATION		= "duration";
	public final static String	EXTRA_CALL_STARTTIME	= "starttime";

	@Bean
	protected OverlayManager	mOverlayManager;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent != null && intent.getAction() != null)
		{
			if ("de.evlavo.cdand.sdk.NOTIFICATION_CLICKED_OETB".equals(intent.getAction()))
			{
				final String phoneNumber = intent.getStringExtra(EXTRA_PHONENUMBER);
				final CallInfo.CallType callType = (CallInfo.CallType) intent.getSerializableExtra(EXTRA_CALL_TYPE);
				// A missing duration reads as 0, while a missing type or start time comes back
				// null from getSerializableExtra.
				final long duration = intent.getLongExtra(EXTRA_CALL_DURATION, 0);
				final DateTime startTime = (DateTime) intent.getSerializableExtra(EXTRA_CALL_STARTTIME);
				final PostCallInfo postCallInfo = new PostCallInfo(phoneNumber, callType, duration, startTime);
				postCallInfo.setOpenedByNotification(true);

				mOverlayManager.manageOverlay(postCallInfo, AbstractOverlayManager.Overlay.POSTCALL);
			}
		}
	}
	
	public static Intent initPostCallNotificationIntent(Context context, PostCallInfo postCallInfo)
	{
		Intent notifyIntent = new Intent();
		notifyIntent.setAction("de.evlavo.cdand.sdk.NOTIFICATION_CLICKED_OETB");
		notifyIntent.putExtra(EXTRA_PHONENUMBER, postCallInfo.getPhoneNumber());
		notifyIntent.putExtra(EXTRA_CALL_TYPE, postCallInfo.getCallType());
		notifyIntent.putExtra(EXTRA_CALL_DURATION, postCallInfo.getDuration());
		notifyIntent.putExtra(EXTRA_CALL_STARTTIME, postCallInfo.getStartTime());
		// Targets NotificationReceiver_ so that its overlay manager is set before onReceive runs.
		notifyIntent.setClass(context, NotificationReceiver_.class);
		return notifyIntent;
	}
}
