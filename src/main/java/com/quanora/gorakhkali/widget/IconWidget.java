/*
 * Places a single home-screen icon that opens the splash screen activity when tapped. onUpdate
 * builds one RemoteViews from the icon layout, sets the logo image and a click PendingIntent on
 * it, then hands it to pushWidgetUpdate. That applies the views by ComponentName, so every placed
 * instance of this provider is updated at once and the appWidgetIds argument is never read.
 */
package com.quanora.gorakhkali.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.SplashScreen;

/**
 * Implementation of App Widget functionality.
 */
public class IconWidget extends AppWidgetProvider {



    /**
     * Updating by ComponentName rather than by id gives all instances of this provider the same
     * views in one call.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, IconWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.icon_widget_layout);

        context.getSharedPreferences("UserCid", Context.MODE_PRIVATE);

        remoteViews.setImageViewResource(R.id.WidgetIconImg, R.drawable.institution_logo);

        Intent intent = new Intent(context, SplashScreen.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later update reuses the existing
        // PendingIntent for this intent and refreshes its extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.WidgetIconImg, pendingIntent);


        pushWidgetUpdate(context, remoteViews);

    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }
}
