/*
 * Collects a from date, a to date and a reason, and when none is blank posts them as form fields
 * to the student leave endpoint, with the active token that LoginActivity saves under the same
 * preferences name and key. The reply is parsed as JSON; its message is toasted and the activity
 * finishes only when the error flag is false, so a rejected request leaves the typed values in
 * place for another try. Failures of the request itself only show a toast.
 */
package com.quanora.gorakhkali.leave_request;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a leave request (from date, to date, reason) for the active account and shows the
 * server's answer; the screen closes once the request is accepted.
 */
public class Activity_LeaveRequest extends AppCompatActivity {
    /**
     * Serves as both the preferences file name and the key inside it, and must match
     * LoginActivity's constant, which writes the active token there.
     */
    public static final String SP_NAME_API_TOKEN = "apiToken";
    EditText et_from, et_to, et_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Leave Request");

        et_from = findViewById(R.id.et_from_date);
        et_to = findViewById(R.id.et_to_date);
        et_reason = findViewById(R.id.et_reason);
        findViewById(R.id.btn_send_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String from = et_from.getText().toString().trim();
                String to = et_to.getText().toString().trim();
                String reason = et_reason.getText().toString().trim();
                // The values were trimmed, so a field of only spaces counts as empty and nothing
                // is sent.
                if (from.isEmpty() || to.isEmpty() || reason.isEmpty()) {
                    Toast.makeText(Activity_LeaveRequest.this, "Please fill in all the fields.", Toast.LENGTH_SHORT).show();
                } else {
                    sendRequest(from, to, reason);
                }
            }
        });
    }

    private void sendRequest(final String from, final String to, final String reason) {
        // Read on each send, so the request carries whichever account was made active most
        // recently.
        String apiToken = getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE).getString(SP_NAME_API_TOKEN, "");
        // The token travels in the query string while the three fields go in the POST body built
        // by getParams.
        StringRequest request = new StringRequest(Request.Method.POST, Config.BASE_URL + "student/leave?api_token=" + apiToken,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Toast.makeText(Activity_LeaveRequest.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            // A reply without "message" or "error" throws JSONException, which is
                            // only logged, and the screen stays open.
                            if (!jsonObject.getBoolean("error")) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a NoConnectionError gets the offline text; a timeout or any other failure
                // shows "Server Error".
                Toast.makeText(Activity_LeaveRequest.this, error instanceof NoConnectionError
                        ? "No Internet Connection" : "Server Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the body; the values are the final arguments
                // captured at the click.
                Map<String, String> map = new HashMap<>();
                map.put("from_date", from);
                map.put("to_date", to);
                map.put("reason", reason);
                return map;
            }
        };
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like the back key; the super call below still runs and its result is
            // returned.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
