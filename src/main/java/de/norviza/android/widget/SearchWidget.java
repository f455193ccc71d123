package de.norviza.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import de.norviza.android.R;
import de.norviza.android.activities.WidgetActivity;

/**
 * App widget with a single search area that opens WidgetActivity on tap; hide and show toggle that
 * area on every instance of this provider.
 */
public class SearchWidget extends AppWidgetProvider {

	/**
	 * Request code for the click PendingIntent, so it gets its own slot instead of sharing one
	 * with other PendingIntents of the same activity.
	 */
	public static final int ID_WIDGET = 250;

	public static void hide(Context context) {

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, SearchWidget.class);

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_standardsearch);
		// Only visibility is set here, so the click intent stays as it was; RemoteViews passed to
		// partiallyUpdateAppWidget act as a partial update on top of the existing views.
		rv.setViewVisibility(R.id.search_layout, View.INVISIBLE);

		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), rv);
	}

	public static void show(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, SearchWidget.class);

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_standardsearch);
		rv.setViewVisibility(R.id.search_layout, View.VISIBLE);

		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), rv);
	}

	/**
	 * Rebinds the click intent on each update; the system can recreate widget views without it,
	 * leaving the area dead to taps.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		setClickListeners(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Runs for every broadcast the provider gets, not just updates, so the click intent is
		// restored after any system event.
		setClickListeners(context);
	}

	private void setClickListeners(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, SearchWidget.class);

		// Tapping the widget opens the search activity
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_standardsearch);
		Intent intentStart = new Intent(context.getApplicationContext(), WidgetActivity.class);
		intentStart.putExtra("widget_id", "searchwidget");

		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code ID_WIDGET, so only
		// the newest intent and its extras reach the activity.
		views.setOnClickPendingIntent(R.id.search_layout, PendingIntent.getActivity(context, ID_WIDGET, intentStart, PendingIntent.FLAG_CANCEL_CURRENT));

		appWidgetManager.updateAppWidget(thisWidget, views);
	}
}
