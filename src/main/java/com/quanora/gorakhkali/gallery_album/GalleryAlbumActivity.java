/*
 * Fetches the gallery list on each load and binds the JSON array from the response straight into a
 * two-column grid, without copying it into the database. loadGallery checks the connection, then
 * prepareGalleryData sends a Volley GET whose callbacks stop the refresh indicator and the
 * progress bar. Only a successful response without the error flag replaces the adapter, so a
 * failed reload keeps whatever grid was last shown. The database is opened only to choose where
 * back leads.
 */
package com.quanora.gorakhkali.gallery_album;

import android.content.Intent;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.quanora.gorakhkali.news.ImageViewerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A grid of the school's gallery images, each with its album's name; a tap opens the image in
 * ImageViewerActivity. Nothing is stored, so it needs a connection.
 */
public class GalleryAlbumActivity extends AppCompatActivity {
    nBulletinDatabase db;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe;
    ProgressBar progressBar;
    TextView no_data;
    ConnectionManager connectionManager;
    String final_URL = Config.BASE_URL + "gallery?api_key=" + Config.API_TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Gallery");
        db = nBulletinDatabase.getInstance(getApplicationContext());
        connectionManager = new ConnectionManager(this);

        recyclerView = findViewById(R.id.recycler_list);
        // Two images per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        swipe = findViewById(R.id.swipe_list);
        progressBar = findViewById(R.id.progress_list);
        no_data = findViewById(R.id.no_data_list);
        no_data.setText("No images");

        // A pull to refresh repeats the whole load, connection check included.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGallery();
            }
        });
        loadGallery();
    }

    private void loadGallery() {
        if (connectionManager.isNetworkConnected()) {
            prepareGalleryData();
        } else {
            // Offline, nothing is fetched: both indicators stop and an indefinite Snackbar stays
            // until Retry is tapped or it is dismissed, while the grid keeps any earlier content.
            swipe.setRefreshing(false);
            // The progress bar is only ever hidden, never shown again, so later reloads show just
            // the pull indicator.
            progressBar.setVisibility(View.GONE);
            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadGallery();
                        }
                    }).show();
        }
    }

    private void prepareGalleryData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, final_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Indicators stop before parsing, so they clear even when the JSON is
                        // malformed.
                        swipe.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "error" key reads as false. When the flag is set, only the
                            // message is toasted; the grid and the no-data text keep their
                            // previous state.
                            if (jsonObject.optBoolean("error")) {
                                Toast.makeText(GalleryAlbumActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray data = jsonObject.getJSONArray("gallery");
                                // The no-data text follows the size of the new array.
                                no_data.setVisibility(data.length() == 0 ? View.VISIBLE : View.GONE);
                                // The adapter keeps the JSONArray itself and reads items by
                                // position on demand.
                                recyclerView.setAdapter(new GalleryAdapter(data));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipe.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        // Timeouts and other errors only stop the indicators, with no message.
                        if (error instanceof NoConnectionError) {
                            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(GalleryAlbumActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Up and back go to NavActivity when no account is logged in, otherwise to Activity_Accounts.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, db.getLoggedInAccounts().size() == 0 ? NavActivity.class : Activity_Accounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing removes the gallery, so back from the home screen does not return to it.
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
     * Binds the items of the "gallery" array, each {"album", "image"}.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
        JSONArray gallery;

        GalleryAdapter(JSONArray gallery) {
            this.gallery = gallery;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // optJSONObject and optString read by position without throwing; a missing album or
            // image gives an empty string.
            JSONObject object = gallery.optJSONObject(position);
            // Final so the click listener below can capture it.
            final String image = object.optString("image");
            holder.album.setText(object.optString("album"));
            // Glide.with(activity) ties the load to the activity's lifecycle; loading into a
            // reused holder replaces its earlier request.
            Glide.with(GalleryAlbumActivity.this).load(image).into(holder.image);
            // The listener is set on every bind because holders are recycled; setting it again
            // points the tapped row at its current image.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GalleryAlbumActivity.this, ImageViewerActivity.class);
                    // ImageViewerActivity receives the image address under the "img" key.
                    intent.putExtra("img", image);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count equals the array length, so every array element gets a row.
            return gallery.length();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView album;

            MyViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image_gallery);
                album = view.findViewById(R.id.album_gallery);
            }
        }
    }
}
