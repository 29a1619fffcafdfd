/*
 * Shows one month of the active account's attendance at a time and refreshes the stored records
 * from the server. onCreate draws the current month from the database at once, then downloads when
 * a network is present. Each successful download deletes the account's records, inserts the new
 * days and redraws. The previous and next buttons only shift the shared month calendar and redraw
 * from the database, so paging makes no request.
 */
package com.quanora.gorakhkali.attendance;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.ConnectionManager;
import com.quanora.gorakhkali.helper.VolleyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The active account's attendance, one month at a time: present and absent counts and the absent
 * days. The server's records replace the stored ones; the screen always reads the database.
 */
public class AttendanceActivity extends AppCompatActivity {
    /**
     * Used as both the preferences file name and the key inside it; an empty token is used when
     * none is saved.
     */
    public static final String SP_NAME_API_TOKEN = "apiToken";
    nBulletinDatabase db;
    ConnectionManager connectionManager;
    String apiToken;
    /**
     * Starts at the current date, and the buttons shift it one month at a time. Calendar carries
     * the year, so December plus one month gives January of the next year.
     */
    Calendar month = Calendar.getInstance();
    TextView tv_month, tv_present, tv_absent;
    ListView list_absent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Attendance");
        db = nBulletinDatabase.getInstance(getApplicationContext());
        connectionManager = new ConnectionManager(this);
        apiToken = getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE).getString(SP_NAME_API_TOKEN, "");

        tv_month = findViewById(R.id.tv_attendance_month);
        tv_present = findViewById(R.id.tv_present);
        tv_absent = findViewById(R.id.tv_absent);
        list_absent = findViewById(R.id.list_absent_days);
        findViewById(R.id.btn_prev_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        findViewById(R.id.btn_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });

        // Drawn before the download so stored data shows offline and while the request runs.
        showMonth();
        if (connectionManager.isNetworkConnected()) {
            downloadData();
        } else {
            showRetry("No Internet Connection");
        }
    }

    private void downloadData() {
        String url = Config.BASE_URL + "student/attendance?api_token=" + apiToken;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when the key is missing, so a reply without "error"
                    // counts as success.
                    if (jsonObject.optBoolean("error")) {
                        Snackbar.make(list_absent, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    JSONArray array = jsonObject.getJSONArray("attendance");
                    // Runs only after the error check and after the attendance array is read, so
                    // an error reply or a reply without that array leaves the stored records as
                    // they were. A day missing its date or status stops the loop with the rows
                    // inserted so far kept, and the redraw is skipped.
                    db.deleteAttendance(apiToken);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject day = array.getJSONObject(i);
                        String date = day.getString("date");
                        // The month key is the first seven characters of the date, so a yyyy-MM-dd
                        // date is stored under its yyyy-MM part, the key showMonth asks for.
                        db.addAttendanceRecord(new AttendanceModel(date, date.substring(0, 7),
                                day.getString("status")), apiToken);
                    }
                    showMonth();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any other Volley failure, such as a timeout or an HTTP error status, is shown as
                // Server Error; both messages offer Retry.
                showRetry(error instanceof NoConnectionError ? "No Internet Connection" : "Server Error");
            }
        });
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void showRetry(String message) {
        // Retry calls downloadData again without rechecking the network; a second failure brings
        // back this same bar.
        Snackbar.make(list_absent, message, Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadData();
            }
        }).show();
    }

    /**
     * Fills the screen from the stored records of the shown month ("yyyy-MM").
     */
    private void showMonth() {
        // Locale.US keeps the digits in the same form as the stored key, whatever the device
        // locale.
        String monthYear = new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime());
        tv_month.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()));
        // Read by position: index 0 is the present count and index 1 the absent count.
        List<String> stats = db.getAttendanceStats(monthYear, apiToken);
        tv_present.setText("Present: " + stats.get(0));
        tv_absent.setText("Absent: " + stats.get(1));
        List<String> absentDays = new ArrayList<>();
        // Each returned record is listed by its date only; its status is not shown.
        for (AttendanceModel model : db.getAttendance(monthYear, apiToken)) {
            absentDays.add(model.getDate());
        }
        list_absent.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, absentDays));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
