/*
 * Lazily starts three SDK singletons (GolocalSdk, GoUPClient, MOeTBClient), decides whether
 * uploads may use the current connection, and builds the upload notifications. Each init method
 * fills a ConfigurationBuilder, lets an optional debug-layer customization change it, and only
 * then reads the configuration and starts the SDK. The notification methods share one channel id
 * and group. Start and progress calls for the same notification id reuse one cached builder from
 * builders, so a title set by one call carries into the next. The finished notification is built
 * fresh, and every method makes sure the channel exists before building or posting.
 */
package de.norviza.android.golocal

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.preference.PreferenceManager
import android.util.SparseArray

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import de.norviza.android.R
import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.fcm.NotificationsHelper
import de.norviza.android.libraries.userplatform.AppIdentification
import de.norviza.android.libraries.userplatform.ConfigurationBuilder
import de.norviza.android.libraries.userplatform.GoUPClient
import de.norviza.android.libraries.userplatform.GolocalSdk
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.userplatform.exceptions.ConfigurationException
import de.norviza.android.tools.DeviceInfo
import de.cyrilin.app.androidlog.Log

import java.io.IOException
import java.io.InputStream

object UserplatformHelper {

    /**
     * The boolean returned by initGoLocal is ignored, so getInstance is reached whether or not
     * initialization succeeded.
     */
    fun haveGolocal(context: Context): GolocalSdk {
        if (!GolocalSdk.isInitialized()) {
            initGoLocal(context)
        }
        return GolocalSdk.getInstance()
    }

    /**
     * Returns true once GolocalSdk.init has run and false when a ConfigurationException is thrown.
     * The fixed identification is set before the debug customization runs, so the customization
     * can override it.
     */
    fun initGoLocal(context: Context): Boolean {
        val appIdentification = AppIdentification(
            "norviza",
            "norviza",
            "YOUR_GOLOCAL_API_KEY",
            "v2.1"
        )
        val cb = ConfigurationBuilder()
        cb.setApplicationContext(context)
            .setAppIdentification(appIdentification)

        // apply config provided by debug layer
        val configurations = ConfigurationsIntegration.read(context)
        // A missing debug configuration and a missing golocalConfig are both skipped, and either
        // leaves the builder as it stands.
        if (configurations != null) {
            val customization = configurations.golocalConfig
            if (customization != null) {
                customization.configure(cb, context)
            }
        }

        try {
            // Reading the configuration and calling init both sit inside the try, so a builder
            // left invalid by a customization ends in false rather than a crash.
            val configuration = cb.configuration
            GolocalSdk.init(configuration)
            val server = configuration.serverUrl()
            // The URL test only chooses which message is logged and does not change the
            // configuration in use.
            if (server.contains("//www.go-local.com/")) {
                Log.info("Golocal", "using staging server ")
            } else {
                Log.info("Golocal", "using live server ")
            }
        } catch (e: ConfigurationException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    @JvmStatic
    fun haveGoUPClient(context: Context): GoUPClient {
        if (!GoUPClient.isInitialized()) {
            initGoUP(context)
        }
        return GoUPClient.getInstance()
    }

    /**
     * Follows the same steps as initGoLocal, but with a default AppIdentification and the
     * goUPConfig customization. After init it also sets the client's upload switch.
     */
    fun initGoUP(context: Context): Boolean {
        val cb = ConfigurationBuilder()
        cb.setApplicationContext(context)
            .setAppIdentification(AppIdentification())

        // apply config provided by debug layer
        val configurations = ConfigurationsIntegration.read(context)
        if (configurations != null) {
            val customization = configurations.goUPConfig
            if (customization != null) {
                customization.configure(cb, context)
            }
        }

        try {
            val config = cb.configuration
            GoUPClient.init(context, config)
            // When no debug configuration exists, false is passed and publishing stays enabled. A
            // configuration whose flag is true disables it.
            GoUPClient.getInstance()
                .setPublishOrUploadDisabled(configurations?.isReviewPlatformUploadDeactivated ?: false)
        } catch (e: ConfigurationException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    @JvmStatic
    fun haveMOeTBClient(context: Context): MOeTBClient {
        if (!MOeTBClient.isInitialized()) {
            initMOeTB(context)
        }
        return MOeTBClient.getInstance()
    }

    /**
     * Follows the same steps as initGoUP, using moetbConfig, with no extra setting after init.
     */
    fun initMOeTB(context: Context): Boolean {
        val cb = ConfigurationBuilder()
        cb.setApplicationContext(context)
            .setAppIdentification(AppIdentification())

        // apply config provided by debug layer
        val configurations = ConfigurationsIntegration.read(context)
        if (configurations != null) {
            val customization = configurations.moetbConfig
            if (customization != null) {
                customization.configure(cb, context)
            }
        }

        try {
            val config = cb.configuration
            MOeTBClient.init(context, config)
        } catch (e: ConfigurationException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Gives false when there is no internet and true on WiFi. On any other connection it gives the
     * negation of the WiFi-only preference, which falls back to the R.bool default when unset. For
     * example, on mobile data with the preference true, the result is false.
     */
    fun isUploadAllowedOnCurrentConnection(context: Context) : Boolean {
        if (DeviceInfo.isInternetConnected(context)) {
            if (DeviceInfo.isCurrentConnectionOverWifi(context)) {
                return true
            } else {
                val settings = PreferenceManager.getDefaultSharedPreferences(context)
                val uploadOnlyOnWifi = settings.getBoolean(
                    context.getString(R.string.pref_key_wlan_only_photo_upload),
                    context.resources.getBoolean(R.bool.pref_def_wlan_only_photo_upload)
                )
                Log.debug("Settings", "Upload only on WiFi:{}", uploadOnlyOnWifi)
                return !uploadOnlyOnWifi
            }
        }
        return false
    }

    /**
     * Returns null when no NotificationManager is available. Otherwise it returns a built
     * notification without posting it, leaving the posting to the caller.
     */
    fun createUploadStartNotification(
        context: Context,
        notificationId: Int,
        caption: String?
    ): Notification? {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager != null) {
            // If a builder already exists for this id, it is reused, so the ongoing progress state
            // and title stay on one notification.
            var builder = builders[notificationId]
            if (builder == null) {
                builder =
                    NotificationCompat.Builder(context, "de.norviza.android.oetb_channel_upload_to_golocal")
                        .setContentIntent(null)
                        .setGroup("de.norviza.android.oetb_channelgroup_upload_to_golocal")
                        .setContentText("")
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setColor(ContextCompat.getColor(context, R.color.oetb))

                // The builder was just assigned and cannot be null here.
                builders.put(notificationId, builder!!)
            }

            // The small icon is set on every call, so a builder first made by
            // updateProgressNotification switches from the system upload icon to the app logo.
            builder!!
                .setContentTitle(caption)
                .setTicker(caption)
                .setOngoing(false) // must get dismissed by a swipe
                .setSmallIcon(R.drawable.notification_oe_logo)

            // register and create channel on api level 26 and above first
            createGolocalNotificationChannel(context, notificationManager)

            return builder.build()
        }

        return null
    }

    fun createGolocalNotificationChannel(
        context: Context,
        notificationManager: NotificationManager
    ) {
        NotificationsHelper.createUploadNotificationChannelIfNecessary(
            context, notificationManager, "de.norviza.android.oetb_channel_upload_to_golocal",
            R.string.upload_channel_name, R.string.upload_channel_description,
            channelForUpload = true,
            showBadge = false
        )
    }

    /**
     * Posts straight away under notificationId, replacing any earlier notification with that id. A
     * builder created here gets the system upload icon. A reused builder keeps whatever icon it
     * already had, because this method sets no icon on reuse.
     */
    fun updateProgressNotification(
        context: Context,
        percent: Int,
        notificationId: Int,
        caption: String?
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager != null) {
            var builder = builders[notificationId]
            if (builder == null) {
                builder =
                    NotificationCompat.Builder(context, "de.norviza.android.oetb_channel_upload_to_golocal")
                        .setContentIntent(null)
                        .setGroup("de.norviza.android.oetb_channelgroup_upload_to_golocal")
                        .setContentText("")
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setSmallIcon(android.R.drawable.stat_sys_upload)
                        .setColor(ContextCompat.getColor(context, R.color.oetb))

                builders.put(notificationId, builder!!)
            }
            builder!!
                .setContentTitle(caption)
                .setTicker(caption)
                .setProgress(100, percent, false)
                .setOngoing(percent != 100) // user must swipe it in finished state

            // register and create channel on api level 26 and above first
            createGolocalNotificationChannel(context, notificationManager)

            // Notified at once on the calling thread (the upload service's collector, on the main
            // thread), so it cannot land after the item's finished notification.
            notificationManager.notify(notificationId, builder.build())
        }
    }

    /**
     * Creates a finished notification showing the image behind the given Uri as a big picture.
     * @param strResourceUri to be used as image source for the picture notification
     */
    fun finishProgressNotification(
        context: Context,
        notificationId: Int,
        title: String, caption: String, strResourceUri: String?,
        removeAction: PendingIntent?, removeActionText: String?
    ) {
        // Uses a new builder instead of the cached one, so none of the progress bar state appears
        // here. The cache entry for this id is left in place for later calls.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

        if (notificationManager != null) {
            val builder =
                NotificationCompat.Builder(context, "de.norviza.android.oetb_channel_upload_to_golocal")
                    .setContentIntent(null)
                    .setContentTitle(title)
                    .setTicker("$title $caption")
                    .setContentText(caption)
                    .setGroup("de.norviza.android.oetb_channelgroup_upload_to_golocal")
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setColor(ContextCompat.getColor(context, R.color.oetb))


            // The delete action is added only when a PendingIntent is given. Its label may be
            // null.
            if (removeAction != null) {
                builder.addAction(R.drawable.ic_input_delete_blue, removeActionText, removeAction)
            }

            // open a stream to the Uri and decode it; if the Uri is not given
            // or cannot be rendered, only the default logo is shown
            var inputStream: InputStream? = null
            try {
                try {
                    // Any exception from parsing, opening or decoding the Uri, including a null
                    // string, is caught and printed. The notification is then shown without the
                    // large icon or the big-picture style.
                    val resourceUri = Uri.parse(strResourceUri)
                    inputStream = context.contentResolver.openInputStream(resourceUri)
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    builder.setLargeIcon(bitmap)
                        .setStyle(
                            NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null)
                    )
                    // trigger the garbage collector to collect this large object
                    System.gc()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } finally {
                // Runs whether or not decoding failed, so an opened stream is always closed.
                // Errors while closing are only printed.
                try {
                    if (inputStream != null) {
                        inputStream.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Set after the image step, so the small icon is present whether the picture loaded or
            // not.
            builder.setSmallIcon(R.drawable.notification_oe_logo)

            // register and create channel on api level 26 and above first
            createGolocalNotificationChannel(context, notificationManager)

            // Posting under the same id replaces the progress notification for this item.
            notificationManager.notify(notificationId, builder.build())
        }
    }

    /**
     * Removes the shown notification only. The builder cached under this id stays in builders.
     */
    fun cancelNotification(context: Context, notificationId: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager != null) {
            notificationManager.cancel(notificationId)
        }
    }

    @JvmField
    val builders = SparseArray<NotificationCompat.Builder>()


}
