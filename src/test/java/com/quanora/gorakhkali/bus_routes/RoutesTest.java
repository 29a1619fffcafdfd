/*
 * Tests the routes list and the route stops screen. Routes fetched from the sample server replace
 * the stored ones and open their stops. Offline or on an error reply the stored routes stay
 * listed. An empty reply shows the no-data view and clears the stored routes.
 */
package com.quanora.gorakhkali.bus_routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.bus_routes.RoutesActivity.Activity_Routes;
import com.quanora.gorakhkali.bus_routes.RoutesLocationActivity.Activity_RouteLocation;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RoutesTest extends AppTest {

    /**
     * Lays the list out at 480 by 800 on every call so its rows exist as child views for
     * getChildAt.
     */
    private static ListView routes(Activity activity) {
        ListView list = activity.findViewById(R.id.list_routes);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String row(ListView list, int position) {
        // Each row view is itself a TextView.
        return ((TextView) list.getChildAt(position)).getText().toString();
    }

    @Test
    public void routesAreFetchedStoredListedAndOpenTheirStops() throws Exception {
        startServer();
        // A stored route that the server's reply must replace, leaving one row.
        db().insertRouteData("Old route", 7);
        Activity_Routes activity = Robolectric.buildActivity(Activity_Routes.class).setup().get();
        // Both counts must reach 1: the adapter holds only the server's route, and layout has made
        // its single row.
        waitFor(() -> routes(activity).getCount() == 1 && routes(activity).getChildCount() == 1);
        ListView list = routes(activity);
        assertEquals("Route B", row(list, 0));

        // Clicking row 0 must pass route id 41 and the route's title to the stops screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = nextStarted();
        assertEquals(Activity_RouteLocation.class.getName(), next.getComponent().getClassName());
        assertEquals(41, next.getIntExtra("route_id", 0));
        Activity_RouteLocation stops = Robolectric.buildActivity(Activity_RouteLocation.class, next).setup().get();
        assertEquals("Route B", stops.getSupportActionBar().getTitle());
        RecyclerView stopList = stops.findViewById(R.id.recyclerView_routes_location);
        stopList.measure(0, 0);
        stopList.layout(0, 0, 480, 800);
        assertEquals(2, stopList.getAdapter().getItemCount());
        // A stop row shows its name, and latitude and longitude joined by a comma and a space.
        assertEquals("School", ((TextView) stopList.getChildAt(0).findViewById(R.id.tv_route_location)).getText().toString());
        assertEquals("27.72, 85.33", ((TextView) stopList.getChildAt(0).findViewById(R.id.tv_route_coordinates)).getText().toString());
    }

    @Test
    public void offlineTheStoredRoutesAreListed() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        db().insertRouteData("Route A", 7);
        Activity_Routes activity = Robolectric.buildActivity(Activity_Routes.class).setup().get();
        assertEquals("Route A", row(routes(activity), 0));
        // The Snackbar is read right after setup without waiting, so it must already be shown
        // during the offline start.
        TextView snackbar = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No Internet Connection", snackbar.getText().toString());
    }

    @Test
    public void errorReplyKeepsTheStoredRoutes() throws Exception {
        startServer();
        synchronized (server.data()) {
            // A different api_key on the server makes it reject the app's key; its message appears
            // as a toast.
            server.data().put("api_key", "another-key");
        }
        db().insertRouteData("Route A", 7);
        Activity_Routes activity = Robolectric.buildActivity(Activity_Routes.class).setup().get();
        waitFor(() -> "Invalid api key.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Route A", row(routes(activity), 0));
    }

    @Test
    public void emptyRouteListShowsNoData() throws Exception {
        startServer();
        synchronized (server.data()) {
            // An empty route array must show the no-data view and also delete the route stored
            // before the load.
            server.data().put("route", new JSONArray());
        }
        db().insertRouteData("Route A", 7);
        Activity_Routes activity = Robolectric.buildActivity(Activity_Routes.class).setup().get();
        View noData = activity.findViewById(R.id.tv_routes_list_null);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // try-with-resources closes the cursor after counting.
        try (Cursor stored = db().getAllRouteData()) {
            assertEquals(0, stored.getCount());
        }
    }
}
