/*
 * Abstract base parameterized by the screen's activity class, the server list key and a log tag; a
 * subclass passes these to the constructor and implements reload, and both tests here then run
 * against that screen. The first test signs in with no server running, then answers every request
 * with 401 and waits for the refresh spinner to stop. The second appends a malformed item to the
 * student's list and checks the message, a row count that holds across two reloads, three logged
 * replies and a bound on new Volley threads.
 */
package com.quanora.gorakhkali;

import static com.quanora.gorakhkali.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Checks shared by the screens that host one message list: accounts, online classes and exams. */
public abstract class MessageScreenTest<A extends FragmentActivity> extends AppTest {
    private final Class<A> screen;
    private final String listKey;
    private final String logTag;

    /** listKey: the student's list in the server data; logTag: what the fragment logs for each reply. */
    protected MessageScreenTest(Class<A> screen, String listKey, String logTag) {
        this.screen = screen;
        this.listKey = listKey;
        this.logTag = logTag;
    }

    /** Fetches the list again, as a refresh does. */
    protected abstract void reload(A activity);

    @Test
    public void failedLoadsSayWhyAndStopTheSpinner() throws Exception {
        signIn();
        A activity = Robolectric.buildActivity(screen).setup().get();
        // No server is started yet, so the first load cannot connect.
        assertEquals("No Internet Connection.", snackbar(activity));

        answerEverythingWith(401, "{}");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_inbox_message);
        // The spinner is set by hand so the wait below proves the failure path clears it.
        swipe.setRefreshing(true);
        reload(activity);
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void aBadItemIsReportedAndRefreshesKeepTheRowsOnce() throws Exception {
        startServer();
        synchronized (server.data()) {
            // The appended item has only a "from" field, which the screen's parsing is expected to
            // reject.
            server.data().getJSONArray("students").getJSONObject(0).getJSONArray(listKey)
                    .put(new JSONObject().put("from", "t9"));
        }
        signIn();
        // Counted before the activity exists, so the difference below covers only threads started
        // by this screen.
        long threads = volleyThreads();
        A activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals("Unable to fetch data from the server.", snackbar(activity));
        RecyclerView list = activity.findViewById(R.id.recyclerView_chat);
        assertEquals(1, list.getAdapter().getItemCount());

        // Two back-to-back reloads; the row count is checked before and after their replies
        // arrive.
        reload(activity);
        reload(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        // Three logged replies: the first load plus the two reloads.
        waitFor(() -> ShadowLog.getLogsForTag(logTag).size() == 3);
        assertEquals(1, list.getAdapter().getItemCount());
        // Four is one request queue's worth of network threads, so the reloads must not each start
        // a new queue.
        assertTrue(volleyThreads() - threads <= 4);
    }
}
