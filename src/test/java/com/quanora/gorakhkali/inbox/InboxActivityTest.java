/*
 * Tests InboxActivity's two tabs, PersonalMessageFragment and GroupMessageFragment. Each tab loads
 * its messages from the server through Volley and stores them in the database. The helpers find a
 * tab's list, wait for its first row, and wait until Volley has no requests in flight before
 * letting the shown Snackbars time out. The tests cover unknown tokens, failed loads, a malformed
 * message, and repeated refreshes sharing one request queue.
 */
package com.quanora.gorakhkali.inbox;

import static com.quanora.gorakhkali.Screens.fragment;
import static com.quanora.gorakhkali.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.VolleyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Set;

public class InboxActivityTest extends AppTest {

    private static RecyclerView list(InboxActivity inbox, Class<? extends Fragment> tab) {
        // Each tab fragment is found by its class, and its list is read from that fragment's view.
        return fragment(inbox, tab).getView().findViewById(R.id.recyclerView_chat);
    }

    private static String firstMessage(RecyclerView list) {
        // Loading is asynchronous, so the helper waits for at least one row before laying the list
        // out in a fixed box.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_received_text)).getText().toString();
    }

    /**
     * Waits for Volley's replies, then lets the Snackbars they showed time out, so the next one shows at once:
     * Material holds a Snackbar that waits behind another only weakly, and a garbage collection can drop it unshown.
     */
    private void waitOutSnackbars() throws ReflectiveOperationException {
        // Volley keeps its unfinished requests in the private field mCurrentRequests, so
        // reflection is used to see when all replies have been handled.
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(requestQueue(VolleyManager.getInstance(app)));
        waitFor(() -> {
            // The set is read while holding its own lock, because request threads change it.
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
        // Ten seconds of idled main-looper time is enough for every shown Snackbar to time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void tabsShowTheAccountsPersonalAndGroupMessages() throws Exception {
        startServer();
        signIn();
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();

        TabLayout tabs = inbox.findViewById(R.id.tabs_inbox);
        assertEquals("Personal", tabs.getTabAt(0).getText().toString());
        assertEquals("Group", tabs.getTabAt(1).getText().toString());
        assertEquals("Bring your notebook.", firstMessage(list(inbox, PersonalMessageFragment.class)));
        assertEquals("Picnic on Saturday.", firstMessage(list(inbox, GroupMessageFragment.class)));
        // The messages are also saved: personal ones under kind 1 and group ones under kind 0 for
        // the signed-in token.
        assertEquals("Bring your notebook.", db().getInboxMessages(1, TOKEN).get(0).getMsg());
        assertEquals("Picnic on Saturday.", db().getInboxMessages(0, TOKEN).get(0).getMsg());
    }

    @Test
    public void unknownTokenShowsNoMessages() throws Exception {
        startServer();
        signIn();
        // The signed-in token is replaced with one the server does not know, before the inbox
        // opens.
        setToken("tok-unknown");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();

        // Both replies have arrived once each tab has logged under its tag. Only then can the
        // lists be checked for having no adapter or no rows.
        waitFor(() -> !ShadowLog.getLogsForTag("respon personal msg").isEmpty()
                && !ShadowLog.getLogsForTag("respon grup msg").isEmpty());
        for (Class<? extends Fragment> tab : List.of(PersonalMessageFragment.class, GroupMessageFragment.class)) {
            RecyclerView list = list(inbox, tab);
            assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        }
    }

    @Test
    public void failedLoadsSayWhyAndStopTheSpinner() throws Exception {
        signIn();
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        PersonalMessageFragment personal = fragment(inbox, PersonalMessageFragment.class);
        GroupMessageFragment group = fragment(inbox, GroupMessageFragment.class);
        // No server runs, so the inbox's own first loads have already shown Snackbars. Waiting
        // them out lets the next message show at once.
        waitOutSnackbars();
        personal.downloadData();
        assertEquals("No Internet Connection.", snackbar(inbox));

        // Every request now gets a 401 reply. Both spinners are turned on by hand and must be
        // switched off by the failed loads.
        answerEverythingWith(401, "{}");
        SwipeRefreshLayout personalSwipe = personal.getView().findViewById(R.id.swipe_inbox_message);
        SwipeRefreshLayout groupSwipe = group.getView().findViewById(R.id.swipe_inbox_message);
        personalSwipe.setRefreshing(true);
        groupSwipe.setRefreshing(true);
        personal.downloadData();
        group.downloadData();
        waitFor(() -> !personalSwipe.isRefreshing() && !groupSwipe.isRefreshing());
    }

    @Test
    public void aBadMessageIsReportedAndRefreshesShareOneQueue() throws Exception {
        startServer();
        synchronized (server.data()) {
            JSONObject ram = server.data().getJSONArray("students").getJSONObject(0);
            // A message with only a "from" field is added to the first student's messages. It must
            // raise the error Snackbar while the valid messages are still listed.
            ram.getJSONArray("messages").put(new JSONObject().put("from", "t9"));
        }
        signIn();
        // Volley threads are counted before the inbox opens, to show later that refreshes reuse
        // one queue.
        long threads = volleyThreads();
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        assertEquals("Unable to fetch data from the server.", snackbar(inbox));
        assertEquals("Bring your notebook.", firstMessage(list(inbox, PersonalMessageFragment.class)));
        assertEquals("Picnic on Saturday.", firstMessage(list(inbox, GroupMessageFragment.class)));

        waitOutSnackbars();
        synchronized (server.data()) {
            // The same bad entry is added to the group messages, so the group refresh reports the
            // error but keeps the group message.
            server.data().getJSONArray("students").getJSONObject(0).getJSONArray("group_messages")
                    .put(new JSONObject().put("from", "t9"));
        }
        fragment(inbox, GroupMessageFragment.class).downloadData();
        assertEquals("Unable to fetch data from the server.", snackbar(inbox));
        assertEquals("Picnic on Saturday.", firstMessage(list(inbox, GroupMessageFragment.class)));

        for (int i = 0; i < 3; i++) {
            fragment(inbox, PersonalMessageFragment.class).downloadData();
            fragment(inbox, GroupMessageFragment.class).downloadData();
        }
        // The group tag is logged once on opening, once at 799 and three times in the loop, 1 + 1
        // + 3 = 5, so the wait ends after the last refresh.
        waitFor(() -> ShadowLog.getLogsForTag("respon grup msg").size() == 5);
        // Eight loads in total add no more than four threads, because each refresh reuses the
        // queue that VolleyManager holds rather than starting its own.
        assertTrue(volleyThreads() - threads <= 4);
    }
}
