/*
 * Builds and posts notifications and keeps their channels and counts in the system
 * NotificationManager. generateNotification posts one notification whose tap and each subaction
 * button open the same intent, with distinct PendingIntent request codes derived from the caller's
 * id. generateNotificationGroup posts a summary for the group named after the channel id. Channel
 * changes happen only on API 26 and later. The stored "last ongoing" id links the count methods to
 * a posted notification, but generateNotification resets it to -1 each time, so lookups find
 * nothing until a non-negative id is stored.
 */
package de.norviza.android.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import de.norviza.android.R
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.cyrilin.app.androidlog.Log
import java.util.Random

object NotificationsHelper {
	private const val lastOngoingNotificationIdKey = "last_ongoing_notification_id"

	/**
	 * Removes two channels by fixed id on API 26 and later; on older versions nothing happens.
	 */
	fun deleteOldNotificationChannels(context: Context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val notificationManager =
				context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			notificationManager.deleteNotificationChannel("de.norviza.android.oetb_channel_default.fuel")
			notificationManager.deleteNotificationChannel("de.norviza.android.oetb_channel_upload_to_golocal")
		}
	}

	@JvmStatic
	fun createUploadNotificationChannelIfNecessary(
		context: Context,
		notificationManager: NotificationManager,
		channelIdBase: String,
		channelNameId: Int,
		channelDescriptionId: Int,
		channelForUpload: Boolean,
		showBadge: Boolean
	): String {
		// channelIdBase is returned unchanged in every case, so callers on older APIs still get an
		// id for the builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create channel to show notifications.

			var mChannel = notificationManager.getNotificationChannel(channelIdBase)

			// Upload channels get a loudspeaker emoji appended to their visible name; the channel
			// id never changes.
			val suffix = if (channelForUpload) " 📢" else ""

			// A new channel gets high importance, no lights or vibration, and no sound unless it
			// is for uploads. An existing channel only has its name and badge flag reassigned
			// before createNotificationChannel is called again.
			if (mChannel == null) {
				mChannel = NotificationChannel(
					channelIdBase, context.getString(channelNameId) + suffix,
					NotificationManager.IMPORTANCE_HIGH
				)
				mChannel.description = context.getString(channelDescriptionId)
				if (!channelForUpload) {
					mChannel.setSound(null, null)
				}

				mChannel.enableLights(false)
				mChannel.enableVibration(false)
				mChannel.setShowBadge(showBadge)
			} else {
				mChannel.name = context.getString(channelNameId) + suffix
				mChannel.setShowBadge(showBadge)
			}


			notificationManager.createNotificationChannel(mChannel)
		}
		return channelIdBase
	}

	/**
	 * @param id A number that uniquely identifies this notification type
	 */
	fun generateNotification(
		productContext: Context,
		notificationManager: NotificationManager,
		channelId: String?,
		title: String?,
		text: String?,
		playSound: Boolean,
		badge: Int,
		id: Int,
		notificationIntent: Intent,
		deleteIntent: PendingIntent?,

		subactions: List<NotificationSubaction>?
	) {
		// the posted notification uses id * 3, the following request codes belong to its subactions
		val notificationId = id * 3
		// Request codes start at id * 3: the content intent takes it, and each subaction takes the
		// next one. Example: id 5 posts notification 15 with content code 15, and two subactions
		// use 16 and 17; id 6 starts at 18.
		var iteratorSubactionIntentIid = notificationId

		// Nothing is posted when both are null; if only one is null, the ticker shows it as
		// "null".
		if (null == title && null == text) {
			return
		}

		val ticker = "$title: $text"

		val context = productContext
        var pendingNotificationIntent : PendingIntent? = null

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so a
        // reposted id carries the new extras.
        pendingNotificationIntent = PendingIntent.getActivity(context, iteratorSubactionIntentIid, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT or flagImmutable())
		iteratorSubactionIntentIid++

		val builder = NotificationCompat.Builder(context, channelId!!)
		val notificationBuilder = builder
			.setContentIntent(pendingNotificationIntent)
			.setSmallIcon(R.drawable.notification_oe_logo)
		if (subactions != null) {
			for (subaction in subactions) {
				// Cloning keeps the subaction name and the id to cancel out of the content intent
				// and out of the other buttons' intents.
				val actionIntent = notificationIntent.clone() as Intent
				subaction.writeTo(actionIntent)
				actionIntent.putExtra(NotificationSubaction.NOTIFICATION_ID_TO_CANCEL, notificationId)
				pendingNotificationIntent = PendingIntent.getActivity(context, iteratorSubactionIntentIid, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT or flagImmutable())
				val actionText = context.getString(subaction.text)
				var actionLogoInt = 0
				// Actions are built with icon resource 0, meaning no icon.
				val action = NotificationCompat.Action.Builder(actionLogoInt, actionText, pendingNotificationIntent).build()

				notificationBuilder.addAction(action)
				iteratorSubactionIntentIid++
			}
		}

		val res = context.resources
		notificationBuilder
			.setLargeIcon(
				if (subactions != null && !subactions.isEmpty()) BitmapFactory.decodeResource(
					res,
					getNotificationImage(subactions[0])
				) else null
			)
			.setTicker(ticker)
			.setOnlyAlertOnce(true)
			.setWhen(System.currentTimeMillis())
			.setContentTitle(title)
			.setContentText(text)
			.setDeleteIntent(deleteIntent)
			.setColor(res.getColor(R.color.oetb))
			.setGroup(channelId)
			.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
			.setSilent(!playSound)
			.setStyle(NotificationCompat.BigTextStyle().bigText(text))

		Log.debug("badge_update ", badge)

		// Auto-cancel removes the notification when it is tapped.
		notificationBuilder.setOngoing(false).setAutoCancel(true)

		// Resets the stored ongoing id, so getOngoingNotification and both count methods find
		// nothing afterwards.
		KeyValueStorage.saveKeyValue(productContext, lastOngoingNotificationIdKey, -1)
		notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)

		// build to notification
		val notification = notificationBuilder.build()

		// notify
		notificationManager.notify(notificationId, notification)
	}

	/**
	 * Camera and rate followups get their own drawables; every other value, and null, falls back
	 * to the blue note.
	 */
	fun getNotificationImage(subaction: NotificationSubaction?): Int {
		var image = R.drawable.notification_note_blue

		if (subaction != null) {
			when (subaction) {
				NotificationSubaction.followupCamera -> image = R.drawable.notification_add_photo
				NotificationSubaction.followupRate -> image = R.drawable.notification_add_rating
				else -> {}
			}
		}
		return image
	}



	/**
	 * Posts the group summary under titleId as notification id, so a later call with the same
	 * titleId replaces it. The random request code keeps its PendingIntent apart from those using
	 * id-based codes.
	 */
	fun generateNotificationGroup(
		productContext: Context,
		notificationManager: NotificationManager,
		channelId: String?,
		playSound: Boolean,
		titleId: Int,
		textId: Int,
		notificationIntent: Intent?,
		deleteIntent: PendingIntent?
	) {
		val requestCode = createRandomNotificationId()
		val context: Context = productContext
		var pendingNotificationIntent: PendingIntent? = null
        pendingNotificationIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT or flagImmutable())
		var builder = NotificationCompat.Builder(context, channelId!!)
			.setGroup(channelId)
			.setContentTitle(context.getString(titleId))
			.setContentText(context.getString(textId))

		builder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
			.setGroupSummary(true)
			.setSmallIcon(R.drawable.notification_oe_logo)
			.setDeleteIntent(deleteIntent)
			.setAutoCancel(true) // removes the notification when clicked
			.setSilent(!playSound)
			.setPriority(NotificationCompat.PRIORITY_MAX)
			.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)


        builder = builder.setContentIntent(pendingNotificationIntent)

		notificationManager.notify(titleId, builder.build())
	}


	@JvmStatic
	fun flagImmutable(): Int {
		var flag = 0
		// Always returns just FLAG_IMMUTABLE; callers OR it with their other flags.
		flag = flag or PendingIntent.FLAG_IMMUTABLE
		return flag
	}


	fun createRandomNotificationId(): Int {
		// Results range from 0 to 2,139,999,999.
		return Random().nextInt(2_140_000_000)
	}

	fun createNotificationId(prevalue: String, value: String?): Int {
		try {
			// The result is prevalue plus ten times value, e.g. "3" and "42" give 3 + 420 = 423. A
			// null value becomes an empty string that fails to parse, so it falls back to a random
			// id, as any non-numeric input does. Large values wrap around Int without an
			// exception.
			return prevalue.toInt() + (value ?: "").toInt() * 10
		} catch (e: NumberFormatException) {
			Log.error(
				"PushNotification",
				"failed to convert: {} , {} to integers",
				value,
				prevalue
			)
		}
		return createRandomNotificationId()
	}


	fun clearAllNotifications(context: Context) {
		try {
			val notificationManager =
				context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			notificationManager.cancelAll()
		} catch (e: Exception) {
			// Any failure, including a missing service, is only printed.
			e.printStackTrace()
		}
	}


	fun decrementOngoingNotificationCount(context: Context) {
		val notificationManager =
			context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val statusBarNotification = getOngoingNotification(context, notificationManager)
		if (statusBarNotification != null) {

			val notification = statusBarNotification.notification

			// The count never drops below zero; reposting under the same id replaces the shown
			// notification with the edited copy.
			notification.number = Math.max(notification.number-1, 0)

			notificationManager.notify(statusBarNotification.id, notification)

		}
	}

	fun updateOngoingNotificationCount(context: Context, number: Int) {
		val notificationManager =
			context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


		// Zero or negative numbers are ignored, so this method never sets the count to 0.
		if (number > 0) {
			val statusBarNotification = getOngoingNotification(context, notificationManager)
			if (statusBarNotification != null) {

				val notification = statusBarNotification.notification

				notification.number = number

				notificationManager.notify(statusBarNotification.id, notification)

			}
		}
	}

	fun getOngoingNotification(
		context: Context,
		notificationManager: NotificationManager
	): StatusBarNotification? {
		val lastOngoingNotificationId =
			KeyValueStorage.getInt(lastOngoingNotificationIdKey, context, -1)
		// -1 means no id is stored; only otherwise is the active list scanned for a notification
		// with that id.
		if (lastOngoingNotificationId > -1) {
            val activeNotifications: Array<StatusBarNotification> = notificationManager.activeNotifications

			for (activeNotification in activeNotifications) {
				if (activeNotification.id == lastOngoingNotificationId) {
					return activeNotification
				}
			}
		}
		return null
	}

}
