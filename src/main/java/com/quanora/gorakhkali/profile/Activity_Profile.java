/*
 * Shows the logged-in student's profile and lets the user refresh it from the server or log out.
 * The API token is read from shared preferences in onCreate and keys both the local database
 * lookup and the web request. loadUserProfile fills the views from the cached row in
 * nBulletinDatabase. The refresh menu item calls downloadData, whose reply is written back through
 * db.updateStudent and then shown by calling loadUserProfile again, so the screen only ever shows
 * what the database holds. Logging out deletes that row, blanks the stored token and restarts at
 * SplashScreen.
 */
package com.quanora.gorakhkali.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.SplashScreen;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.database_models.StudentDetailModel;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.VolleyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Profile extends AppCompatActivity{
    TextView name, class_name, contact, address, dob;
    ImageView photo;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate and not reread; an empty string means no token was stored, which the
     * logout handler treats as nothing to log out.
     */
    String apiToken;
    nBulletinDatabase db;
    /**
     * Used as both the preferences file name and the key inside it.
     */
    public static final String SP_NAME_API_TOKEN = "apiToken";
    /**
     * Tied to this activity by Glide.with(this), so image loads are bound to the activity's
     * lifecycle.
     */
    RequestManager mRequestManager;
    RelativeLayout profile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Student Profile");
        // Must be set before loadUserProfile runs, since that method loads the photo through it.
        mRequestManager = Glide.with(this);
        profile = findViewById(R.id.profile_layout);

        name = findViewById(R.id.username_profile);
        class_name = findViewById(R.id.class_profile);
        contact = findViewById(R.id.contact_profile);
        address = findViewById(R.id.address_profile);
        dob = findViewById(R.id.dob_profile);
        photo = findViewById(R.id.user_profile_photo);
        sharedPreferences = getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE);
        // Defaults to "" when no token was saved; the profile lookup and the request URL then both
        // use the empty token.
        apiToken = sharedPreferences.getString(SP_NAME_API_TOKEN,"");
        db = nBulletinDatabase.getInstance(getApplicationContext());

        // Fills the screen from the local cache at once; the network is only contacted when the
        // user picks refresh.
        loadUserProfile();

        ImageView img_logout = findViewById(R.id.img_logout);
        img_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty token there is no account row to delete, so the tap does nothing.
                if(!apiToken.equals("")){
                    // Runs before the token is blanked, because the token is the key that finds
                    // the account row.
                    db.deleteLoginAccount(apiToken);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Writes "" rather than removing the key, so later reads that default to ""
                    // see the same logged-out value either way.
                    editor.putString(SP_NAME_API_TOKEN, "");
                    editor.apply();
                    Intent spv_intent = new Intent(Activity_Profile.this, SplashScreen.class);
                    // SINGLE_TOP reuses SplashScreen only if it is already on top; finishAffinity
                    // then closes this activity and those below it in the task, so Back cannot
                    // return to the profile.
                    spv_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(spv_intent);
                    finishAffinity();
                }
            }
        });
    }
    private void loadUserProfile(){
        // Looks the student up by the stored token; on a fresh install or after logout this can be
        // null.
        StudentDetailModel studentDetailModel = db.getStudentDetails(apiToken);
        // When no row is found the views keep their layout defaults and no photo load starts.
        if(studentDetailModel!=null) {
            String full_name = studentDetailModel.getFull_name();
            String cname = getString(R.string.class_profile, studentDetailModel.getClass_name());
            String address_profile = getString(R.string.address_profile, studentDetailModel.getPermanent_address());
            String contact_profile = getString(R.string.contact_profile, studentDetailModel.getContact());
            String dob_profile = getString(R.string.dob_profile, studentDetailModel.getDob_bs());
            // Shows the BS date, then the AD date: if the dob_profile text formats to "DOB: X" and
            // getDob_ad() is "Y", the label reads "DOB: X / Y".
            String dob_profile_ad = dob_profile + " / " + studentDetailModel.getDob_ad();

            name.setText(full_name);
            class_name.setText(cname);
            address.setText(address_profile);
            contact.setText(contact_profile);
            dob.setText(dob_profile_ad);
            // The placeholder shows until the image arrives; DiskCacheStrategy.ALL keeps both the
            // fetched and the resized copies on disk so later openings can skip the network.
            mRequestManager.load(studentDetailModel.getImage())
                    .placeholder(R.drawable.no_thumb)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photo);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow behaves like the Back button.
        if (id == android.R.id.home)
            super.onBackPressed();
        else if(id == R.id.refresh_view) {
            // Starts a fresh download each time refresh is tapped; nothing stops a second request
            // while one is still running.
            downloadData();
        }
        // Reached for every item, including the two handled above, so the superclass still sees
        // the selection.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        // Returning true makes the inflated refresh menu visible.
        return true;
    }
    /**
     * Called from the refresh menu item and again from the Retry action of its own error snackbar.
     */
    public void downloadData(){
        // The token goes as a query parameter and is appended unencoded.
        String url = Config.BASE_URL + "student/show?api_token=" + apiToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // the response carries the api token, so it is not logged
                    Log.d("profile log", "profile response received");
                    // The server sends the flag as text, so only the exact string "true" counts as
                    // an error; any other value goes on to parsing.
                    String error = response.getString("error");
                    if(error.equals("true")){
                        Snackbar.make(profile, "Error Updating profile data.", Snackbar.LENGTH_LONG).show();
                    }else{
                        JSONObject student_object = response.getJSONObject("student");
                        String full_name = student_object.getString("full_name");
                        String dob_ad = student_object.getString("dob_ad");
                        String dob_bs = student_object.getString("dob_bs");
                        String contact = student_object.getString("contact");
                        String p_address = student_object.getString("permanent_address");
                        String t_address = student_object.getString("temporary_address");
                        String image = student_object.getString("image");
                        // The token saved with the row comes from the reply, not from the token
                        // the request was sent with.
                        String api_token = student_object.getString("api_token");
                        String description = student_object.getString("description");

                        JSONObject class_object = response.getJSONObject("class");
                        String class_name = class_object.getString("name");
                        String routine = class_object.getString("routine");

                        // Temporary address, description and routine are stored here although
                        // loadUserProfile does not display them.
                        StudentDetailModel studentDetailModel = new StudentDetailModel(api_token, full_name, dob_ad, dob_bs, contact, p_address, t_address, image, description, class_name,routine);
                        // The screen is redrawn from the database rather than from these local
                        // strings, so it shows exactly what was saved.
                        db.updateStudent(studentDetailModel);
                        loadUserProfile();
                    }

                } catch (JSONException e) {
                    // If any field is missing, the exception fires before updateStudent, so the
                    // database and views stay unchanged and the user is told.
                    e.printStackTrace();
                    Snackbar.make(profile, "Error Updating profile data.", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // later matches take precedence
                String errorMsg = "Unknown Error.";
                if (error instanceof TimeoutError){
                    errorMsg = "Connection timed out.";
                }
                if (error instanceof NoConnectionError) {
                    errorMsg = "No Internet Connection.";
                }
                if (error instanceof AuthFailureError) {
                    errorMsg = "Wrong Email or Password.";
                }
                // In Volley, NoConnectionError extends NetworkError, so it is left out here to keep
                // "No Internet Connection.".
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    errorMsg = "Unable to connect to the Internet.";
                }
                if (error instanceof ServerError) {
                    errorMsg = "Unable to connect to the Server.";
                }
                if (error instanceof ParseError) {
                    errorMsg = "Unable to fetch data from the server.";
                }
                // Retry calls downloadData, which builds and queues a whole new request.
                Snackbar snackbar = Snackbar.make(profile, errorMsg, Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadData();
                    }
                });
                // The snackbar's root view is recoloured directly, since Snackbar.make sets no
                // background colour.
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(Color.parseColor("#f42f27"));
                snackbar.setActionTextColor(Color.WHITE);
                snackbar.show();
            }
        });
        // Each attempt may wait up to 50000 ms. Because retry rethrows the error it receives,
        // Volley makes no second attempt: the first failure goes straight to the error listener.
        // The retry count returned here is only reported and starts no retries.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // The request is queued after its retry policy is set, so the 50000 ms timeout applies
        // from the first attempt.
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
}
