/*
 * Turns an incoming push broadcast into a system notification. onReceive picks the push kind from
 * the first present id among station, cinema, url, offer and follow-up, and from it derives a
 * notification id, a group, extras telling IntroActivity what to open, the action buttons and a
 * dismissal intent for NotificationDeletedReceiver. It then posts a per-group summary through
 * generateBundledNotification, which also creates the group's channel, and after that the
 * notification itself through generateNotification. Ids come from the push type and numeric id, so
 * a repeated push for the same item replaces its earlier notification.
 */
package de.norviza.android.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import de.norviza.android.R;
import de.norviza.android.activities.IntroActivity;
import de.norviza.android.activities.smartphone.MyFavActivityPhone;
import de.norviza.android.activities.tablet.MyFavActivityTablet;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.Log;
import de.norviza.android.tools.StringFormatTool;
import de.cyrilin.app.localtops.parser.FollowUpAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    /**
     * Put as true on the intent built for every notification here.
     */
    public static final String LOCALTOPS_EXTRA_KEY = "localtops_extra_key";

    /**
     * Extra keys read from the incoming push broadcast.
     */
    public final static String EXTRA_MESSAGE_TITLE = "msgtitle";
    public final static String EXTRA_MESSAGE_BODY = "msgbody";
    public final static String EXTRA_SOUND = "msgsound";

    public final static String EXTRA_STATION_ID = "stationid";
    public final static String EXTRA_CINEMA_ID = "cinemaid";
    public final static String EXTRA_OFFERS_ID = "offerid";
    public final static String EXTRA_FOLLOWUP_ID = "followup_messageid";
    /**
     * Extra keys written into the intent that opens IntroActivity.
     */
    public final static String EXTRA_PUSH_TYPE = "pushtype";
    public final static String EXTRA_PUSH_ID = "pushid";

    public final static String EXTRA_MESSAGE_HEADLINE = "headline";
    public final static String EXTRA_MESSAGE_TEXT = "text";
    public final static String EXTRA_URL = "url";

    /**
     * Group names also serve as notification channel ids and channel names on Android O and later.
     */
    public final static String NOTIFICATION_GROUP_DEFAULT = "Das Örtliche Benachrichtigungen";
    public final static String NOTIFICATION_GROUP_FUEL = "Tankstellen Benachrichtigungen";

    /**
     * Type codes are single digits, which createNotificationId places in the last decimal digit of
     * an id.
     */
    public final static String EXTRA_STATION_ID_TYPE = "0";
    public final static String EXTRA_CINEMA_ID_TYPE = "1";
    public final static String EXTRA_OFFERS_ID_TYPE = "2";
    public final static String EXTRA_URL_TYPE = "3";
    public final static String EXTRA_FOLLOWUP_TYPE = "4";

    public static final boolean NO_SOUND = false;
    public static final boolean NO_SOUND_BOOL = false;
    public static final boolean DEFAULT_SOUND_BOOL = true;
    /**
     * Only this exact sound value plays the default notification sound.
     */
    public static final String DEFAULT_SOUND = "1";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null)
            return;

        String title = intent.getStringExtra(EXTRA_MESSAGE_TITLE);
        String message = intent.getStringExtra(EXTRA_MESSAGE_BODY);
        String sound = intent.getStringExtra(EXTRA_SOUND);
        String stationId = intent.getStringExtra(EXTRA_STATION_ID);
        String cinemaId =  intent.getStringExtra(EXTRA_CINEMA_ID);
        String offerId =  intent.getStringExtra(EXTRA_OFFERS_ID);
        String followupId =  intent.getStringExtra(EXTRA_FOLLOWUP_ID);
        // The follow-up action key is read under a literal key and compared with FollowUpAction
        // names.
        String actionKey =  intent.getStringExtra("actionkey");
        String url = intent.getStringExtra(EXTRA_URL);

        Intent notificationIntent = new Intent(context, IntroActivity.class);
        // These flags bring an existing IntroActivity to the front and reuse its top instance
        // instead of stacking another one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(LOCALTOPS_EXTRA_KEY, true);

        List<NotificationSubaction> subactions = new ArrayList<>();
        // Fired when the user dismisses the notification; every kind except url pushes puts its
        // own tracking action into it.
        Intent deletedIntent = new Intent(context, NotificationDeletedReceiver.class);

        int notificationId;
        String group;

        // The checks run in this order, so a push holding both a station and a cinema id is
        // treated as a station push.
        if ( StringFormatTool.hasText(stationId) ) {
            // Example: station id 42 gives 0 + 10 * 42 = 420, while the same number as a cinema id
            // gives 421, so the kinds do not collide.
            notificationId = createNotificationId(EXTRA_STATION_ID_TYPE , stationId);
            notificationIntent.putExtra(EXTRA_PUSH_TYPE, EXTRA_STATION_ID_TYPE);
            notificationIntent.putExtra(EXTRA_PUSH_ID, stationId);
            deletedIntent.putExtra(NotificationDeletedReceiver.EXTRA_WIPE_ACTION, "Push_Benzin_entfernen");
            subactions.add(NotificationSubaction.fuelRoute);
            subactions.add(NotificationSubaction.fuelOthers);
            group = NOTIFICATION_GROUP_FUEL;
        } else if ( StringFormatTool.hasText(cinemaId) ) {
            notificationId = createNotificationId(EXTRA_CINEMA_ID_TYPE, cinemaId);
            notificationIntent.putExtra(EXTRA_PUSH_TYPE, EXTRA_CINEMA_ID_TYPE);
            notificationIntent.putExtra(EXTRA_PUSH_ID, cinemaId);
            deletedIntent.putExtra(NotificationDeletedReceiver.EXTRA_WIPE_ACTION, "Push_Kino_entfernen");
            subactions.add(NotificationSubaction.cinemaDetails);
            subactions.add(NotificationSubaction.cinemaMovies);
            group = NOTIFICATION_GROUP_DEFAULT;
        } else if (StringFormatTool.hasText(url)){
            // URL pushes get a random id, so each is shown separately, take title and text from
            // the headline and text extras instead, and add no buttons and no tracking action.
            notificationId = createRandomNotificationId();
            title = intent.getStringExtra(EXTRA_MESSAGE_HEADLINE);
            message = intent.getStringExtra(EXTRA_MESSAGE_TEXT);
            notificationIntent.putExtra(EXTRA_PUSH_TYPE, EXTRA_URL_TYPE);
            notificationIntent.putExtra(EXTRA_URL, url);
            group = NOTIFICATION_GROUP_DEFAULT;
        } else if ( StringFormatTool.hasText(offerId) ) {
            notificationId = createNotificationId(EXTRA_OFFERS_ID_TYPE, offerId);

            // An offer push also refreshes the unread-messages widget before the notification is
            // built.
            SmallWidgetUnreadMessages.updateWidget(context);

            notificationIntent.putExtra(EXTRA_PUSH_TYPE, EXTRA_OFFERS_ID_TYPE);
            notificationIntent.putExtra(EXTRA_PUSH_ID, offerId);
            deletedIntent.putExtra(NotificationDeletedReceiver.EXTRA_WIPE_ACTION, "Push_Angebot_entfernen");
            subactions.add(NotificationSubaction.offsersCompanyDetails);
            subactions.add(NotificationSubaction.offersOtherOffers);
            group = NOTIFICATION_GROUP_DEFAULT;
        } else if ( StringFormatTool.hasText(followupId) ) {
            notificationId = createNotificationId(EXTRA_FOLLOWUP_TYPE, followupId);
            notificationIntent.putExtra(EXTRA_PUSH_TYPE, EXTRA_FOLLOWUP_TYPE);
            notificationIntent.putExtra(EXTRA_PUSH_ID, followupId);
            deletedIntent.putExtra(NotificationDeletedReceiver.EXTRA_WIPE_ACTION, "Push_Inhalte_entfernen");
            // Without a matching action key a follow-up push gets no action button.
            if (FollowUpAction.FotoUploadStart.toString().equals(actionKey)){
                subactions.add(NotificationSubaction.followupCamera);
            } else if (FollowUpAction.RatingStart.toString().equals(actionKey)){
                subactions.add(NotificationSubaction.followupRate);
            }
            group = NOTIFICATION_GROUP_DEFAULT;
        } else {
            return; // there was an empty intent
        }

        // The dismissal intent uses the notification id as request code and is shared by the
        // summary and the notification; FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent deletePending = PendingIntent.getBroadcast(context,
                notificationId,
                deletedIntent,
                PendingIntent.FLAG_ONE_SHOT);

        // The summary goes first because it creates the channel that the notification's builder
        // names on Android O and later.
        generateBundledNotification(context, deletePending, group);
        generateNotification(context, title, message, sound, notificationId, notificationIntent, deletePending, subactions, group);

    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    static void generateNotification(Context context, String title, String message, String sound, int notificationId,
                                             Intent notificationIntent, PendingIntent deletePendingIntent, List<NotificationSubaction> subactions, String group) {

        // A notification is posted when at least one of title and message is present.
        if (title == null & message == null)
            return;

        String ticker = title + ": " + message;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // request codes of the main intent and its subactions start at three times the id
        int displayedNotificationId = notificationId*3;
        // Request codes count up from here: id 420 is displayed as 1260, the main intent takes
        // 1260 and two buttons 1261 and 1262, so with at most two buttons they stay clear of id
        // 421, which starts at 1263.
        int subactionId = displayedNotificationId;

        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, subactionId++, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, group);
        for (NotificationSubaction subaction : subactions){
            // Each button gets a clone so its subaction extra stays off the main intent; distinct
            // request codes keep Android from treating these PendingIntents as one, since it
            // matches them without regard to extras.
            Intent subactionNotificationIntent = (Intent) notificationIntent.clone();
            subaction.writeTo(subactionNotificationIntent);
            // The displayed id goes out under NOTIFICATION_ID_TO_CANCEL, which
            // NotificationSubaction.copy passes on only when it is not negative.
            subactionNotificationIntent.putExtra(NotificationSubaction.NOTIFICATION_ID_TO_CANCEL, displayedNotificationId);
            PendingIntent subactionPending = PendingIntent.getActivity(context,
                    subactionId++, subactionNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(new NotificationCompat.Action.Builder(
                    0, context.getString(subaction.text), subactionPending).build());
        }

        // The notification removes itself when tapped, and sharing the summary's group lets them
        // be bundled together on Android N and later.
        builder
                .setContentIntent(mainPendingIntent)
                .setSmallIcon(R.drawable.icon_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setDeleteIntent(deletePendingIntent)
                .setGroup(group);

        if (StringFormatTool.hasText(sound) && DEFAULT_SOUND.equals(sound)) {
            Uri soundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(soundURI);
        }

        // Posting under the displayed id replaces any earlier notification for the same item.
        nm.notify(displayedNotificationId, builder.build());
    }

    private void generateBundledNotification(Context context, PendingIntent deletePending, String group){
        // Group summaries are posted only from Android N on; earlier versions show the
        // notification alone.
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.N) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not add a second channel, so this runs
            // safely on every push.
            nm.createNotificationChannel(new NotificationChannel(group, group, NotificationManager.IMPORTANCE_LOW));
        }

        int swipeNotificationId = createRandomNotificationId();

        // Tapping the summary opens MyFavActivityTablet or MyFavActivityPhone according to the
        // device type, with the group passed as an extra.
        Class<?> activityClass = DeviceInfo.isTablet(context) ? MyFavActivityTablet.class : MyFavActivityPhone.class;
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("notification_group", group);

        // Summary ids are fixed, 1 for fuel and 0 otherwise, so each post replaces that group's
        // previous summary; the random value only serves as the request code.
        int id = group.equals(NOTIFICATION_GROUP_FUEL)? 1 : 0;

        PendingIntent pendingIntent = PendingIntent.getActivity(context, swipeNotificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification summaryNotification =
                new NotificationCompat.Builder(context, group)
                        .setGroup(group)
                        .setGroupSummary(true)
                        .setSmallIcon(R.drawable.icon_notification)
                        .setDeleteIntent(deletePending)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

        nm.notify(id, summaryNotification);
    }

    private int createRandomNotificationId(){
        // Ids are uniform in 0 to 2139999999, drawn from a new Random on each call.
        return new Random().nextInt(2140000000);
    }

    private int createNotificationId(String type, String id) {
        try {
            // Example: type 4 and id 7 give 4 + 70 = 74; an id that is not a number or does not
            // fit an int is logged and replaced by a random id.
            return Integer.parseInt(type) + 10 * Integer.parseInt(id);
        } catch (NumberFormatException e){
            Log.e("PushNotification", "failed to convert: " + id + " , " + type + " to integers");
            return createRandomNotificationId();
        }
    }
}
