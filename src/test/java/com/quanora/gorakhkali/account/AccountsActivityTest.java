package com.quanora.gorakhkali.account;

import static com.quanora.gorakhkali.Screens.fragment;
import static com.quanora.gorakhkali.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AccountsActivityTest extends AppTest {

    @Test
    public void showsTheAccountsMessagesAndUpCloses() throws Exception {
        startServer();
        signIn();
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        assertEquals("Accounts", accounts.getSupportActionBar().getTitle());

        RecyclerView list = accounts.findViewById(R.id.recyclerView_chat);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Fee due for Chaitra.",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_received_text)).getText().toString());

        shadowOf(accounts).clickMenuItem(android.R.id.home);
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void failedLoadsSayWhyAndStopTheSpinner() throws Exception {
        signIn();
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        assertEquals("No Internet Connection.", snackbar(accounts));

        answerEverythingWith(401, "{}");
        SwipeRefreshLayout swipe = accounts.findViewById(R.id.swipe_inbox_message);
        swipe.setRefreshing(true);
        fragment(accounts, AccountMessageFragment.class).downloadData();
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void aBadItemIsReportedAndRefreshesKeepTheRowsOnce() throws Exception {
        startServer();
        synchronized (server.data()) {
            server.data().getJSONArray("students").getJSONObject(0).getJSONArray("accounts")
                    .put(new JSONObject().put("from", "t9"));
        }
        signIn();
        long threads = volleyThreads();
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        assertEquals("Unable to fetch data from the server.", snackbar(accounts));
        RecyclerView list = accounts.findViewById(R.id.recyclerView_chat);
        assertEquals(1, list.getAdapter().getItemCount());

        fragment(accounts, AccountMessageFragment.class).downloadData();
        fragment(accounts, AccountMessageFragment.class).downloadData();
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> ShadowLog.getLogsForTag("respon personal msg").size() == 3);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(volleyThreads() - threads <= 4);
    }
}
