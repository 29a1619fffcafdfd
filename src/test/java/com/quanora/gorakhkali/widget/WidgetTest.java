/*
 * Robolectric tests for the home-screen widgets. They cover NewAppWidget2, filled from the app
 * database with a notice, a news item and an event or with "No ..." texts when those are empty.
 * They also cover IconWidget, whose icon starts the splash screen, and the notice stack served by
 * StackWidgetService. Each widget is created through the shadow AppWidgetManager and read back as
 * an inflated view with getViewFor. The nested shadow makes views pushed for a provider reach the
 * widget ids the test created.
 */
package com.quanora.gorakhkali.widget;

import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.SplashScreen;
import com.quanora.gorakhkali.event.util.EventModel;
import com.quanora.gorakhkali.news.NewsModel;
import com.quanora.gorakhkali.notice.NoticeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The widgets push their views by provider; the shadow applies them to that provider's widgets. */
@Config(shadows = WidgetTest.ShadowProviderUpdates.class)
public class WidgetTest extends AppTest {

    /**
     * Turns an update addressed to a ComponentName into an update of every id getAppWidgetIds
     * returns for that provider, so getViewFor sees views the provider pushed by name.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Stores a notice with only id, title and date-time set, through the database the test base
     * class provides.
     */
    private void storeNotice(String id, String title, String dateTime) {
        NoticeModel notice = new NoticeModel();
        notice.setId(id);
        notice.setTitle(title);
        notice.setDate_time(dateTime);
        db().addNotice(notice);
    }

    @Test
    public void updateFillsTheWidgetFromTheDatabase() {
        storeNotice("1", "Exam routine out", "2025-03-02 09:00:00");
        NewsModel news = new NewsModel();
        news.setId("2");
        news.setTitle("Quiz winners");
        news.setDate_time("2025-03-04 12:00:00");
        db().addNews(news);
        EventModel event = new EventModel();
        event.setTitle("Sports week");
        // The event is dated today as yyyy-MM-dd, and the expected date is today formatted as "MMM
        // dd", so the check holds whatever day the test runs.
        event.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime()));
        db().addEvent(event);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(NewAppWidget2.class, R.layout.new_app_widget2));

        assertEquals("Exam routine out", text(widget, R.id.noticeTitleWidget));
        // Notice and news dates are expected in a short form, so "2025-03-02 09:00:00" shows as
        // "Mar 2" without a leading zero, while the event line is compared with "MMM dd", which
        // keeps it.
        assertEquals("Mar 2", text(widget, R.id.noticeDateWidget));
        assertEquals("Quiz winners", text(widget, R.id.newsTitleWidget));
        assertEquals("Mar 4", text(widget, R.id.newsDateWidget));
        assertEquals("Sports week", text(widget, R.id.eventsTitleWidget));
        assertEquals(new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(Calendar.getInstance().getTime()),
                text(widget, R.id.eventsDateWidget));
    }

    @Test
    public void emptyDatabaseSaysSo() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(NewAppWidget2.class, R.layout.new_app_widget2));

        // Nothing is stored, so each section must show its own empty text in the title view.
        assertEquals("No notices.", text(widget, R.id.noticeTitleWidget));
        assertEquals("No news.", text(widget, R.id.newsTitleWidget));
        assertEquals("No events.", text(widget, R.id.eventsTitleWidget));
    }

    @Test
    public void iconOpensTheSplashScreen() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(IconWidget.class, R.layout.icon_widget_layout));

        // The click fires whatever was set on the icon view, and the next started activity must be
        // SplashScreen.
        widget.findViewById(R.id.WidgetIconImg).performClick();
        assertEquals(SplashScreen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void stackHasOneRowPerStoredNoticeTitle() {
        storeNotice("1", "Exam routine out", "2025-03-02 09:00:00");
        storeNotice("2", "Holiday on Friday", "2025-03-05 08:00:00");
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(StackWidgetService.class)
                .onGetViewFactory(new Intent());
        // onDataSetChanged is called before getCount so that the factory has loaded the stored
        // notices first.
        factory.onDataSetChanged();

        // Two stored notices give two rows. The expected order puts the notice stored later, which
        // is also dated later, at row 0.
        assertEquals(2, factory.getCount());
        // apply(app, null) inflates the RemoteViews with no parent, so the title view can be read
        // from the result.
        assertEquals("Holiday on Friday", text(factory.getViewAt(0).apply(app, null), R.id.widget_notice_title));
        assertEquals("Exam routine out", text(factory.getViewAt(1).apply(app, null), R.id.widget_notice_title));
    }
}
