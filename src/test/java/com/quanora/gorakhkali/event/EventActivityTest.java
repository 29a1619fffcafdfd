/*
 * Tests EventActivity's month view of events. When a server reply arrives it replaces the stored
 * events, and without a network or on an error reply the stored ones are shown. The test rewrites
 * the server's event dates relative to today so the screen's current month and the following month
 * each have one event. The previous and next buttons step through months, and back leads to the
 * account home when one is signed in.
 */
package com.quanora.gorakhkali.event;

import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.event.util.EventModel;
import com.quanora.gorakhkali.navigation.Activity_Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EventActivityTest extends AppTest {

    /**
     * English names keep the expected month strings independent of the machine's default locale.
     */
    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Lays the list out in a fixed box so its rows exist before they are read.
     */
    private static RecyclerView list(EventActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Stores one all-day event dated today, so screens that keep stored events have a row to show.
     */
    private void storeEventToday() {
        EventModel model = new EventModel();
        model.setTitle("Stored event");
        model.setDate(format("yyyy-MM-dd", Calendar.getInstance()));
        model.setMonthYear(format("yyyy-MM", Calendar.getInstance()));
        model.setIs_all_day(1);
        model.setBackground_color("#3f51b5");
        db().addEvent(model);
    }

    @Test
    public void replacesTheStoredEventsAndShowsOneMonthAtATime() throws Exception {
        startServer();
        Calendar today = Calendar.getInstance();
        Calendar nextMonth = (Calendar) today.clone();
        // Setting the day to 1 before adding a month always lands inside the next month, for
        // example 2025-03-31 becomes 2025-03-01 and then 2025-04-01.
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        synchronized (server.data()) {
            // The server's first event moves to the next month and its second to today.
            server.data().getJSONArray("event").getJSONObject(0).put("date", format("yyyy-MM-dd", nextMonth));
            server.data().getJSONArray("event").getJSONObject(1).put("date", format("yyyy-MM-dd", today));
        }
        storeEventToday();
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        // The adapter is set only after loading ends, so the wait marks the point where the reply
        // has been handled.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_list)).getAdapter() != null);

        // Only the server's two events remain, so the event stored at 440 was replaced rather than
        // kept alongside them.
        assertEquals(2, db().getAllEvents().size());
        assertEquals(format("MMMM yyyy", today), text(activity.getWindow().getDecorView(), R.id.month_event));
        View row = list(activity).getChildAt(0);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(format("dd MMM", today), text(row, R.id.date_event));
        assertEquals("Holi", text(row, R.id.title_event));
        assertEquals("All day", text(row, R.id.time_event));
        // Today's row is the server's event, with the server's colour, not the stored event's
        // "#3f51b5".
        assertEquals(Color.parseColor("#e91e63"), ((ColorDrawable) row.getBackground()).getColor());

        // The next month shows the other server event with its start and end times instead of "All
        // day".
        activity.findViewById(R.id.next_month).performClick();
        assertEquals(format("MMMM yyyy", nextMonth), text(activity.getWindow().getDecorView(), R.id.month_event));
        row = list(activity).getChildAt(0);
        assertEquals("Sports week", text(row, R.id.title_event));
        assertEquals("10:00 - 16:00", text(row, R.id.time_event));

        // Two steps back from the next month reach the month before today, which has no events, so
        // the empty view is shown.
        activity.findViewById(R.id.previous_month).performClick();
        activity.findViewById(R.id.previous_month).performClick();
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_list).getVisibility());
    }

    @Test
    public void offlineShowsTheStoredEvents() {
        storeEventToday();
        // A null active network makes the app treat itself as offline, so no request is made.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        // Running the main looper lets work the activity posted during setup finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Stored event", text(list(activity).getChildAt(0), R.id.title_event));
    }

    @Test
    public void serverErrorReplyKeepsTheStoredEvents() throws Exception {
        startServer();
        synchronized (server.data()) {
            // A server key that differs from the app's makes the server reply with an error. Its
            // message appears as a toast and the stored event stays listed.
            server.data().put("api_key", "another-key");
        }
        storeEventToday();
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid api key.", ShadowToast.getTextOfLatestToast());
        assertEquals("Stored event", text(list(activity).getChildAt(0), R.id.title_event));
    }

    @Test
    public void backWithAccountOpensAccountHome() {
        signIn();
        // The activity starts offline, so back is tested without a request in flight.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        EventActivity activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(Activity_Accounts.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
