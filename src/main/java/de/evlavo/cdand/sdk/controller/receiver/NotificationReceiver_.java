/*
 * Subclass of NotificationReceiver that sets the overlay manager from OverlayManager_.getInstance_
 * on every broadcast before delegating to the parent's onReceive.
 */
package de.evlavo.cdand.sdk.controller.receiver;

import android.content.Context;
import android.content.Intent;

import de.evlavo.cdand.sdk.controller.OverlayManager_;

public final class NotificationReceiver_ extends NotificationReceiver {
	private void init_(Context context) {
		mOverlayManager = OverlayManager_.getInstance_(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		init_(context);
		super.onReceive(context, intent);
	}
}
