/*
 * Loads on create and on every pull to refresh: with a network it requests the news and upserts
 * each item by id, and without one it draws the stored list and offers a retry. Every path,
 * whether success, parse failure, request error or offline, ends in showNews, which stops the
 * refresh spinner, hides the first-load progress bar, toggles the empty text and installs a new
 * adapter. Tapping a row shows its description as HTML in a dialog and marks it read. The list,
 * the dialog and the image tap all work from the same NewsModel rows read from the database.
 */
package com.quanora.gorakhkali.news;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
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
 * Fetches the school's news into the database and always shows the database's copy, newest first,
 * so offline or on a failed request the stored news remain. Unread items are bold; a tap on a news
 * image opens it in ImageViewerActivity.
 */
public class NewsActivity extends AppCompatActivity {
    nBulletinDatabase db;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe;
    ProgressBar progressBar;
    TextView no_data;
    ConnectionManager connectionManager;
    /**
     * Uses the app-wide key from Config rather than a student token.
     */
    String final_URL = Config.BASE_URL + "news?api_key=" + Config.API_TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("News");
        db = nBulletinDatabase.getInstance(getApplicationContext());
        connectionManager = new ConnectionManager(this);

        recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        swipe = findViewById(R.id.swipe_list);
        progressBar = findViewById(R.id.progress_list);
        no_data = findViewById(R.id.no_data_list);
        // The list layout is shared, so the empty text is set for this screen.
        no_data.setText("No news");

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNews();
            }
        });
        // The first load takes the same path as a refresh; the progress bar shows until showNews
        // hides it.
        loadNews();
    }

    private void loadNews() {
        // The check only decides whether to try; a request that still fails ends in the error
        // listener, which also draws the stored list.
        if (connectionManager.isNetworkConnected()) {
            prepareNewsData();
        } else {
            showNews();
            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry repeats the whole check, so a device still offline gets
                            // another snackbar.
                            loadNews();
                        }
                    }).show();
        }
    }

    /**
     * A news item already stored is updated in place, which keeps its read status; a new one is
     * added unread.
     */
    private void prepareNewsData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, final_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean reads a missing "error" as false, so a reply without the
                            // flag is parsed as news.
                            if (jsonObject.optBoolean("error")) {
                                Toast.makeText(NewsActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray data = jsonObject.getJSONArray("news");
                                // A missing field throws out of the loop; items already written
                                // stay stored and the list is still drawn after the catch.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    NewsModel model = new NewsModel();
                                    model.setId(object.getString("id"));
                                    model.setTitle(object.getString("title"));
                                    model.setDescription(object.getString("description"));
                                    model.setImage(object.getString("image"));
                                    model.setDate_time(object.getString("date_time"));
                                    // Every fetched item gets status 0, but by the rule above it
                                    // only takes effect on rows that are added.
                                    model.setStatus("0");
                                    // updateNews returns the count of changed rows, so 0 means the
                                    // id is new; on a first fetch every item is added.
                                    if (db.updateNews(model, model.getId()) == 0) {
                                        db.addNews(model);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try so the list is drawn even when parsing fails.
                        showNews();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showNews();
                        // Other failures, such as a timeout, redraw the stored list with no
                        // message.
                        if (error instanceof NoConnectionError) {
                            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(NewsActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void showNews() {
        List<NewsModel> newsList = db.getNews();
        // The whole table is read again and a new adapter replaces the old one, which also resets
        // the scroll position.
        swipe.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        no_data.setVisibility(newsList.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new NewsAdapter(newsList));
    }

    private void openNews(NewsModel model) {
        new AlertDialog.Builder(this)
                .setTitle(model.getTitle())
                .setMessage(HtmlCompat.fromHtml(model.getDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT))
                .setPositiveButton("OK", null)
                .show();
        // Status 1 is written as the dialog opens, not when it closes, and showNews redraws the
        // row in normal weight behind it.
        db.updateNews(model.getId(), "1");
        showNews();
    }

    /**
     * Up and back go to NavActivity when no account is logged in, otherwise to Activity_Accounts.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, db.getLoggedInAccounts().size() == 0 ? NavActivity.class : Activity_Accounts.class);
        // SINGLE_TOP reuses the target only when it is already on top; finish removes this screen
        // either way.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks Up as handled so the default handling is skipped.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, so bound rows can call openNews and use this activity for Glide and intents.
     */
    class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {
        List<NewsModel> newsList;

        NewsAdapter(List<NewsModel> newsList) {
            this.newsList = newsList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final NewsModel model = newsList.get(position);
            holder.title.setText(model.getTitle());
            // Any status other than "1", null included, shows bold; calling equals on the literal
            // avoids a null check.
            holder.title.setTypeface(null, "1".equals(model.getStatus()) ? Typeface.NORMAL : Typeface.BOLD);
            // The raw date_time is shown, not the shortened form the Dashboard uses.
            holder.date.setText(model.getDate_time());
            // Listeners are set on every bind because recycled holders must act on the item now
            // shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNews(model);
                }
            });
            // Bound to this activity, so Glide stops the load when the activity is destroyed.
            Glide.with(NewsActivity.this).load(model.getImage()).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewsActivity.this, ImageViewerActivity.class);
                    // Only "img" is passed; without "routine" the viewer keeps its default title.
                    intent.putExtra("img", model.getImage());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title, date;
            ImageView image;

            MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title_news);
                date = view.findViewById(R.id.date_news);
                image = view.findViewById(R.id.image_news);
            }
        }
    }
}
