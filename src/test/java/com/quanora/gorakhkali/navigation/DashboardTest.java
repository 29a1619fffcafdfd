/*
 * Fills the database with two notices, one news item and an event dated today, then builds
 * NavActivity and checks the dashboard cards and the screen each card leads to. The first test
 * expects the notice card to show the notice with the later timestamp, with its date as a short
 * month and day. The news and event cards must show their single entries. Clicking each card must
 * start NoticeActivity, NewsActivity or EventActivity. With nothing stored, each card shows its
 * empty message instead.
 */
package com.quanora.gorakhkali.navigation;

import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;


import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.event.EventActivity;
import com.quanora.gorakhkali.event.util.EventModel;
import com.quanora.gorakhkali.news.NewsActivity;
import com.quanora.gorakhkali.news.NewsModel;
import com.quanora.gorakhkali.notice.NoticeActivity;
import com.quanora.gorakhkali.notice.NoticeModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class DashboardTest extends AppTest {

    @Test
    public void showsLatestNoticeNewsAndTodaysEventAndOpensTheirScreens() {
        // Each row holds the id, title and timestamp of one notice; the older one is inserted
        // first.
        for (String[] n : new String[][] {{"11", "Old notice", "2025-03-02 09:00:00"}, {"12", "Holiday on Friday", "2025-03-05 08:00:00"}}) {
            NoticeModel notice = new NoticeModel();
            notice.setId(n[0]);
            notice.setTitle(n[1]);
            notice.setDate_time(n[2]);
            db().addNotice(notice);
        }
        NewsModel news = new NewsModel();
        news.setId("21");
        news.setTitle("Quiz winners");
        news.setDate_time("2025-03-04 12:00:00");
        db().addNews(news);
        EventModel event = new EventModel();
        event.setTitle("Sports week");
        // The event takes the device's current date, so it counts as today's event whatever day
        // the test runs.
        event.setDate(LocalDate.now().toString());
        db().addEvent(event);

        NavActivity home = Robolectric.buildActivity(NavActivity.class).setup().get();
        assertEquals("Holiday on Friday", text(home, R.id.dashboard_notice_title));
        // Only the month, abbreviated, and the day of the timestamp are shown, without year or
        // time.
        assertEquals("Mar 5", text(home, R.id.dashboard_notice_date));
        assertEquals("Quiz winners", text(home, R.id.dashboard_news_title));
        assertEquals("Sports week", text(home, R.id.dashboard_event_title));

        home.findViewById(R.id.dashboard_notice).performClick();
        assertEquals(NoticeActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.dashboard_news).performClick();
        assertEquals(NewsActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.dashboard_event).performClick();
        assertEquals(EventActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyDatabaseSaysSo() {
        NavActivity home = Robolectric.buildActivity(NavActivity.class).setup().get();
        assertEquals("No notices.", text(home, R.id.dashboard_notice_title));
        assertEquals("No news.", text(home, R.id.dashboard_news_title));
        assertEquals("No events.", text(home, R.id.dashboard_event_title));
    }
}
