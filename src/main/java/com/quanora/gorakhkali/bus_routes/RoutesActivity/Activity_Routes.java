/*
 * Keeps a local copy of the bus routes and their stops and lists the stored routes. With a
 * network, onCreate downloads the routes, replaces both stored tables and then lists from the
 * database. Offline, or when the request fails, it lists the copy already stored, and a missing
 * connection offers Retry. routeIds and routeTitles are filled together from one cursor, so a list
 * position finds the same route in both, and a tap passes that id and title to
 * Activity_RouteLocation.
 */
package com.quanora.gorakhkali.bus_routes.RoutesActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.bus_routes.RoutesLocationActivity.Activity_RouteLocation;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.ConnectionManager;
import com.quanora.gorakhkali.helper.VolleyManager;
import com.quanora.gorakhkali.navigation.Activity_Accounts;
import com.quanora.gorakhkali.navigation.NavActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the bus routes with their stops into the local database and lists the stored routes;
 * offline or on a failed request the stored copy is listed.
 */
public class Activity_Routes extends AppCompatActivity {
    nBulletinDatabase db;
    ListView listView;
    ProgressBar progressBar;
    ConnectionManager connectionManager;
    /**
     * Parallel to routeTitles, which is the adapter's data: index i in both lists is the same
     * route.
     */
    List<Integer> routeIds = new ArrayList<>();
    List<String> routeTitles = new ArrayList<>();
    /**
     * Built from the key in Config rather than an account token, so loading routes needs no
     * logged-in account.
     */
    String final_URL = Config.BASE_URL + "route?api_key=" + Config.API_TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Bus Routes");
        db = nBulletinDatabase.getInstance(getApplicationContext());
        connectionManager = new ConnectionManager(this);
        progressBar = findViewById(R.id.progress_routes);
        listView = findViewById(R.id.list_routes);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_Routes.this, Activity_RouteLocation.class);
                // The cast unboxes the Integer so the int overload of putExtra is chosen. Without
                // it the value would go in as a Serializable, and getIntExtra would return its
                // default.
                intent.putExtra("route_id", (int) routeIds.get(position));
                intent.putExtra("title", routeTitles.get(position));
                startActivity(intent);
            }
        });

        if (connectionManager.isNetworkConnected()) {
            prepareRoutesData();
        } else {
            // The stored routes are listed first so the screen is not empty while the Snackbar
            // offers Retry.
            showRoutes();
            showNoConnection();
        }
    }

    /**
     * Expects a "route" array, each item with id, title and a "location" array of name, latitude
     * and longitude. The stored routes and stops are replaced only when the reply is no error.
     */
    private void prepareRoutesData() {
        StringRequest request = new StringRequest(Request.Method.GET, final_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // An error reply only shows its message; the stored routes stay as
                            // they were and are listed below.
                            if (jsonObject.optBoolean("error")) {
                                Toast.makeText(Activity_Routes.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray routes = jsonObject.getJSONArray("route");
                                // Both tables are cleared before any insert. If parsing fails
                                // partway, the catch leaves the routes read so far, and showRoutes
                                // lists them.
                                db.deleteAllRouteData();
                                db.deleteAllRouteLocationData();
                                for (int i = 0; i < routes.length(); i++) {
                                    JSONObject route = routes.getJSONObject(i);
                                    int id = route.getInt("id");
                                    // The server's route id is stored with the title so the stops
                                    // inserted next can refer to it.
                                    db.insertRouteData(route.getString("title"), id);
                                    JSONArray locations = route.getJSONArray("location");
                                    for (int j = 0; j < locations.length(); j++) {
                                        JSONObject location = locations.getJSONObject(j);
                                        db.insertRouteLocationData(id, location.getString("name"),
                                                location.getDouble("latitude"), location.getDouble("longitude"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, an error reply and a parse failure alike, so the
                        // progress bar is hidden in each case.
                        showRoutes();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Listed before any message so the stored copy shows whatever the failure;
                        // other error kinds, such as timeouts, get no message.
                        showRoutes();
                        if (error instanceof NoConnectionError) {
                            showNoConnection();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(Activity_Routes.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Lists the stored routes; the no-data text shows when there are none.
     */
    private void showRoutes() {
        progressBar.setVisibility(View.GONE);
        // Cleared first because this runs again after each download or retry, and appending would
        // repeat every route.
        routeIds.clear();
        routeTitles.clear();
        // Columns: 0 id, 1 routeTitle.
        Cursor cursor = db.getAllRouteData();
        while (cursor.moveToNext()) {
            routeIds.add(cursor.getInt(0));
            routeTitles.add(cursor.getString(1));
        }
        cursor.close();
        // With no stored rows, the ListView hides itself and shows tv_routes_list_null instead.
        listView.setEmptyView(findViewById(R.id.tv_routes_list_null));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, routeTitles));
    }

    private void showNoConnection() {
        Snackbar.make(listView, "No Internet Connection", Snackbar.LENGTH_LONG)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests again without checking the network; a failure ends in
                        // onErrorResponse, which can show this bar again.
                        prepareRoutesData();
                    }
                }).show();
    }

    /**
     * Goes to NavActivity when no account is logged in, otherwise to Activity_Accounts; Up does
     * the same.
     */
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_SINGLE_TOP reuses the target if it is already on top rather than stacking
        // a copy, and finish removes this screen in both branches.
        if (db.getLoggedInAccounts().size() == 0) {
            Intent intent = new Intent(this, NavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, Activity_Accounts.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks Up as handled, so the superclass does not act on it as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
