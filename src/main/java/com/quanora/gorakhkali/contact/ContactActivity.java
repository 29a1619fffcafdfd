/*
 * Shows a contact directory fetched from the server with Volley and mirrors it into the local
 * database, so the stored copy can be shown offline or after a failed request. onCreate,
 * pull-to-refresh, the refresh menu item and every Snackbar Retry all route to prepareContactData
 * when a network is reported, or to offlineData otherwise. prepareContactData parses the "contact"
 * array into ContactModel items and writes each one to the database with a 1-based order.
 * offlineData rebuilds the adapter from db.getContacts(). Back and up navigation go to NavActivity
 * when no account is logged in, otherwise to Activity_Accounts, and then finish this screen.
 */
package com.quanora.gorakhkali.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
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

public class ContactActivity extends AppCompatActivity {
    nBulletinDatabase db;
    private RecyclerView recyclerView;
    List<ContactModel> contactModelList = new ArrayList<>();
    ContactAdapter contactAdapter;
    ProgressBar progressBar;
    SwipeRefreshLayout swipe;
    /**
     * Overwritten by each parsed item, so after a reply they hold the last item's values; data
     * ends up holding the last image_thumb.
     */
    String id,name,designation,email,contact,data;
    LinearLayout no_data;
    int spancount = 2;
    int spacing = 20;
    boolean includeEdge = true;
    /**
     * The 1-based position of the item in the server array.
     */
    int order;
    ConnectionManager connectionManager;
    /**
     * Built once, when the activity object is constructed, from the Config base URL and token.
     */
    String final_URL = Config.BASE_URL + "contact?api_key=" + Config.API_TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Contacts");
        // A shared instance obtained with the application context.
        db = nBulletinDatabase.getInstance(getApplicationContext());
        connectionManager = new ConnectionManager(this);

        no_data = findViewById(R.id.contact_no_data);

        recyclerView = findViewById(R.id.recycler_view_contact);
        // The adapter set on this view is replaced on each load instead of being updated in place.
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        swipe = findViewById(R.id.swipe_contact);
        progressBar = findViewById(R.id.progress_contact);

        // prepareContactData deletes the stored contacts when the reply arrives, so its rows replace
        // the old copy instead of adding to it, and a failed request still has the copy to show.
        // Offline, the stored copy is shown.
        if (connectionManager.isNetworkConnected()) {
            prepareContactData();
        } else {
            offlineData();
            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prepareContactData();
                        }
                    }).show();
        }

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped later by prepareContactData's response handling or by
                // offlineData, whichever path runs.
                swipe.setRefreshing(true);
                if (connectionManager.isNetworkConnected()) {
                    prepareContactData();
                } else {
                    offlineData();
                    Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    prepareContactData();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Queues a GET on the shared VolleyManager queue. Volley delivers both callbacks on the main
     * thread, so the views can be touched directly. A parse failure or a network error both end in
     * offlineData.
     */
    private void prepareContactData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, final_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Cleared first so that a reply replaces the list on screen instead of
                            // extending it.
                            contactModelList.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws before deleteContact when the key is missing, so
                            // in that case the stored contacts survive for the catch block to
                            // show.
                            JSONArray data = jsonObject.getJSONArray("contact");
                            db.deleteContact();

                            // A missing required field throws and stops the loop; items read
                            // before it remain in the database and the catch shows them.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                id = object.getString("id");
                                name = object.getString("name");
                                // optString yields an empty string for a missing key, so
                                // designation and email may be absent; id, name, contact and
                                // image_thumb must be present.
                                designation = object.optString("designation");
                                email = object.optString("email");
                                contact = object.getString("contact");
                                // For example, the third array entry (i = 2) gets order 3.
                                order = i+1;
                                String image = object.getString("image_thumb");
                                ContactActivity.this.data = image;

                                contactModelList.add(new ContactModel(id,name,designation,contact,email,image,order));
                                // A separate ContactModel instance is built for the database row.
                                db.addContact(new ContactModel(id,name,designation,contact,email,image,order));
                            }

                            // An empty array leaves the database already cleared, so the no-data
                            // panel is shown instead of an empty list.
                            if (contactModelList.size() == 0) {
                                swipe.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            } else {
                                swipe.setRefreshing(false);
                                contactAdapter = new ContactAdapter(contactModelList, ContactActivity.this);
                                recyclerView.setAdapter(contactAdapter);
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            offlineData();
                            Toast.makeText(ContactActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The stored copy is shown first for every error. Only NoConnectionError
                        // and ServerError add a message; other error types show just the stored
                        // data.
                        offlineData();
                        if (error instanceof NoConnectionError) {
                            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG)
                                    .setAction("Retry", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            prepareContactData();
                                        }
                                    }).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(ContactActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Rebuilds the screen from the database exactly as offlineData does.
     */
    public void onlineData() {
        swipe.setRefreshing(false);
        contactModelList = db.getContacts();
        contactAdapter = new ContactAdapter(contactModelList, ContactActivity.this);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        contactAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(contactAdapter);
    }

    public void offlineData() {
        swipe.setRefreshing(false);
        // Replaces the list field with the database's list, so a later prepareContactData clears
        // and refills that list object.
        contactModelList = db.getContacts();
        contactAdapter = new ContactAdapter(contactModelList, ContactActivity.this);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        contactAdapter.notifyDataSetChanged();
        // Setting a fresh adapter makes the RecyclerView bind from the new list.
        recyclerView.setAdapter(contactAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    public void onBackPressed() {
        // The number of logged-in accounts decides which screen back navigation returns to.
        if (db.getLoggedInAccounts().size() == 0) {
            Intent intent = new Intent(this, NavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, Activity_Accounts.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Finishing removes this screen, so the destination opened above becomes the visible one.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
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
        // Hides the list and shows the progress bar until a load path restores them.
        if (id == R.id.refresh_view) {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (connectionManager.isNetworkConnected()) {
                // Unlike pull-to-refresh, this deletes the stored contacts before the request is
                // sent.
                db.deleteContact();
                prepareContactData();
            } else {
                offlineData();
                Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                prepareContactData();
                            }
                        }).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the "cid" entry from the private "UserCid" preferences file.
     */
    private String getSavedToken() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("UserCid",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("cid", String.valueOf(sharedPreferences));
    }
}
