/*
 * Lists the current account's assignments and always fills the list from the local database, using
 * the network only to refresh that stored copy. onCreate shows the stored rows once read-storage
 * permission is held, then fetches from the server after 1.5 seconds if a network is connected.
 * Pull-to-refresh, the Retry actions and a download-finished local broadcast all run the same
 * fetch. A successful fetch replaces the stored rows for the current API token and then reloads
 * the list from the database, so the screen and the cache stay in step. Back and Up go to one of
 * two home screens, depending on whether any logged-in accounts are stored.
 */
package com.quanora.gorakhkali.assignments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentActivity extends AppCompatActivity {

    TextView error_msg;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe;
    ProgressBar progressBar;
    protected AssignmentAdapter assignmentAdapter;
    /**
     * Replaced by a fresh list from the database on each loadOfflineData call, which also wraps it
     * in a new adapter.
     */
    protected List<AssignmentModel> assignmentModelList=new ArrayList<>();
    ConnectionManager connectionManager;
    nBulletinDatabase db;
    RelativeLayout noData;
    public static final String SP_NAME_API_TOKEN = "apiToken";
    /**
     * The token is appended at request time, so the query ends with "?api_token=" followed by the
     * current preference value, or by nothing if no token is stored.
     */
    String URL= Config.BASE_URL+"student/assignment"+"?api_token=";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        db=nBulletinDatabase.getInstance(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Assignments");
        noData = findViewById(R.id.no_data);
        recyclerView=findViewById(R.id.recycler_view_download);
        swipe=findViewById(R.id.swipe_downloads);
        progressBar=findViewById(R.id.progress_download);
        error_msg=findViewById(R.id.error_msg);
        connectionManager=new ConnectionManager(this);

        // Runs before the delayed fetch so that stored rows can appear first. If permission has to
        // be asked for, onRequestPermissionsResult takes over on request code 100.
        check_Permission();
        // The Handler is created on the main thread here, so the fetch is queued on the main
        // thread 1500 ms later. Without a network nothing is fetched, and the rows loaded above
        // stay.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                if (connectionManager.isNetworkConnected()) {
                    prepareAssignmentsData();
                }
            }
        },1500);

        //initialize the SwipeRefreshLayout
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each response path of the fetch and the offline branch below turn the spinner
                // off again.
                swipe.setRefreshing(true);
                if (connectionManager.isNetworkConnected()) {
                    prepareAssignmentsData();
                }else{
                    // Offline, the refresh only redraws the stored rows. Retry calls the fetch
                    // without checking the network, and if Volley reports NoConnectionError the
                    // error listener shows this snackbar again.
                    progressBar.setVisibility(View.GONE);
                    swipe.setRefreshing(false);
                    loadOfflineData();
                    Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_SHORT)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    prepareAssignmentsData();
                                }
                            }).show();

                }

            }
        });
        // If write permission is already held, this makes sure the downloads folder exists.
        // Otherwise it asks for the permission with request code 1.
        isStoragePermissionGranted();
    }

    @Override
    public void onBackPressed() {
        // With no logged-in accounts stored, the back target is NavActivity, otherwise the
        // accounts screen. finish() then removes this screen from the back stack.
        if(db.getLoggedInAccounts().size()==0){
            Intent dashboard = new Intent(AssignmentActivity.this, NavActivity.class);
            dashboard.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(dashboard);
        }
        else{
            Intent dashboard = new Intent(AssignmentActivity.this, Activity_Accounts.class);
            dashboard.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(dashboard);
        }
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow takes the same route as onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            if(db.getLoggedInAccounts().size()==0){
                Intent dashboard = new Intent(AssignmentActivity.this, NavActivity.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(dashboard);
            }
            else{
                Intent dashboard = new Intent(AssignmentActivity.this, Activity_Accounts.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(dashboard);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a GET for the current token's assignments. Both listeners end by redrawing from the
     * database, so the user sees the stored rows even when the request fails.
     */
    private void prepareAssignmentsData() {
        StringRequest request = new StringRequest(Request.Method.GET, URL+getApiToken(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            // Stored rows are rewritten only when "error" is false. When it is
                            // true, the list just reloads what is already stored.
                            if(!jsonObject.getBoolean("error")){
                                assignmentModelList.clear();
                                JSONArray jsonArray=jsonObject.getJSONArray("assignment");
                                // Old rows are deleted only if the server returns at least one
                                // assignment. For example, with 3 rows stored and an empty array
                                // returned, the same 3 rows stay on screen.
                                if(jsonArray.length()>0){
                                    db.deleteAssignments(getApiToken());
                                }
                                for(int i=0;i<jsonArray.length();i++){
                                    // Every field is read with getString, which throws
                                    // JSONException if a key is missing. That ends the loop after
                                    // the old rows were deleted; the catch shows the rows stored so
                                    // far.
                                    JSONObject assignmentjson=jsonArray.getJSONObject(i);
                                    String id=assignmentjson.getString("id");
                                    String title=assignmentjson.getString("title");
                                    String link=assignmentjson.getString("link");
                                    String subject=assignmentjson.getString("subject");
                                    String due_date=assignmentjson.getString("due_date");
                                    String document=assignmentjson.getString("document");
                                    String remark=assignmentjson.getString("remark");
                                    String by_teacher=assignmentjson.getString("by_teacher");
                                    String updated_at=assignmentjson.getString("updated_at");
                                    // The constructor order (id, subject, title, document, link,
                                    // remark, due date, updated at, teacher) differs from the
                                    // order the fields are read above. Keep it in step with
                                    // AssignmentModel.
                                    db.addAssignmentRecord(new AssignmentModel(id,subject,title,document,link,remark,due_date,updated_at,by_teacher),getApiToken());
                                }
                            }
                            // Runs after both the replaced and the unchanged case, so the list
                            // always shows the database contents rather than the parsed JSON.
                            swipe.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            loadOfflineData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipe.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            loadOfflineData();
                            Toast.makeText(AssignmentActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Every Volley failure shows the stored rows. Only NoConnectionError and
                        // ServerError produce a message; other failures, such as a timeout, pass
                        // silently.
                        swipe.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        loadOfflineData();
                        if (volleyError instanceof NoConnectionError) {
                            Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_SHORT)
                                    .setAction("Retry", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            prepareAssignmentsData();
                                        }
                                    }).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(AssignmentActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // 20-second timeout with zero retries, so a single failed attempt goes straight to the
        // error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers both listeners on the main thread, so they can touch views directly.
        VolleyManager.getInstance(AssignmentActivity.this).
                addToRequestQueue(request);
    }

    /**
     * Reads the current token's rows and toggles the empty-state view. It then rebuilds the
     * adapter and layout manager on every call, instead of notifying an existing adapter.
     */
    private void loadOfflineData() {
        assignmentModelList.clear();
        assignmentModelList=db.getAllAssignments(getApiToken());
        if (assignmentModelList.size()==0){
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        assignmentAdapter=new AssignmentAdapter(assignmentModelList,AssignmentActivity.this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(assignmentAdapter);
    }

    /**
     * Read fresh on each call, so a token changed by the account chooser takes effect on the next
     * request. Returns "" when none is stored.
     */
    public String getApiToken() {
        SharedPreferences sharedPreferences = getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SP_NAME_API_TOKEN,"");
    }

    public  boolean isStoragePermissionGranted() {
        // Runtime permissions exist from API 23. Below that, the permission granted at install is
        // assumed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Storage Permission","Permission is granted");

                // The folder is "<app name> Downloads" under the external storage root. The
                // adapter builds file paths in the same folder to tell whether a document is
                // already downloaded.
                File dir_done=new File(Environment.getExternalStorageDirectory() + "/"
                        +getResources().getString(R.string.app_name)+" Downloads");

                if (!dir_done.exists()) {
                    dir_done.mkdirs() ;
                }

                return true;
            } else {

                Log.v("Storage Permission","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v("Storage Permission","Permission is granted");
            return true;
        }
    }

    /**
     * Read permission gates the first display of stored rows. Without it the rows are loaded only
     * after the user grants it.
     */
    private void check_Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE}
                        , 100);
            }
            else{
                loadOfflineData();
            }

        }
        else {

            loadOfflineData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // A grant runs the fetch, whose listeners also load the stored rows. An empty
                // result, as from a cancelled request, counts as a denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    prepareAssignmentsData();
                } else {
                    Toast.makeText(this, "Permission was not granted. :(",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so the receiver only gets the
     * download-finished action while this screen is in the foreground.
     */
    public void registerDownloadBroadcast() {
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadedReceiver,
                new IntentFilter("com.leadingprotech.assignment.downloaded")
        );
    }

    public void unRegisterDownloadBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadedReceiver);
    }

    /**
     * Refetching on each finished download rebinds every row, so the adapter re-checks which files
     * now exist on disk.
     */
    private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            prepareAssignmentsData();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerDownloadBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterDownloadBroadcast();

    }
}
