/*
 * Receives a broadcast and reads its "wipe_action" string extra. Only when that value has text
 * does it call Wipe.init with the configuration read for the context, and then WipeBase.action
 * with the value. The init call runs first on every such broadcast.
 */
package de.norviza.android.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tracking.Wipe
import de.cyrilin.app.androidlog.Log

class NotificationDeletedReceiver : BroadcastReceiver() {
	override fun onReceive(context: Context, intent: Intent) {
		val wipeInstanceId = intent.getStringExtra("wipe_action")
		Log.debug("WIPE_", "NotificationDeletedReceiver intent received: {}", wipeInstanceId)
		if (StringFormatTool.hasText(wipeInstanceId)) {
			Wipe.init(
				ConfigurationsIntegration.read(context),
				context
			)
			WipeBase.action(wipeInstanceId!!)
		}
	}

	companion object
}
