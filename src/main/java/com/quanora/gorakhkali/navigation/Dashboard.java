/*
 * Binds three cards in onCreateView, each opening its list screen, and fills their texts in
 * onResume, which runs once the view exists. Notices and news come from whole-list reads whose
 * first element is shown with a shortened date; the event is looked up by today's date string.
 * Nothing here contacts the server, so the cards reflect only what is already stored.
 */
package com.quanora.gorakhkali.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.event.EventActivity;
import com.quanora.gorakhkali.news.NewsActivity;
import com.quanora.gorakhkali.news.NewsModel;
import com.quanora.gorakhkali.notice.NoticeActivity;
import com.quanora.gorakhkali.notice.NoticeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The home of both NavActivity and Activity_Accounts: the latest stored notice and news and
 * today's events, read from the database as NewAppWidget2 reads them. Each card opens its screen.
 */
public class Dashboard extends Fragment {
    TextView noticeTitle, noticeDate, newsTitle, newsDate, eventTitle, eventDate;
    nBulletinDatabase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // getContext is non-null here because the fragment is attached while creating its view.
        db = nBulletinDatabase.getInstance(getContext());
        noticeTitle = view.findViewById(R.id.dashboard_notice_title);
        noticeDate = view.findViewById(R.id.dashboard_notice_date);
        newsTitle = view.findViewById(R.id.dashboard_news_title);
        newsDate = view.findViewById(R.id.dashboard_news_date);
        eventTitle = view.findViewById(R.id.dashboard_event_title);
        eventDate = view.findViewById(R.id.dashboard_event_date);
        open(view.findViewById(R.id.dashboard_notice), NoticeActivity.class);
        open(view.findViewById(R.id.dashboard_news), NewsActivity.class);
        open(view.findViewById(R.id.dashboard_event), EventActivity.class);
        return view;
    }

    /**
     * One helper wires all three cards; the class is captured per card and getContext is read when
     * the click happens.
     */
    private void open(View card, final Class<?> screen) {
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), screen));
            }
        });
    }

    /**
     * Read again on every return, so what the opened screens downloaded shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<NoticeModel> notices = db.getNotice();
        // Element 0 is taken as the latest, so this depends on getNotice returning newest first;
        // news below works the same way.
        if (notices.size() != 0) {
            noticeTitle.setText(notices.get(0).getTitle());
            noticeDate.setText(shortDate(notices.get(0).getDate_time()));
        } else {
            noticeTitle.setText("No notices.");
            // Cleared explicitly so a date from an earlier resume does not stay next to the empty
            // text.
            noticeDate.setText("");
        }
        List<NewsModel> news = db.getNews();
        if (news.size() != 0) {
            newsTitle.setText(news.get(0).getTitle());
            newsDate.setText(shortDate(news.get(0).getDate_time()));
        } else {
            newsTitle.setText("No news.");
            newsDate.setText("");
        }
        // Locale.ENGLISH keeps Western digits on any device language, giving e.g. 2025-03-05 as
        // the lookup key.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        String event = db.getEventToday(today);
        if (event != null) {
            eventTitle.setText(event);
            // Shows today's date as MMM dd, so 5 March reads "Mar 05", unlike shortDate's "Mar 5".
            eventDate.setText(new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(Calendar.getInstance().getTime()));
        } else {
            eventTitle.setText("No events.");
            eventDate.setText("");
        }
    }

    /**
     * "2025-03-05 08:00:00" gives "Mar 5"; a date_time not starting with yyyy-MM-dd is shown as
     * it is.
     */
    private String shortDate(String date_time) {
        try {
            // parse reads only as much of the string as the pattern needs, so the time part after
            // the date is ignored.
            return new SimpleDateFormat("MMM d", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date_time));
        } catch (ParseException e) {
            return date_time;
        }
    }
}
