/*
 * Loads the school's events from the server into the local database and lists those of one month,
 * chosen by a calendar that the previous and next buttons shift. loadEvents either sends the
 * request (prepareEventData) or goes straight to showEvents. Both the success and the error
 * callback end in showEvents, which reads the month's events back from the database, so the list
 * is always drawn from storage rather than from the response. The calendar field is the shared
 * state linking the buttons, refreshes and display.
 */
package com.quanora.gorakhkali.event;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.quanora.gorakhkali.event.util.EventModel;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.ConnectionManager;
import com.quanora.gorakhkali.helper.VolleyManager;
import com.quanora.gorakhkali.navigation.Activity_Accounts;
import com.quanora.gorakhkali.navigation.NavActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The school's events, one month at a time (this month first). A fetch replaces the stored events;
 * offline or on a failed request the stored ones are shown.
 */
public class EventActivity extends AppCompatActivity {
    nBulletinDatabase db;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe;
    ProgressBar progressBar;
    TextView no_data, month;
    ConnectionManager connectionManager;
    /**
     * Starts at the current date and survives refreshes; only the month buttons move it, so a pull
     * to refresh reloads the month already on screen.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * The URL carries no month, so filtering by month happens only locally, in showEvents.
     */
    String final_URL = Config.BASE_URL + "event?api_key=" + Config.API_TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Events");
        db = nBulletinDatabase.getInstance(getApplicationContext());
        connectionManager = new ConnectionManager(this);

        recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        swipe = findViewById(R.id.swipe_list);
        progressBar = findViewById(R.id.progress_list);
        no_data = findViewById(R.id.no_data_list);
        no_data.setText("No events this month");
        month = findViewById(R.id.month_event);

        Button previous = findViewById(R.id.previous_month);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries into the year, so stepping back from January shows December
                // of the year before; only stored events are reread and no request is made.
                calendar.add(Calendar.MONTH, -1);
                showEvents();
            }
        });
        Button next = findViewById(R.id.next_month);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, 1);
                showEvents();
            }
        });
        // A pull to refresh refetches from the server and keeps the month that is shown.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEvents();
            }
        });
        // The first load runs on creation; the progress bar stays visible until showEvents hides
        // it.
        loadEvents();
    }

    private void loadEvents() {
        // Offline, the stored events are shown at once and Retry reruns this whole check, so a
        // fetch happens once the connection is back.
        if (connectionManager.isNetworkConnected()) {
            prepareEventData();
        } else {
            showEvents();
            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadEvents();
                        }
                    }).show();
        }
    }

    /**
     * Expects an "event" array whose dates are yyyy-MM-dd; the stored events are replaced only
     * once the array is read.
     */
    private void prepareEventData() {
        // Volley delivers both callbacks on the main thread, so they can update views and call the
        // database helper directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, final_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean gives false when "error" is missing, so a reply without
                            // that key is treated as a success.
                            if (jsonObject.optBoolean("error")) {
                                Toast.makeText(EventActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray data = jsonObject.getJSONArray("event");
                                // Everything stored is dropped before inserting, so events removed
                                // on the server also disappear locally.
                                db.deleteEvent();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    EventModel model = new EventModel();
                                    model.setEventId(object.getInt("id"));
                                    model.setTitle(object.getString("title"));
                                    model.setDate(object.getString("date"));
                                    // For a date in yyyy-MM-dd form the first seven characters are
                                    // the year and month, the same "yyyy-MM" key showEvents
                                    // formats from the calendar; this is how an event is found for
                                    // its month.
                                    model.setMonthYear(model.getDate().substring(0, 7));
                                    model.setStart_time(object.getString("start_time"));
                                    model.setEnd_time(object.getString("end_time"));
                                    // Kept as an int; the adapter treats only 1 as all day.
                                    model.setIs_all_day(object.getInt("all_day"));
                                    model.setBackground_color(object.getString("background"));
                                    // optString lets description be absent, while a missing
                                    // required field throws JSONException, which stops the loop
                                    // after the events already added.
                                    model.setDescription(object.optString("description"));
                                    db.addEvent(model);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on success, on a server-reported error and after a parse
                        // failure, so the spinner stops and the list shows whatever is stored.
                        showEvents();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server failure the stored events are still shown; other
                        // VolleyError kinds, such as a timeout, show no message.
                        showEvents();
                        if (error instanceof NoConnectionError) {
                            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(EventActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The shared queue runs the request off the main thread.
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Shows the stored events of the calendar's month under the month's name.
     */
    private void showEvents() {
        // Locale.ENGLISH keeps month names and digits independent of the device language, so the
        // "yyyy-MM" key matches the one cut from the server's dates.
        month.setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(calendar.getTime()));
        List<EventModel> eventList = db.getEvents(new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(calendar.getTime()));
        // Clears both the pull indicator and the first-load progress bar, whichever is showing.
        swipe.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        no_data.setVisibility(eventList.size() == 0 ? View.VISIBLE : View.GONE);
        // A new adapter is built on every call rather than updating the old one.
        recyclerView.setAdapter(new EventAdapter(eventList));
    }

    /**
     * Up and back go to NavActivity when no account is logged in, otherwise to Activity_Accounts.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, db.getLoggedInAccounts().size() == 0 ? NavActivity.class : Activity_Accounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the fixed list read by showEvents; the list is not changed after construction, so no
     * change notifications are needed.
     */
    class EventAdapter extends RecyclerView.Adapter<EventAdapter.MyViewHolder> {
        List<EventModel> eventList;

        EventAdapter(List<EventModel> eventList) {
            this.eventList = eventList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false));
        }

        /**
         * The date shows as "10 Mar"; the row takes the event's background colour.
         */
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            EventModel model = eventList.get(position);
            try {
                // Reparses the stored yyyy-MM-dd date for display; a date that does not parse is
                // shown as stored.
                holder.date.setText(new SimpleDateFormat("dd MMM", Locale.ENGLISH)
                        .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(model.getDate())));
            } catch (ParseException e) {
                holder.date.setText(model.getDate());
            }
            holder.title.setText(model.getTitle());
            // Only is_all_day == 1 hides the times; any other value shows start and end joined by
            // " - ".
            holder.time.setText(model.getIs_all_day() == 1 ? "All day" : model.getStart_time() + " - " + model.getEnd_time());
            // parseColor needs a form such as "#RRGGBB" or a named colour; the stored value is
            // passed unchanged.
            holder.itemView.setBackgroundColor(Color.parseColor(model.getBackground_color()));
        }

        @Override
        public int getItemCount() {
            return eventList.size();
        }

        /**
         * Caches the three text views once per holder so binding avoids repeated findViewById
         * calls.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView date, title, time;

            MyViewHolder(View view) {
                super(view);
                date = view.findViewById(R.id.date_event);
                title = view.findViewById(R.id.title_event);
                time = view.findViewById(R.id.time_event);
            }
        }
    }
}
