/*
 * Checks that a username and password are entered and a network is present, then posts them in a
 * single attempt while a progress bar shows. A success reply is split into an account row and a
 * student detail row, and the token is saved to the preferences entry the other screens read. Only
 * after those writes does navigation happen, so the next screen already sees the new active
 * account. A reply with the error flag shows the server's message and keeps the form. Both
 * listeners hide the progress bar first, so each outcome clears it.
 */
package com.quanora.gorakhkali.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.database_models.StudentDetailModel;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.ConnectionManager;
import com.quanora.gorakhkali.helper.VolleyManager;
import com.quanora.gorakhkali.navigation.Activity_Accounts;
import com.quanora.gorakhkali.navigation.NavActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs a student in: stores the account and the student's details, makes the account's token
 * the active one and opens Activity_Accounts.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Names both the preferences file and the key of the active token; screens that read the token
     * use the same string.
     */
    public static final String SP_NAME_API_TOKEN = "apiToken";
    /**
     * Built per instance from the shared base URL; the username and password go in the body, not
     * the URL.
     */
    String URL_LOGIN = Config.BASE_URL + "student/login";
    EditText username, password;
    Button button_login;
    ProgressBar progressBar;
    nBulletinDatabase db;
    ConnectionManager connectionManager;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Login");
        username = findViewById(R.id.username_login);
        password = findViewById(R.id.password_login);
        button_login = findViewById(R.id.button_login);
        progressBar = findViewById(R.id.progress_login);
        db = nBulletinDatabase.getInstance(getApplicationContext());
        connectionManager = new ConnectionManager(this);
        sharedPreferences = getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE);

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = username.getText().toString().trim();
                // The password is sent exactly as typed, spaces included; only the username is
                // trimmed.
                String pass = password.getText().toString();
                if (user.isEmpty() || pass.isEmpty()) {
                    Snackbar.make(button_login, "Enter your username and password.", Snackbar.LENGTH_LONG).show();
                } else if (!connectionManager.isNetworkConnected()) {
                    Snackbar.make(button_login, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                } else {
                    login(user, pass);
                }
            }
        });
    }

    private void login(final String user, final String pass) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A rejected login returns before any write, so stored accounts and the active
                    // token are unchanged.
                    if (obj.getBoolean("error")) {
                        Snackbar.make(button_login, obj.getString("message"), Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    // A missing object or field throws JSONException, which the catch below only
                    // logs, leaving the user on this screen with the progress bar already hidden.
                    JSONObject student = obj.getJSONObject("student");
                    JSONObject class_object = obj.getJSONObject("class");
                    String api_token = student.getString("api_token");
                    String full_name = student.getString("full_name");
                    String image = student.getString("image");
                    String class_name = class_object.getString("name");

                    // The account row is added without the update fallback used for the details
                    // below.
                    db.addAccount(new LoginModel(api_token, full_name, image, class_name));
                    // The argument order must match the StudentDetailModel constructor. Details
                    // kept from an earlier login of this account are refreshed instead.
                    StudentDetailModel model = new StudentDetailModel(api_token, full_name, student.getString("dob_ad"),
                            student.getString("dob_bs"), student.getString("contact"), student.getString("permanent_address"),
                            student.getString("temporary_address"), image, student.getString("description"), class_name,
                            class_object.getString("routine"));
                    if (!db.addStudent(model)) {
                        db.updateStudent(model);
                    }
                    // apply writes to disk in the background but updates the in-memory value at
                    // once, so Activity_Accounts reads the new token right away.
                    sharedPreferences.edit().putString(SP_NAME_API_TOKEN, api_token).apply();

                    Intent intent = new Intent(LoginActivity.this, Activity_Accounts.class);
                    // SINGLE_TOP reuses an Activity_Accounts already on top instead of stacking
                    // another; finish drops the form so back does not return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(button_login, "Unable to connect to the Server.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", user);
                map.put("password", pass);
                return map;
            }
        };
        // A single attempt, so a slow server never receives the same login twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // Back and Up go to NavActivity when no account is stored, otherwise to Activity_Accounts.
        Intent intent = new Intent(this, db.getLoggedInAccounts().size() == 0 ? NavActivity.class : Activity_Accounts.class);
        // Same flags and finish as after a login, so leaving never keeps this form in the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks Up as handled, so the default handling is skipped.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
