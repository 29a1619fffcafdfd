/*
 * Robolectric tests for the resource list screen, each building ResourceActivity fresh against the
 * test server's data or a changed network state. They cover a filled row with its date split over
 * two views and the VIEW intent a row sends. They also cover the no-data panel when offline or
 * when the list is missing, and the ending of the loading state after a 401 reply or a malformed
 * entry. The server's data object is edited inside a block synchronized on it, because requests
 * may be served on other threads while the test changes it.
 */
package com.quanora.gorakhkali.resource;

import static com.quanora.gorakhkali.Screens.laidOut;
import static com.quanora.gorakhkali.Screens.pull;
import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ResourceActivityTest extends AppTest {

    /**
     * setup() runs create, start, postCreate, resume and visible, so whatever the activity begins
     * in those callbacks has already started when this returns.
     */
    private ResourceActivity open() {
        return Robolectric.buildActivity(ResourceActivity.class).setup().get();
    }

    @Test
    public void showsResourcesWithTheirDateAndOpensTheUrl() throws Exception {
        startServer();
        RecyclerView list = open().findViewById(R.id.recycler_view_resource);
        // A non-null adapter is taken as the point where the list has been filled, and only then
        // are rows laid out and read.
        waitFor(() -> list.getAdapter() != null);
        View row = laidOut(list).getChildAt(0);
        assertEquals("Syllabus", text(row, R.id.title_resource));
        // The row's date appears in two views, the day number alone and the month with the year.
        assertEquals("7", text(row, R.id.date_number_resource));
        assertEquals("Feb, 2025", text(row, R.id.date_resource));

        row.findViewById(R.id.cv_resource).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://test.example/syllabus.pdf", open.getDataString());
    }

    @Test
    public void offlineShowsTheNoDataPanel() {
        // With no active network the no-data panel is expected straight away, so no server is
        // started for this test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ResourceActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_no_resource).getVisibility());
        assertEquals("NO DATA FOUND", text(activity, R.id.noDataAvailable));
    }

    @Test
    public void emptyListShowsTheNoDataPanel() throws Exception {
        startServer();
        // Removing the key, rather than emptying the array, still gives the app an empty list,
        // because the server answers a missing list with an empty JSONArray.
        synchronized (server.data()) {
            server.data().remove("resource");
        }
        ResourceActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.linear_no_resource).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_resource).getVisibility());
    }

    @Test
    public void failedRequestsEndTheLoadingAndSaySo() throws Exception {
        // Every request gets 401 with an empty JSON object. The refresh menu item is clicked, and
        // the test expects the progress bar gone, the list still visible and a "Server Error"
        // toast.
        answerEverythingWith(401, "{}");
        ResourceActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.refresh_view);
        waitFor(() -> activity.findViewById(R.id.progress_resource).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view_resource).getVisibility());
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadResourceEndsTheLoading() throws Exception {
        startServer();
        synchronized (server.data()) {
            // Appends an entry holding only an id, so that row has no title, url or updated_at;
            // the load must still end with the toast and a hidden progress bar.
            server.data().getJSONArray("resource").put(new JSONObject().put("id", "62"));
        }
        ResourceActivity activity = open();
        waitFor(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_resource).getVisibility());
    }

    @Test
    public void pullAfterAnOfflineStartShowsTheListAndKeepsAnUnreadableDate() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so that the same object can be restored once the
        // activity has started offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ResourceActivity activity = open();
        // The server starts only after the activity is open, so the pull to refresh below is the
        // first request that can succeed.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        startServer();
        synchronized (server.data()) {
            // An updated_at that is not a date, here "soon", is expected to appear unchanged in
            // the date view.
            server.data().getJSONArray("resource").getJSONObject(0).put("updated_at", "soon");
        }
        pull(activity.findViewById(R.id.swipe_resource));
        RecyclerView list = activity.findViewById(R.id.recycler_view_resource);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.linear_no_resource).getVisibility());
        assertEquals("soon", text(laidOut(list).getChildAt(0), R.id.date_resource));
    }
}
