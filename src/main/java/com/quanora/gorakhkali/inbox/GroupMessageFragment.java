/*
 * Shows the student's group messages by fetching them from the server with the stored API token,
 * rewriting the local database cache, and then redrawing the list from that cache rather than from
 * the response itself. onCreate must run first to load the token and database, onCreateView builds
 * the list and swipe-to-refresh and starts the first download, and both a good and a malformed
 * response end in populateRecyclerView. Request errors leave the cache as it was and offer a Retry
 * action that calls downloadData again. The value 0 goes to every database delete and read here
 * and is the last ChatModel argument, while the personal screen uses 1.
 */
package com.quanora.gorakhkali.inbox;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMessageFragment extends Fragment {

    ChatAdapter chatAdapter;
    RecyclerView recyclerView;
    ConnectionManager connectionManager;
    String CLIENT_APITOKEN;
    SharedPreferences sharedPreferences;
    /**
     * Used both as the SharedPreferences file name and as the key of the token inside that file.
     */
    public static final String SP_NAME_API_TOKEN = "apiToken";

    nBulletinDatabase db;
    SwipeRefreshLayout swipe;

    List<ChatModel> chatModelList = new ArrayList<>();
    /**
     * Filled with each parsed message, but what the list shows is read back from the database.
     */
    List<ChatModel> chatModelListDownload = new ArrayList<>();

    public void downloadData() {

        // Cleared so a repeated download does not add to the previous run's items.
        chatModelListDownload.clear();

        String url = Config.BASE_URL + "student/messages/group?api_token=" + CLIENT_APITOKEN;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("respon grup msg", response.toString());

                    // getJSONArray throws JSONException when the key is missing, which goes to the
                    // catch below and shows the existing cache.
                    JSONArray chatArry = response.getJSONArray("message");
                    // the cached group messages are replaced only when the server returned some
                    if (chatArry.length() > 0) {
                        db.deleteInboxMsgs(CLIENT_APITOKEN, 0);
                    }

                    for (int i = 0; i < chatArry.length(); i++) {
                        JSONObject dataObject = chatArry.getJSONObject(i);
                        // A missing field throws JSONException partway through the loop; rows
                        // stored before it stay in the database and are shown, because the catch
                        // also calls populateRecyclerView.
                        String from = dataObject.getString("from");
                        String from_name = dataObject.getString("name");
                        String pic = dataObject.getString("image");
                        String txt = dataObject.getString("message");
                        String date_time = dataObject.getString("created_at");

                        // The trailing 0 matches the 0 passed to deleteInboxMsgs and
                        // getInboxMessages for this screen.
                        ChatModel chatModelDownload = new ChatModel(CLIENT_APITOKEN, 0, txt, date_time,
                                pic, from, from_name, 0);
                        chatModelListDownload.add(chatModelDownload);
                        db.addInboxMessage(chatModelDownload);
                    }
                    // The spinner is stopped before the list is rebuilt from the database, which
                    // now holds the rows written in the loop.
                    swipe.setRefreshing(false);
                    populateRecyclerView();
                } catch (JSONException e) {
                    swipe.setRefreshing(false);
                    e.printStackTrace();
                    populateRecyclerView();
                    Snackbar.make(swipe, "Unable to fetch data from the server.", Snackbar.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipe.setRefreshing(false);
                // The checks run in order and each match overwrites msg, so the last match wins;
                // the NoConnectionError exclusion keeps that message, since in Volley
                // NoConnectionError is a subclass of NetworkError.
                String msg = "Unknown Error.";
                if (error instanceof TimeoutError) {
                    msg = "Connection timed out.";
                }
                if (error instanceof NoConnectionError) {
                    msg = "No Internet Connection.";
                }
                if (error instanceof AuthFailureError) {
                    msg = "Wrong Email or Password.";
                }
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    msg = "Unable to connect to the Internet.";
                }
                if (error instanceof ServerError) {
                    msg = "Unable to connect to the Server.";
                }
                if (error instanceof ParseError) {
                    msg = "Unable to fetch data from the server.";
                }
                final Snackbar snackbar = Snackbar.make(swipe, msg, Snackbar.LENGTH_LONG);
                // Retry calls downloadData directly, without the connectivity check used by swipe
                // refresh.
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadData();
                    }
                }).show();

            }
        });
        VolleyManager.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
        // Each attempt may take up to 50000 ms; retry rethrows every error, so Volley makes no
        // second attempt and hands the first failure to the error listener whatever count is
        // reported.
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

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_message_fragment, container, false);
        swipe = view.findViewById(R.id.swipe_inbox_message);
        connectionManager = new ConnectionManager(getContext());
        recyclerView = view.findViewById(R.id.recyclerView_chat);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(llm);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the request is not sent; the spinner is cleared and a Retry
                // snackbar is offered instead.
                swipe.setRefreshing(true);
                if (connectionManager.isNetworkConnected()) {
                    downloadData();
                } else {
                    swipe.setRefreshing(false);
                    final Snackbar snackbar = Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_SHORT);
                    snackbar.setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadData();
                        }
                    }).show();
                }
            }
        });
        // The first load starts as soon as the view exists; CLIENT_APITOKEN and db are already set
        // because onCreate runs before onCreateView.
        downloadData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(SP_NAME_API_TOKEN,
                Context.MODE_PRIVATE);
        CLIENT_APITOKEN = sharedPreferences.getString(SP_NAME_API_TOKEN, "");

        // One shared database instance, read by populateRecyclerView and written by the response
        // handler.
        db = nBulletinDatabase.getInstance(getContext());

    }

    public void populateRecyclerView() {
        // Reads the group rows for this token; the field is replaced, so each new adapter gets the
        // freshly read list.
        chatModelList = db.getInboxMessages(0, CLIENT_APITOKEN);

        // A new adapter is built on every call, so no change notification is needed on the old
        // one.
        chatAdapter = new ChatAdapter(chatModelList, getContext());

        recyclerView.setAdapter(chatAdapter);

        if (chatModelList != null) {
            int size = chatModelList.size();
            // Jumps to the last row of the cached list.
            recyclerView.scrollToPosition(size - 1);
        }

    }
}
