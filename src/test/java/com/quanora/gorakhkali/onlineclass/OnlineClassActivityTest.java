package com.quanora.gorakhkali.onlineclass;

import static com.quanora.gorakhkali.Screens.fragment;
import static com.quanora.gorakhkali.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class OnlineClassActivityTest extends AppTest {

    @Test
    public void showsTheClassesAndTheButtonOpensTheLink() throws Exception {
        startServer();
        signIn();
        OnlineClassActivity classes = Robolectric.buildActivity(OnlineClassActivity.class).setup().get();

        RecyclerView list = classes.findViewById(R.id.recyclerView_chat);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Algebra", ((TextView) row.findViewById(R.id.tv_received_text)).getText().toString());
        assertEquals("Maths", ((TextView) row.findViewById(R.id.tv_subject)).getText().toString());

        row.findViewById(R.id.get_online_btn).performClick();
        Intent next = nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://meet.test.example/alg", next.getDataString());
    }

    @Test
    public void failedLoadsSayWhyAndStopTheSpinner() throws Exception {
        signIn();
        OnlineClassActivity classes = Robolectric.buildActivity(OnlineClassActivity.class).setup().get();
        assertEquals("No Internet Connection.", snackbar(classes));

        answerEverythingWith(401, "{}");
        SwipeRefreshLayout swipe = classes.findViewById(R.id.swipe_inbox_message);
        swipe.setRefreshing(true);
        fragment(classes, OnlineClassFragment.class).downloadData();
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void aBadItemIsReportedAndRefreshesKeepTheRowsOnce() throws Exception {
        startServer();
        synchronized (server.data()) {
            server.data().getJSONArray("students").getJSONObject(0).getJSONArray("onlineclasses")
                    .put(new JSONObject().put("from", "t9"));
        }
        signIn();
        long threads = volleyThreads();
        OnlineClassActivity classes = Robolectric.buildActivity(OnlineClassActivity.class).setup().get();
        assertEquals("Unable to fetch data from the server.", snackbar(classes));
        RecyclerView list = classes.findViewById(R.id.recyclerView_chat);
        assertEquals(1, list.getAdapter().getItemCount());

        fragment(classes, OnlineClassFragment.class).downloadData();
        fragment(classes, OnlineClassFragment.class).downloadData();
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> ShadowLog.getLogsForTag("respon personal msg").size() == 3);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(volleyThreads() - threads <= 4);
    }
}
