/*
 * Lists the student's quizzes as chat bubbles and refreshes them by swipe or Retry. onCreate reads
 * the API token and database before onCreateView runs, so the first downloadData there already has
 * the token. downloadData queues a GET and at once binds an adapter over the current list. When
 * the reply arrives it parses the items into chatModelListDownload, points chatModelList at that
 * list and rebinds through populateRecyclerView. Both the swipe spinner and the snackbars report
 * the outcome.
 */
package com.quanora.gorakhkali.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.android.material.snackbar.Snackbar;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.ConnectionManager;
import com.quanora.gorakhkali.helper.VolleyManager;
import com.quanora.gorakhkali.inbox.ChatModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizFragment  extends Fragment{
    ConnectionManager connectionManager;
    nBulletinDatabase db;
    QuizChatAdapter chatAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe;
    SharedPreferences sharedPreferences;
    /**
     * After the first reply this field points to the same list object as chatModelListDownload.
     */
    List<ChatModel> chatModelList = new ArrayList<>();
    /**
     * Reused on every reply; it is cleared and refilled rather than replaced.
     */
    List<ChatModel> chatModelListDownload = new ArrayList<>();
    /**
     * Read once in onCreate; it goes into both the request URL and each ChatModel built from the
     * reply.
     */
    String CLIENT_APITOKEN;
    public static final String SP_NAME_API_TOKEN = "apiToken";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.personal_message_fragment, container, false);
        swipe = rootView.findViewById(R.id.swipe_inbox_message);
        // Used only by the swipe handler; the first load in this method and the Retry actions
        // queue the request without checking connectivity.
        connectionManager = new ConnectionManager(getContext());
        recyclerView = rootView.findViewById(R.id.recyclerView_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner at once; the offline branch below clears it again.
                swipe.setRefreshing(true);
                if(connectionManager.isNetworkConnected()){
                    downloadData();
                }else{
                    swipe.setRefreshing(false);
                    // Retry here calls downloadData directly, without checking the connection
                    // again.
                    Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_SHORT).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadData();
                        }
                    }).show();
                }
            }
        });
        // The first load starts as soon as the view exists, without waiting for a swipe.
        downloadData();
        return rootView;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same file and key that Activity_Profile reads the token from, so both screens
        // see the same login.
        sharedPreferences = getActivity().getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE);
        CLIENT_APITOKEN = sharedPreferences.getString(SP_NAME_API_TOKEN, "");
        db = nBulletinDatabase.getInstance(getContext());
    }
    public void downloadData() {
        // The token is appended to the query string without encoding.
        String url = Config.BASE_URL + "student/quiz_list?api_token=" + CLIENT_APITOKEN;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("respons personal msg",response.toString());
                    // A reply without a "message" array throws here, before the list is cleared,
                    // so the current rows remain.
                    JSONArray array = response.getJSONArray("message");
                    // chatModelList may be this same list, so it is cleared only when a reply
                    // arrives: the rows shown stay until then and overlapping downloads don't
                    // append to each other.
                    chatModelListDownload.clear();
                    if(array.length()>0){
                        // Only a non-empty reply clears the stored inbox rows for this token; an
                        // empty array leaves the database as it was.
                        db.deleteInboxMsgs(CLIENT_APITOKEN, 1);
                    }
                    // Items are added in the order the server sends them; populateRecyclerView
                    // later scrolls to the last one.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject msg_object = array.getJSONObject(i);
                        String name = msg_object.getString("from");
                        String full_name = msg_object.getString("name");
                        String title = msg_object.getString("title");
                        String subject = msg_object.getString("subject");
                        String url_exam = msg_object.getString("url");
                        String msg = msg_object.getString("message");
                        String datetime = msg_object.getString("created_at");
                        // Each item stores the sender's "from" and "name" values separately;
                        // "url", "title" and "subject" are set afterwards through setters.
                        ChatModel chatModel = new ChatModel(CLIENT_APITOKEN, 0, msg, datetime, "", name, full_name, 1);
                        chatModel.setUrl(url_exam);
                        chatModel.setTitle(title);
                        chatModel.setSubject(subject);
                        chatModelListDownload.add(chatModel);
                    }
                    // The spinner stops here, in the JSON catch and in the error listener.
                    swipe.setRefreshing(false);
                    // Makes the displayed list the freshly parsed one before rebinding.
                    chatModelList = chatModelListDownload;
                    populateRecyclerView();
                } catch (JSONException e) {
                    // A missing field in any item ends the loop; the items read so far are shown
                    // and the user is told.
                    swipe.setRefreshing(false);
                    e.printStackTrace();
                    // Rebinds from chatModelListDownload, which holds only the items parsed before
                    // the exception.
                    populateRecyclerView();
                    Snackbar.make(swipe, "Unable to fetch data from the server.", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the spinner first so it stops even when the snackbar cannot be shown.
                swipe.setRefreshing(false);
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
                // Volley's NoConnectionError extends NetworkError, so it is excluded here to keep
                // the "No Internet Connection." message.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    errorMsg = "Unable to connect to the Internet.";
                }
                if (error instanceof ServerError) {
                    errorMsg = "Unable to connect to the Server.";
                }
                if (error instanceof ParseError) {
                    errorMsg = "Unable to fetch data from the server.";
                }
                // Retry queues a new request through downloadData.
                Snackbar.make(swipe, errorMsg, Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadData();
                    }
                }).show();
            }
        });
        // The request is queued here, and the retry policy is set on it right after.
        VolleyManager.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
        // Allows up to 50000 ms per attempt. Because retry rethrows, a failure is not retried and
        // goes straight to the error listener.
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
        // This runs before the response arrives and binds an adapter over chatModelList, which is
        // empty on the first load and holds the last reply's items on later ones, until onResponse
        // replaces the adapter.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getContext() is read when the runnable runs; the fragment must still be attached
                // then for the adapter to get a context.
                chatAdapter = new QuizChatAdapter(chatModelList, getContext());
                recyclerView.setAdapter(chatAdapter);
            }
        });
    }

    /**
     * Called from the success path and the JSON error path, each time after the spinner has been
     * cleared.
     */
    public void populateRecyclerView() {
        // Always takes the download list, so a partial parse still replaces what was shown.
        chatModelList = chatModelListDownload;
        // A new adapter is created instead of notifying the old one, so the list is rebound and
        // redrawn from the top.
        chatAdapter = new QuizChatAdapter(chatModelList, getContext());
        recyclerView.setAdapter(chatAdapter);
        if(chatModelList!=null){
            int bottom = chatModelList.size();
            // Jumps to the last item, the last in the server's order; with an empty list the
            // position is -1.
            recyclerView.scrollToPosition(bottom-1);
        }
    }
}
