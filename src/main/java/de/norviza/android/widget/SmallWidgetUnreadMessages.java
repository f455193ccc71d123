package de.norviza.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import de.norviza.android.R;
import de.norviza.android.activities.IntroActivity;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.localtops.LocalTopsClient;

/**
 * Small widget showing the count of unread favourites, with a tap that opens IntroActivity.
 */
public class SmallWidgetUnreadMessages extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateCount(context, appWidgetManager);
    }
    /**
     * When isExtraSet is true, the "widget_id" extra is a Bundle holding the string "smallwidget",
     * not a plain string as in SearchWidget; the reading side must expect that type.
     */
    static void addingIntent(Context context, boolean isExtraSet, RemoteViews remoteViews) {
        Intent intent = new Intent(context.getApplicationContext(), IntroActivity.class);
        // The action makes this intent differ from a plain launch intent for IntroActivity, so it
        // does not match and replace other PendingIntents to that activity.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        if (isExtraSet) {
            android.os.Bundle bundle = new android.os.Bundle();
            //set Extra for intro activity
            bundle.putString("widget_id", "smallwidget");
            intent.putExtra("widget_id", bundle);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps its extras,
        // so a later call without the extra removes the earlier one.
        remoteViews.setOnClickPendingIntent(R.id.widget_localtops_unread, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * The count comes from LocalTopsClient, which LTInitializer starts with the app.
     */
    static void updateCount(final Context context, final AppWidgetManager appWidgetManager) {
        update(context, appWidgetManager, -1);
    }
    /**
     * A count of -1 or less loads the count asynchronously; 0 or more is shown as is, and 0 still
     * shows the badge with "0".
     */
    private static void update(final Context context, final AppWidgetManager appWidgetManager, int count) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_small_localtops_unread_message);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SmallWidgetUnreadMessages.class));
        // Pushes the bare layout first, so the widget is redrawn before the async count arrives.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        // a negative count means the count has to be loaded first
        if (count < 0) {
            LocalTopsClient.INSTANCE.getMyFavCount(new SimpleListener<Integer>() {
                @Override
                public void onReturnData(Integer data) {
                    // A count of 0 or less hides the badge and leaves out the extra.
                    if (data > 0) {
                        remoteViews.setViewVisibility(R.id.widget_unread_count, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.widget_unread_count, String.valueOf(data));
                        addingIntent(context, true, remoteViews);
                    } else {
                        addingIntent(context, false, remoteViews);
                        remoteViews.setViewVisibility(R.id.widget_unread_count, View.GONE);
                    }
                    appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
                }
            });
        } else {
            remoteViews.setViewVisibility(R.id.widget_unread_count, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_unread_count, String.valueOf(count));
            addingIntent(context, true, remoteViews);
            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        }
    }

    public static void updateWidget(Context context) {
        update(context, AppWidgetManager.getInstance(context), -1);
    }

    public static void updateWidget(Context context, int unreadCount) {
        update(context, AppWidgetManager.getInstance(context), unreadCount);
    }


}
