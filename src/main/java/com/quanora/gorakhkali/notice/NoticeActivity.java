/*
 * Lists the stored notices and keeps the notice table in step with the server. onCreate, each
 * swipe and each Retry call loadNotice, which either queues a Volley GET through prepareNoticeData
 * or, when offline, redraws from the database at once. Every reply path (success, unparsable JSON
 * or a network error) ends in showNotice, which clears the spinners and builds a new adapter from
 * nBulletinDatabase. Tapping a row opens a dialog and writes status "1" before redrawing, so the
 * row's title drops its bold.
 */
package com.quanora.gorakhkali.notice;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the school's notices into the database and always shows the database's copy, newest
 * first, so offline or on a failed request the stored notices remain. Unread notices are bold.
 */
public class NoticeActivity extends AppCompatActivity {
    nBulletinDatabase db;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe;
    ProgressBar progressBar;
    TextView no_data;
    ConnectionManager connectionManager;
    /**
     * Built once per instance from Config, with the api key carried in the query string.
     */
    String final_URL = Config.BASE_URL + "notice?api_key=" + Config.API_TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Notices");
        db = nBulletinDatabase.getInstance(getApplicationContext());
        connectionManager = new ConnectionManager(this);

        recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        swipe = findViewById(R.id.swipe_list);
        progressBar = findViewById(R.id.progress_list);
        no_data = findViewById(R.id.no_data_list);
        // Text for the empty-list label; showNotice makes it visible only when the table has no
        // rows.
        no_data.setText("No notices");

        // A swipe goes through loadNotice, so connectivity is checked again each time; showNotice
        // is what stops the spinner.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotice();
            }
        });
        // First load; progressBar stays visible until showNotice hides it on whichever path
        // finishes.
        loadNotice();
    }

    private void loadNotice() {
        // Offline, the stored rows are shown immediately and no request is queued; Retry re-enters
        // loadNotice and so checks the connection again.
        if (connectionManager.isNetworkConnected()) {
            prepareNoticeData();
        } else {
            showNotice();
            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadNotice();
                        }
                    }).show();
        }
    }

    /**
     * A notice already stored is updated in place, which keeps its read status; a new one is added
     * unread.
     */
    private void prepareNoticeData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, final_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean yields false when "error" is absent, so a reply without
                            // that key is treated as a success.
                            if (jsonObject.optBoolean("error")) {
                                Toast.makeText(NoticeActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray data = jsonObject.getJSONArray("notice");
                                // A JSONException on any item jumps to the catch, so items before
                                // it stay stored and the rest are skipped. For example, with three
                                // items where the second lacks "message", only the first is
                                // written.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    NoticeModel model = new NoticeModel();
                                    model.setId(object.getString("id"));
                                    model.setTitle(object.getString("title"));
                                    model.setMessage(object.getString("message"));
                                    model.setDate_time(object.getString("date_time"));
                                    model.setStatus("0");
                                    // A result of 0 is taken to mean that no stored row has this
                                    // id, so only then is the notice inserted; fetching the same
                                    // id again never adds a second row.
                                    if (db.updateNotice(model, model.getId()) == 0) {
                                        db.addNotice(model);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This call sits outside the try, so a malformed body still stops the
                        // spinner and shows the stored rows.
                        showNotice();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any error other than the two handled below, such as a timeout, only
                        // redraws the stored data and shows no message.
                        showNotice();
                        if (error instanceof NoConnectionError) {
                            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(NoticeActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void showNotice() {
        // The whole table is read on each call, and a new adapter replaces the old one instead of
        // notifying it.
        List<NoticeModel> noticeList = db.getNotice();
        swipe.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        no_data.setVisibility(noticeList.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new NoticeAdapter(noticeList));
    }

    private void openNotice(NoticeModel model) {
        // The message is rendered as HTML in compact mode; the dialog has no callback, so closing
        // it changes nothing.
        new AlertDialog.Builder(this)
                .setTitle(model.getTitle())
                .setMessage(HtmlCompat.fromHtml(model.getMessage(), HtmlCompat.FROM_HTML_MODE_COMPACT))
                .setPositiveButton("OK", null)
                .show();
        // The two-argument overload writes only the status for this id; the redraw that follows
        // happens while the dialog is still open.
        db.updateNotice(model.getId(), "1");
        showNotice();
    }

    /**
     * Up and back go to NavActivity when no account is logged in, otherwise to Activity_Accounts.
     */
    @Override
    public void onBackPressed() {
        // The target is chosen at each back press from the count of logged-in accounts: 0 leads to
        // NavActivity, 1 or more to Activity_Accounts.
        Intent intent = new Intent(this, db.getLoggedInAccounts().size() == 0 ? NavActivity.class : Activity_Accounts.class);
        // SINGLE_TOP reuses the target if it is already at the top of the stack, and finish
        // removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow delegates to onBackPressed, so up and back always route the same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class, so each row's click can call the activity's openNotice.
     */
    class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {
        List<NoticeModel> noticeList;

        NoticeAdapter(List<NoticeModel> noticeList) {
            this.noticeList = noticeList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notice, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final NoticeModel model = noticeList.get(position);
            holder.title.setText(model.getTitle());
            // Comparing with "1".equals treats a null status as unread, so that row is drawn bold.
            holder.title.setTypeface(null, "1".equals(model.getStatus()) ? Typeface.NORMAL : Typeface.BOLD);
            holder.date.setText(model.getDate_time());
            // The listener is set again on every bind because holders are recycled; it captures
            // this position's model.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotice(model);
                }
            });
        }

        @Override
        public int getItemCount() {
            return noticeList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title, date;

            MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title_notice);
                date = view.findViewById(R.id.date_notice);
            }
        }
    }
}
