/*
 * Loads a list of resources from the server and shows them as a scrolling list, with a panel for
 * when there is nothing to show. The screen fetches on start if a network is present, and again on
 * a swipe-down or on the refresh menu item. Every fetch goes through prepareResourceData, which
 * sends a Volley GET request. Its reply handler parses the JSON into ResourceModel objects and
 * hands them to ResourceAdapter. The reply and error handlers also switch the progress bar, the
 * list, the no-data panel and the swipe spinner between their states. Back and Up both lead to
 * NavActivity or Activity_Accounts, depending on whether the local database holds logged-in
 * accounts, and then close this screen.
 */
package com.quanora.gorakhkali.resource;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.ConnectionManager;
import com.quanora.gorakhkali.helper.VolleyManager;
import com.quanora.gorakhkali.navigation.Activity_Accounts;
import com.quanora.gorakhkali.navigation.NavActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ResourceAdapter resourceAdapter;
    SwipeRefreshLayout swiper;
    ConnectionManager connectionManager;
    ProgressBar progressBar;
    nBulletinDatabase db;
    TextView dataNotAvailable;
    LinearLayout no_data;
    //server url
    String URL = Config.BASE_URL + "resource?api_key=" + Config.API_TOKEN;

    /**
     * Shared by every fetch: a successful reply clears it and refills it, and the same list object
     * is then given to each new adapter.
     */
    private List<ResourceModel> resourceModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Resources");


        connectionManager = new ConnectionManager(this);
        no_data = findViewById(R.id.linear_no_resource);
        db = nBulletinDatabase.getInstance(getApplicationContext());
        recyclerView = findViewById(R.id.recycler_view_resource);
        swiper = findViewById(R.id.swipe_resource);
        progressBar = findViewById(R.id.progress_resource);
        dataNotAvailable = findViewById(R.id.noDataAvailable);

        // On a first start while offline, no request is sent: the spinner is hidden and only the
        // no-data panel with its message stays visible.
        if(connectionManager.isNetworkConnected()){
            prepareResourceData();
        }else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            dataNotAvailable.setText("NO DATA FOUND");
        }


        /**
         * Swipe refresh layout
         */
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped by the reply or error handler. When offline, it is stopped
                // below instead.
                swiper.setRefreshing(true);
                if(connectionManager.isNetworkConnected()){
                    prepareResourceData();
                }else {
                    swiper.setRefreshing(false);
                    Snackbar.make(swiper, "No Internet Connection", Snackbar.LENGTH_SHORT)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry calls the fetch straight away without checking the
                                    // connection again; if it fails, the error listener below
                                    // reports it.
                                    prepareResourceData();
                                }
                            }).show();
                }
            }
        });
    }

    private void prepareResourceData() {
        // the api key is left out of the log
        Log.e("Resource_Url", Config.BASE_URL + "resource");
        // Volley delivers both the reply listener and the error listener on the main thread, so
        // they can change views directly.
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If this parse throws, the catch below stops the spinners and says so. The list
                    // is not cleared.
                    JSONObject JSONResult = new JSONObject(response);
                    resourceModelList.clear();
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A missing "resource" key, or an entry without one of the four fields read
                    // below, throws here. Control then goes to the catch, and the list keeps only
                    // the entries added before the failure.
                    JSONArray jsonArray = JSONResult.getJSONArray("resource");

                    for (int model = 0; model < jsonArray.length(); model++) {
                        JSONObject modelResult = jsonArray.getJSONObject(model);
                        String re_id = modelResult.getString("id");
                        String title = modelResult.getString("title");
                        String url = modelResult.getString("url");
                        String date_time = modelResult.getString("updated_at");
                        ResourceModel resourceModel = new ResourceModel(re_id,title,url,date_time);
                        resourceModelList.add(resourceModel);
                    }

                    // An empty "resource" array reaches this branch and shows the no-data panel
                    // instead of the list.
                    if(resourceModelList.size() == 0){
                        swiper.setRefreshing(false);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }else{
                        swiper.setRefreshing(false);
                        no_data.setVisibility(View.GONE);
                        // Each successful reply sets a new adapter and layout manager rather than
                        // notifying the old adapter.
                        resourceAdapter = new ResourceAdapter(resourceModelList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(resourceAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    swiper.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Toast.makeText(ResourceActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinners stop and the list shows again. Timeouts and lost connections offer
                // Retry; any other error is reported as a server error.
                swiper.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The error type decides the message: a timeout gives a long Snackbar with Retry,
                // a missing connection gives a short one with Retry, and anything else gives a
                // "Server Error" toast.
                if (error instanceof TimeoutError) {
                    Snackbar.make(swiper, "Time Out Error", Snackbar.LENGTH_LONG)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    prepareResourceData();
                                }
                            }).show();

                } else if (error instanceof NoConnectionError) {
                    Snackbar.make(swiper, "No Internet Connection", Snackbar.LENGTH_SHORT)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    prepareResourceData();
                                }
                            }).show();
                } else {
                    Toast.makeText(ResourceActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The request goes to the queue held by the VolleyManager singleton, which is built with
        // the application context.
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu provides the refresh_view item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // With zero logged-in accounts the user goes to NavActivity, otherwise to
        // Activity_Accounts. FLAG_ACTIVITY_SINGLE_TOP reuses that screen if it is already on top,
        // and finish() removes this one from the back stack.
        if (db.getLoggedInAccounts().size() == 0) {
            Intent i = new Intent(this, NavActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } else {
            Intent i = new Intent(ResourceActivity.this, Activity_Accounts.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow follows the same routing as onBackPressed.
        if (id == android.R.id.home) {
            if (db.getLoggedInAccounts().size() == 0) {
                Intent intent = new Intent(this, NavActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                Intent i = new Intent(this, Activity_Accounts.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
            finish();
        }

        // The list is hidden and the spinner shown before the fetch. The reply or error handler
        // makes the list visible again.
        if (id == R.id.refresh_view) {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if(connectionManager.isNetworkConnected()){
                no_data.setVisibility(View.GONE);
                prepareResourceData();
            }else {
                no_data.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Snackbar.make(swiper, "No Internet Connection", Snackbar.LENGTH_SHORT)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                prepareResourceData();
                            }
                        }).show();
            }
        }
        // Every item id, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the saved user cid from shared preferences.
     */
    public String getSavedToken() {
        // Returns null when no "cid" value has been stored in the "UserCid" preferences.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("UserCid", Context.MODE_PRIVATE);
        return sharedPreferences.getString("cid", null);
    }
}
