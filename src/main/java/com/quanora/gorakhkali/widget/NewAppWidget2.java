/*
 * Shows a dashboard widget with today's month, weekday and day, the first stored notice and news
 * item with their dates, and today's event title, all read from the nBulletinDatabase singleton.
 * onUpdate wires three rows to open activities, then calls getDate to fill the instance date
 * fields, then queries the database and writes the results into one RemoteViews. pushWidgetUpdate
 * applies that view to every instance by ComponentName. getDate must run before the event lookup,
 * because dateEvents and dateTodayEvent only hold values after it.
 */
package com.quanora.gorakhkali.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.event.EventActivity;
import com.quanora.gorakhkali.navigation.NavActivity;
import com.quanora.gorakhkali.news.NewsActivity;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget2 extends AppWidgetProvider {

    /**
     * Written by getDate and read by onUpdate: todayMonth uses pattern MMM, today is the two-digit
     * day, day is the short weekday, dateEvents uses yyyy-MM-dd.
     */
    private String todayMonth,today, day, dateEvents;
    /**
     * dateNotice and dateNews are built in onUpdate as a short month name, a space and an unpadded
     * day, such as "Mar 7".
     */
    private String dateNews, dateNotice, dateTodayEvent;
    /**
     * Reassigned from getInstance on each onUpdate, so it is set before any query below.
     */
    nBulletinDatabase db ;


    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, NewAppWidget2.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }
    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        db = nBulletinDatabase.getInstance(context);
        // There may be multiple widgets active, so update all of them
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_app_widget2);

        Intent intent1 = new Intent(context, NavActivity.class);
        // All three PendingIntents use request code 0, but their intents name different activity
        // classes, so Android keeps them as distinct PendingIntents.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.noticeRowWidget, pendingIntent1);

        Intent intent2 = new Intent(context, NewsActivity.class);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.newsRowWidget, pendingIntent2);

        Intent intent3 = new Intent(context, EventActivity.class);
        PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 0, intent3, 0);
        remoteViews.setOnClickPendingIntent(R.id.eventsTitleWidget, pendingIntent3);

        // Fills the date fields used by the next two lines and by the event lookup further down.
        getDate();
        // The month sits above the weekday, for example "Mar\nTue", while the second view gets the
        // zero-padded day such as "07".
        remoteViews.setTextViewText(R.id.dateTvWidget, todayMonth + "\n" + day);
        remoteViews.setTextViewText(R.id.dateTv2Widget, today);
        remoteViews.setImageViewResource(R.id.WidgetIconImg, R.drawable.institution_logo);

        // Only element 0 of the notice list is shown; an empty list shows a fallback text instead
        // of a title and date.
        if(db.getNotice().size() != 0) {
            remoteViews.setTextViewText(R.id.noticeTitleWidget, db.getNotice().get(0).getTitle());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = sdf.parse(db.getNotice().get(0).getDate_time());

            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int month = cal.get(Calendar.MONTH);
            int date = cal.get(Calendar.DATE);

            // Calendar.MONTH is zero-based, so it indexes the short month names directly. For
            // example, month 2 and date 7 give months[2] + " 7", which is "Mar 7" in an English
            // default locale. Unlike getDate, these names follow the default locale.
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getShortMonths();
            dateNotice = months[month] + " " + date;
            remoteViews.setTextViewText(R.id.noticeDateWidget, dateNotice);
        }else {
            remoteViews.setTextViewText(R.id.noticeTitleWidget, "No notices.");
        }
        // Same steps as the notice branch, applied to the first news item.
        if(db.getNews().size() != 0) {
            remoteViews.setTextViewText(R.id.newsTitleWidget, db.getNews().get(0).getTitle());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = sdf.parse(db.getNews().get(0).getDate_time());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int month = cal.get(Calendar.MONTH);
            int date = cal.get(Calendar.DATE);
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getShortMonths();
            dateNews = months[month] + " " + date;

            remoteViews.setTextViewText(R.id.newsDateWidget, dateNews);
        }else {

            remoteViews.setTextViewText(R.id.newsTitleWidget, "No news.");
        }

        // The lookup key is today's yyyy-MM-dd string from getDate. A non-null title replaces the
        // text of the events title row, which is also the click target that opens EventActivity.
        if(db.getEventToday(dateEvents) != null) {
            remoteViews.setTextViewText(R.id.eventsTitleWidget, db.getEventToday(dateEvents));
            remoteViews.setTextViewText(R.id.eventsDateWidget, dateTodayEvent);
        }else {
            remoteViews.setTextViewText(R.id.eventsTitleWidget, "No events.");
        }

        pushWidgetUpdate(context, remoteViews);

    }

    /**
     * Reads the current time once and formats it five ways with Locale.ENGLISH, so the month and
     * weekday names are English whatever the device locale.
     */
    public void getDate(){
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
        todayMonth = dateFormat.format(date.getTime());

        dateFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
        today = dateFormat.format(date.getTime());

        dateFormat = new SimpleDateFormat("EE", Locale.ENGLISH);
        day = dateFormat.format(date.getTime());

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateEvents = dateFormat.format(date.getTime());

        dateFormat = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        dateTodayEvent = dateFormat.format(date.getTime());

        Log.d("fudhdhdll", todayMonth + " " + today + " " + day + " " + dateEvents);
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
