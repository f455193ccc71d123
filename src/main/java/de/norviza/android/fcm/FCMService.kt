/*
 * Receives Firebase Cloud Messaging data pushes, turns each one into a system notification, and
 * fetches and caches the messaging registration token. A push goes from onMessageReceived to
 * onMessageReceivedInternal, which records the send time in a shared view model, reads fixed keys
 * from the data map and hands them to the companion's processData. processData picks one
 * notification kind from the first id field that has text. It builds the launch intent, the
 * dismiss broadcast and the sub-actions, then has NotificationsHelper create the channel, the
 * group and the notification, in that order. Simulation feeds made-up values into the same path,
 * and checkRegisterToken reports either a fresh token or the stored one with an error.
 */
package de.norviza.android.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.common.base.Joiner
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.IntroActivity
import de.norviza.android.activities.smartphone.MyFavActivityPhone
import de.norviza.android.activities.tablet.MyFavActivityTablet
import de.norviza.android.data.viewmodels.LastReceivedNotificationTimeViewModel
import de.norviza.android.data.viewmodels.ViewModelFactory
import de.norviza.android.fragments.MyFavFragment
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.StringFormatTool.hasText
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.localtops.LocalTopsClient
import de.norviza.android.tools.DeviceInfo
import de.cyrilin.app.androidlog.Log.LazyString
import de.cyrilin.app.androidlog.Log.debug
import de.cyrilin.app.androidlog.Log.info
import de.cyrilin.app.androidlog.Log.string
import de.cyrilin.app.androidlog.Log.warn
import de.cyrilin.localtops.client.model.Conspicuity
import de.cyrilin.localtops.data.ActionTypes
import de.cyrilin.localtops.tools.LtCall

import java.util.ArrayList

class FCMService : FirebaseMessagingService() {

    /**
     * Only RuntimeException is caught here and reported through EarlyDetection; it then does not
     * leave the messaging service.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            onMessageReceivedInternal(remoteMessage)
        } catch (e: RuntimeException) {
            EarlyDetection.log(
                e,
                Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN, Conspicuity.CategoryEnum.SYSTEM,
                EDDatasource.of("", Conspicuity.InterfaceEnum.LOCAL_TOPS), "push receive failure",
                string {
                    // The payload is rendered as comma-separated key=value pairs, e.g. a=1,b=2,
                    // with a fixed fallback text when data is null.
                    remoteMessage.data?.run {
                        "remoteMessage.data=" + Joiner.on(",").withKeyValueSeparator("=").join(this)
                    } ?: "missing data in remoteMessage"
                }
            )
        }
    }

    /**
     * Called when message is received.
     * @param message RemoteMessage object
     */
    private fun onMessageReceivedInternal(message: RemoteMessage) {
        debug(TAG, "push message received: {}", message)
        val data = message.data
        // The application must implement ViewModelStoreOwner; if it does not, the cast throws
        // ClassCastException, onMessageReceived catches it, and no notification is shown.
        // postValue works off the main thread, and the value stored is the message's send time,
        // not its receive time.
        ViewModelProvider(
                application as ViewModelStoreOwner,
                ViewModelFactory()
            ).get(LastReceivedNotificationTimeViewModel::class.java).lastReceivedNotification
            .postValue(message.sentTime)

        // Check if data has items.
        if (data.isNotEmpty()) {
            // Every key is optional and a missing one yields null; processData chooses the
            // notification kind from which of these values have text.
            val tMsgTitle = data["msgtitle"]
            val tMsgBody = data["msgbody"]
            val tMsgHeadline = data["headline"]
            val tMsgText = data["text"]
            val tMsgSound = data["msgsound"]
            val tMsgBadge = data["msgbadge"]
            val tMsgStationId = data["stationid"]
            val tMsgCinemaId = data["cinemaid"]
            val tMsgOfferId = data["offerid"]
            val tMsgFupId = data["followup_messageid"]
            val tMsgActionKey = data["actionkey"]
            val tMsgUrl = data["url"]
            // This resolves to the companion's private processData, not Simulation.processData, so
            // the badge from the push itself is passed on.
            processData(
                applicationContext, tMsgTitle, tMsgBody,
                tMsgHeadline, tMsgText, tMsgSound, tMsgBadge,
                tMsgStationId, tMsgCinemaId, tMsgOfferId, tMsgFupId, tMsgActionKey, tMsgUrl
            )
            // Only pushes with a badge key notify in-app listeners, after processData has
            // returned; LocalBroadcastManager delivers just to receivers in this process
            // registered for ACTIVITY_STUFF.
            if (tMsgBadge != null) {
                val intentStuff = Intent(this, NorviZaActivity::class.java)
                intentStuff.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intentStuff.putExtra("badge", tMsgBadge)
                intentStuff.action = "ACTIVITY_STUFF"
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentStuff)
            }
        }
    }

    /**
     * Called when a new token for the default Firebase project is generated.
     * @param newToken the new token value
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
    }

    /**
     * simulatedCounter is shared by both simulate methods, so every generated title and body gets
     * a new number.
     */
    object Simulation {
        private var simulatedCounter = 0

        fun simulateWeb(ctx: Context, sound: Boolean) {
            // E.g. a first silent call gives the suffix " silent_0" and a following sound call
            // gives " sound_1"; sound becomes "1", the only value processData treats as
            // play-sound.
            val suffix = " " + (if (sound) "sound" else "silent") + "_" + simulatedCounter++
            processData(
                ctx,
                "Test Title Web$suffix",
                "Test Body Web$suffix",
                "Test Headline Web$suffix",
                "Test Text Web$suffix",
                if (sound) "1" else null,
                "3",
                null,
                null,
                null,
                null,
                null,
                "https://www.sample-company.example/"
            )
        }

        /**
         * With every id and the url null, processData falls through to its generic branch.
         */
        fun simulateGeneric(ctx: Context, sound: Boolean) {
            val suffix = " " + (if (sound) "sound" else "silent") + "_" + simulatedCounter++
            processData(
                ctx,
                "Test Title Gen$suffix",
                "Test Body Gen$suffix",
                "Test Headline Gen$suffix",
                "Test Text Gen$suffix",
                if (sound) "1" else null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
            )
        }

        /**
         * Same parameter order as the companion processData minus the badge, which this wrapper
         * always fills with the fixed value "23".
         */
        fun processData(
            ctx: Context,
            title: String?,
            body: String?,
            headline: String?,
            text: String?,
            sound: String?,
            stationId: String?,
            cinemaId: String?,
            offerId: String?,
            followupId: String?,
            actionKey: String?,
            url: String?
        ) {
            FCMService.processData(
                ctx,
                title,
                body,
                headline,
                text,
                sound,
                "23",
                stationId,
                cinemaId,
                offerId,
                followupId,
                actionKey,
                url
            )
        }
    }

    companion object {
        private const val TAG = "FCMService"
        /**
         * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
         * are not doubled again: a\b"c becomes "a\\b\"c". A null value stays null instead of
         * becoming quoted text.
         */
        private fun escaped(value: String?): LazyString {
            return string {
                if (value == null) null
                else "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
            }
        }

        /**
         * The first of stationId, cinemaId, url, offerId and followupId that has text picks the
         * kind. A push with both a station id and a url is therefore handled as a fuel push, and
         * its url is ignored.
         */
        private fun processData(
            ctx: Context, title: String?, body: String?, headline: String?,
            text: String?, sound: String?, badge: String?, stationId: String?,
            cinemaId: String?, offerId: String?, followupId: String?, actionKey: String?, url: String?
        ) {
            var tmpTitle = title
            var tmpBody = body
            // Every argument is logged through escaped, in parameter order, so empty strings and
            // nulls can be told apart in the log.
            debug(
                TAG,
                "test with FCMService.Simulation.processStrings(ctx, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {});",
                escaped(title),
                escaped(body),
                escaped(headline),
                escaped(text),
                escaped(sound),
                escaped(badge),
                escaped(stationId),
                escaped(cinemaId),
                escaped(offerId),
                escaped(followupId),
                escaped(actionKey),
                escaped(url)
            )
            // Set exactly once in each branch of the when below; it serves as the notification id
            // and as the request code of the dismiss PendingIntent.
            val notificationId: Int
            // notificationIntent is handed to generateNotificationGroup, while the notification
            // itself gets intent, which always targets IntroActivity.
            val cls = if (DeviceInfo.isTablet(ctx)) MyFavActivityTablet::class.java else MyFavActivityPhone::class.java
            var notificationIntent: Intent
            // For the offer and follow-up branches: badge "3" gives 3, a null badge gives 0, and
            // "x" leaves -1. Every other branch passes -1.
            var count = -1
            val context: Context = ctx.applicationContext
            // Every branch tags this intent with a pushtype from "0" to "5". The url branch adds
            // the url, and the others add a pushid.
            val intent = Intent(context, IntroActivity::class.java)
            // Set all the flags and extras of the intent which force the app to start,
            // but start on the correct activity
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("localtops_extra_key", true)
            val subactions: MutableList<NotificationSubaction> = ArrayList()
            // Fired when the notification is dismissed; every kind except url and generic puts its
            // own wipe_action extra on it.
            val intentDismiss = Intent(context, NotificationDeletedReceiver::class.java)
            when {
                // Fuel push, type "0": its id comes from createNotificationId with "0" and the
                // station id, and it opens the favourites tab with two fuel sub-actions.
                hasText(stationId) -> {
                    notificationIntent = Intent(context, cls)
                    notificationIntent.putExtra(MyFavFragment.SHOWING_TAB_IDX, MyFavFragment.TAB_FAV)
                    notificationId = NotificationsHelper.createNotificationId("0", stationId)
                    intent.putExtra("pushtype", "0")
                    intent.putExtra("pushid", stationId)
                    intentDismiss.putExtra("wipe_action", "Push_Benzin_entfernen")
                    subactions.add(NotificationSubaction.fuelRoute)
                    subactions.add(NotificationSubaction.fuelOthers)
                    debug(
                        TAG,
                        "onDataReceived: ID={} | TYPE={} | TITLE={} | BODY = {} ",
                        notificationId,
                        "fuel",
                        title,
                        body
                    )
                }

                // Cinema push, type "1"; unlike the fuel branch, it sets no tab extra on
                // notificationIntent.
                hasText(cinemaId) -> {
                    notificationIntent = Intent(context, cls)
                    notificationId = NotificationsHelper.createNotificationId("1", cinemaId)
                    intent.putExtra("pushtype", "1")
                    intent.putExtra("pushid", cinemaId)
                    intentDismiss.putExtra("wipe_action", "Push_Kino_entfernen")
                    subactions.add(NotificationSubaction.cinemaDetails)
                    subactions.add(NotificationSubaction.cinemaMovies)
                    debug(
                        TAG,
                        "onDataReceived: ID={} | TYPE={} | TITLE={} | BODY = {} ",
                        notificationId,
                        "cinema",
                        title,
                        body
                    )
                }

                // Url push, type "3": the id comes from createRandomNotificationId instead of an
                // id field, and no sub-action or wipe_action is added.
                hasText(url) -> {
                    notificationIntent = Intent(context, cls)
                    notificationId = NotificationsHelper.createRandomNotificationId()
                    intent.putExtra("pushtype", "3")
                    intent.putExtra("url", url)
                    debug(TAG, "onDataReceived: ID={} | TYPE={} | TITLE={} | BODY = {} ", notificationId, "url", headline, text)
                    // Only url pushes show headline and text; every other branch keeps title and
                    // body as received.
                    tmpBody = text
                    tmpTitle = headline
                }

                // Offer push, type "2"; with the follow-up branch, it is one of the two branches
                // that turn the badge into count.
                hasText(offerId) -> {
                    notificationIntent = Intent(context, cls)
                    notificationId = NotificationsHelper.createNotificationId("2", offerId)
                    intent.putExtra("pushtype", "2")
                    intent.putExtra("pushid", offerId)
                    intent.putExtra("wipe_action", "Push_Angebot_entfernen")
                    if (badge != null) {
                        try {
                            count = badge.toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    } else {
                        count = 0
                    }
                    intentDismiss.putExtra("wipe_action", "Push_Angebot_entfernen")
                    subactions.add(NotificationSubaction.offsersCompanyDetails)
                    subactions.add(NotificationSubaction.offersOtherOffers)
                    debug(
                        TAG,
                        "onDataReceived: ID={} | TYPE={} | TITLE={} | BODY = {} ",
                        notificationId,
                        "offer",
                        title,
                        body
                    )
                }

                // Follow-up push, type "4": it also reports receipt to the server and picks a
                // sub-action from actionKey.
                hasText(followupId) -> {
                    notificationIntent = Intent(context, cls)
                    notificationId = NotificationsHelper.createNotificationId("4", followupId)
                    intent.putExtra("pushtype", "4")
                    intent.putExtra("pushid", followupId)
                    intentDismiss.putExtra("wipe_action", "Push_Inhalte_entfernen")
                    if (badge != null) {
                        try {
                            count = badge.toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    } else {
                        count = 0
                    }
                    debug(TAG, "localtops init success for followup ID", followupId)
                    // notify server that the notification was received
                    if (followupId != null) {
                        // A non-numeric follow-up id throws NumberFormatException, which is
                        // ignored here along with any failure of setMessageReceived, so the
                        // notification is still posted.
                        try {
                            val id = followupId.toInt()
                            // The callback body is empty, so the outcome of the report is neither
                            // checked nor logged.
                            LocalTopsClient.setMessageReceived(
                                id,
                                LtCall.inAnyCaseNullable { _: LtCall.Outcome.Any<Void?>? -> }
                            )
                        } catch (exception: Exception) {
                            // Ignore here
                        }
                    }
                    // actionKey is compared with the enum values' string forms; at most one of
                    // camera or rate is added, and a null or unknown key adds none.
                    if (ActionTypes.FollowUpAction.FotoUploadStart.toString() == actionKey) {
                        subactions.add(NotificationSubaction.followupCamera)
                    } else if (ActionTypes.FollowUpAction.RatingStart.toString() == actionKey) {
                        subactions.add(NotificationSubaction.followupRate)
                    }
                    debug(TAG, "onDataReceived: ID={} | TYPE={} | TITLE={} | BODY = {} ", notificationId, "fup", title, body)
                }

                else -> {
                    // Fallback when no id field and no url has text. IntroActivity becomes the
                    // group target as well, and every generic push passes the same "5" and "0" to
                    // createNotificationId.
                    notificationIntent = Intent(context, IntroActivity::class.java)
                    notificationId = NotificationsHelper.createNotificationId("5", "0")
                    intent.putExtra("pushtype", "5")
                    intent.putExtra("pushid", "0")
                    debug(TAG, "onDataReceived: ID={} | TYPE={} | TITLE={} | BODY = {} ", notificationId, "generic", title, body)
                }
            }
            // Android matches PendingIntents by request code and intent but not by extras, so the
            // notification id as request code keeps each notification's dismiss extras separate;
            // FLAG_ONE_SHOT lets it fire once.
            val pending = PendingIntent.getBroadcast(
                context, notificationId, intentDismiss, PendingIntent.FLAG_ONE_SHOT or NotificationsHelper.flagImmutable()
            )
            // Only the exact string "1" enables sound; null, "0" or "true" all give silence.
            val playSound = "1" == sound
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Every kind passes the same channel id string and name resources; the returned
            // channelId is used by both following calls.
            val channelId = NotificationsHelper.createUploadNotificationChannelIfNecessary(
                context, nm, "de.norviza.android.oetb_channel_default",
                R.string.notification_group_oe_generic,
                R.string.notification_group_description_oe_generic,
                playSound, true
            )
            // The group is generated before the notification and with the same dismiss
            // PendingIntent.
            NotificationsHelper.generateNotificationGroup(
                context, nm, channelId, playSound,
                R.string.notification_group_oe_generic,
                R.string.notification_group_description_oe_generic,
                notificationIntent,
                pending
            )
            NotificationsHelper.generateNotification(
                context, nm, channelId, tmpTitle, tmpBody, playSound, count, notificationId,
                intent, pending, subactions
            )
        }

        /**
         * Any result code other than SUCCESS is reported as unavailable.
         */
        private fun checkPlayServices(context: Context?): Boolean {
            val gpa = GoogleApiAvailability.getInstance()
            val resultCode = gpa.isGooglePlayServicesAvailable(context!!)
            return if (resultCode != ConnectionResult.SUCCESS) {
                info(TAG, "PlayServices are not available on this device.")
                false
            } else {
                debug(TAG, "PlayServices are available on this device")
                true
            }
        }

        /**
         * Reads the token from [KeyValueStorage]
         * @param context Context to read tokens from
         * @return a registration ID as a string
         */
        fun getRegistrationId(context: Context?): String {
            // Reads the registration_id key that storeRegistrationId writes.
            val registrationId: String = KeyValueStorage.getString("registration_id", context)
            debug(TAG, "Reading token: {}", registrationId)
            return registrationId
        }

        /**
         * Store registration id in [KeyValueStorage]
         */
        private fun storeRegistrationId(context: Context?, registrationId: String?) {
            debug(TAG, "Saving token: {}", registrationId)
            KeyValueStorage.saveKeyValue(context, "registration_id", registrationId)
        }

        /**
         * @param context Context for [KeyValueStorage]
         * @param tokenListener receives the new token, or the stored token together with the exception if token loading went wrong
         */
        fun checkRegisterToken(context: Context?, tokenListener: TokenListener) {
            // Read first so every failure path can still report the last known token along with
            // its error.
            val storedToken = getRegistrationId(context)
            if (checkPlayServices(context)) {
                try {
                    // Synchronous failures from initialization or from requesting the token end in
                    // the catch below, which reports them with the stored token.
                    val app = FirebaseApp.initializeApp(context!!)
                    if (app != null) {
                        // The token comes asynchronously, so on this path tokenListener is called
                        // from the completion callback, not before checkRegisterToken returns.
                        FirebaseMessaging.getInstance().token
                            .addOnCompleteListener { task: Task<String?> ->
                                val regid = if (task.isSuccessful) {
                                    task.result
                                } else {
                                    warn(TAG, "FirebaseInstanceId. getInstanceId failed", task.exception)
                                    null
                                }
                                // A successful task with a null or empty result counts as failure:
                                // the stored token is reported, and task.exception is then null.
                                if (hasText(regid)) {
                                    // Only a non-empty new token replaces the stored one, so a
                                    // failed fetch keeps the cached id.
                                    storeRegistrationId(context, regid)
                                    tokenListener.onFCMTokenOrException(regid, null)
                                } else {
                                    tokenListener.onFCMTokenOrException(storedToken, task.exception)
                                }
                            }
                    } else {
                        tokenListener.onFCMTokenOrException(
                            storedToken,
                            RuntimeException("firebase app failed to initialize")
                        )
                    }
                } catch (e: Exception) {
                    warn(TAG, "FirebaseApp initialization failed")
                    e.printStackTrace()
                    tokenListener.onFCMTokenOrException(storedToken, e)
                }
            } else {
                // Without Play services, Firebase is never initialized, and the listener gets the
                // stored token with an exception.
                tokenListener.onFCMTokenOrException(storedToken, RuntimeException("no GCM for firebase"))
            }
        }
    }
}
