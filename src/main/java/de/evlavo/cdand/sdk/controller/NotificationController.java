/*
 * Posts and cancels two kinds of status-bar notification through a single channel: one after a
 * call, and one inviting the user to finish onboarding. Each path first checks that the user
 * allows notifications, which on Android O and later also creates the channel once. It then builds
 * a notification with shared icons, low priority, auto-cancel and expandable body text, and posts
 * it under a fixed id per kind. As a result, a new post-call notification replaces the previous
 * one, and cancelling onboarding leaves the post-call one alone.
 */
package de.evlavo.cdand.sdk.controller;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.activity.OnboardingActivity_;
import de.evlavo.cdand.sdk.controller.activity.PostCallOverlayActivity;
import de.evlavo.cdand.sdk.model.PostCallInfo;

public class NotificationController {

    /**
     * Used both to create the channel and to build every notification; changing it makes O and
     * later create a new channel while the old one stays in the system settings.
     */
    private static final String CHANNEL_ID = "cdialer_sdk_notification_channel";

    /**
     * Fixed ids per kind; posting again with the same id updates the existing notification instead
     * of adding one.
     */
    private static final int ID_DEFAULT = 0;
    private static final int ID_ONBOARDING = 1;

    private final NotificationManagerCompat mNotificationManager;

    protected Context mContext;
    protected EventBroadcaster mEventBroadcaster;
    protected FeatureAwareTextManager mTextManager;

    /**
     * Only the manager is set here; mContext, mEventBroadcaster and mTextManager are assigned from
     * outside and must be set before any show method runs.
     */
    public NotificationController(Context context) {
        mNotificationManager = NotificationManagerCompat.from(context);
    }

    public void showPostCallNotification(PostCallInfo postCallInfo) {
        if (areNotificationsEnabled()) {
            // The flag on the PostCallInfo makes the event fire once per call info, while the
            // notification itself is reposted on every invocation.
            if (!postCallInfo.isNotificationSent()) {
                postCallInfo.setNotificationSent();
                mEventBroadcaster.onNotificationSent(postCallInfo);
            }
            sendNotification(ID_DEFAULT, buildNotification(
                    R.drawable.cd_sdk_icon_notification,
                    R.drawable.cd_sdk_icon_notification_large,
                    createPostCallNotificationTitle(postCallInfo),
                    createPostCallNotificationBody(postCallInfo),
                    createContentIntent(PostCallOverlayActivity.createPostCallNotificationIntent(mContext, postCallInfo))
            ));
        }
    }

    public boolean showOnboardingNotification() {
        if (areNotificationsEnabled()) {
            // Broadcast on each successful call, before posting; when notifications are disabled
            // nothing is broadcast and false is returned.
            mEventBroadcaster.onActivationNotificationSent();

            final Intent contentIntent = new Intent(mContext, OnboardingActivity_.class);
            contentIntent.putExtra("cdSdkShowHeader", true);
            contentIntent.putExtra("cdSdkImpedeClosing", false);
            contentIntent.putExtra("keyOpenedByNotification", true);
            // Required when starting an activity from a context outside an activity task, as a
            // pending intent from the status bar does.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            sendNotification(ID_ONBOARDING, buildNotification(
                    R.drawable.cd_sdk_icon_notification,
                    R.drawable.cd_sdk_icon_notification_large,
                    mContext.getString(R.string.cd_sdk_onboarding_notification_title),
                    mContext.getString(mTextManager.getOnboardingNotificationBodyResId()),
                    createContentIntent(contentIntent)
            ));
            return true;
        }
        return false;
    }

    public void cancelOnboardingNotification() {
        cancelNotification(ID_ONBOARDING);
    }

    //region: tools

    private boolean areNotificationsEnabled() {
        if (mNotificationManager.areNotificationsEnabled()) {
            // Channels exist only from Android O on; earlier versions post without one and use the
            // builder priority instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ensureChannel();
            }
            return true;
        }
        return false;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void ensureChannel() {
        // The channel is created only when missing, so a later change to the partner name string
        // does not rename an existing channel.
        if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            final String partnerName = mContext.getString(R.string.cd_sdk_partner_name);
            mNotificationManager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID,
                    partnerName,
                    NotificationManager.IMPORTANCE_DEFAULT
            ));
        }
    }

    @SuppressLint("MissingPermission")
    private void sendNotification(int id, Notification notification) {
        mNotificationManager.notify(id, notification);
    }

    private void cancelNotification(int id) {
        if (areNotificationsEnabled()) {
            mNotificationManager.cancel(id);
        }
    }

    private String createPostCallNotificationTitle(PostCallInfo postCallInfo) {
        // Alternatives calls get a fixed title; otherwise spam calls show the phone number and all
        // others the display name, each inserted into its format string.
        if (PostCallInfo.PostCallType.ALTERNATIVES.equals(postCallInfo.getPostCallType())) {
            return mContext.getString(R.string.cd_sdk_postcall_notification_title_alternatives);
        }
        return postCallInfo.isSpam()
                ? mContext.getString(R.string.cd_sdk_postcall_notification_title_spam, postCallInfo.getPhoneNumber())
                : mContext.getString(R.string.cd_sdk_postcall_notification_title, postCallInfo.getDisplayName());
    }

    private String createPostCallNotificationBody(PostCallInfo postCallInfo) {
        final int bodyResId = PostCallInfo.PostCallType.ALTERNATIVES.equals(postCallInfo.getPostCallType())
                ? R.string.cd_sdk_postcall_notification_body_alternatives
                : R.string.cd_sdk_postcall_notification_body;
        return mContext.getString(bodyResId, mContext.getString(R.string.cd_sdk_partner_name));
    }

    private PendingIntent createContentIntent(Intent resultIntent) {
        // Request code 0 is shared by both kinds; FLAG_CANCEL_CURRENT drops an earlier matching
        // pending intent so the new extras are used, and FLAG_IMMUTABLE is required when targeting
        // Android 12 or later.
        return PendingIntent.getActivity(
                mContext,
                0,
                resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    private Notification buildNotification(int smallIconRes, int largeIconRes,
                                           String title, String ticker, PendingIntent intent) {

        // PRIORITY_LOW only affects versions before O; from O on, the channel's default importance
        // applies instead.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(smallIconRes)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIconRes))
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true) // remove the notification from the notification bar as soon as the user taps it
                .setContentIntent(intent)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        // The same ticker text serves as ticker, collapsed content text and expanded big text, so
        // long bodies stay readable when expanded.
        return new NotificationCompat.BigTextStyle(builder).bigText(ticker).build();
    }

    //endregion
}
