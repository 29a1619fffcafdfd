/*
 * Fetches the student's online classes from the server with Volley and lists them as received
 * messages in a pull-to-refresh chat list. onCreate must run first, because it reads the API token
 * from shared preferences and opens the database, and downloadData uses both. onCreateView starts
 * one download and lets swipe-to-refresh start more. Each reply is parsed into
 * chatModelListDownload, chatModelList is pointed at that list, and populateRecyclerView shows it
 * through a fresh adapter. Network failures end the refresh spinner and report through a Snackbar
 * with a Retry action; a parse error does the same without Retry.
 */
package com.quanora.gorakhkali.onlineclass;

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

public class OnlineClassFragment extends Fragment {


    /**
     * The same string names both the preferences file and the key the token is stored under.
     */
    public static final String SP_NAME_API_TOKEN="apiToken";
    SwipeRefreshLayout swipe;
    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    /**
     * Empty when no token was saved, and still sent as the api_token query value.
     */
    String CLIENT_APITOKEN;
    ConnectionManager connectionManager;
    OnlineClassChatAdapter chatAdapter;
    /**
     * The adapter is built on chatModelList, while parsed rows are collected in
     * chatModelListDownload; after a reply the two fields refer to the same list.
     */
    List<ChatModel> chatModelList=new ArrayList<>();
    List<ChatModel> chatModelListDownload=new ArrayList<>();
    nBulletinDatabase db;


    public void downloadData(){
        // The token is appended to the query string as is, with no URL-encoding.
        String url = Config.BASE_URL + "student/onlineclasses?api_token=" + CLIENT_APITOKEN;

        final JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            Log.d("respon personal msg",response.toString());
                            JSONArray jsonDataArray = response.getJSONArray("message");
                            // After the first successful response, chatModelList refers to this
                            // same list. It is cleared only when a reply arrives, so the rows shown
                            // stay until then and overlapping downloads don't append to each other.
                            chatModelListDownload.clear();

                            // Cached inbox messages for this token are deleted only when the reply
                            // has entries, so an empty reply keeps the cache.
                            if (jsonDataArray.length() > 0) {
                                //DELETE PREVIOUS MESSAGES CACHE
                                db.deleteInboxMsgs(CLIENT_APITOKEN, 1);
                            }

                            // getString throws if any key is missing. One bad entry stops the
                            // parse; the catch shows the rows read so far and says so.
                            for (int i = 0; i < jsonDataArray.length(); i++) {
                                JSONObject messageCatObject = jsonDataArray.getJSONObject(i);

                                String from = messageCatObject.getString("from");
                                String name = messageCatObject.getString("name");
                                String title = messageCatObject.getString("title");
                                String sub = messageCatObject.getString("subject");
                                String classUrl = messageCatObject.getString("url");
                                String desc = messageCatObject.getString("message");
                                String timeStamp = messageCatObject.getString("created_at");


                                // Every class becomes a received row with an empty fifth argument;
                                // the url, title and subject that the received bubble reads are
                                // set just after.
                                final ChatModel bulletin = new ChatModel(CLIENT_APITOKEN, OnlineClassChatAdapter.RECEIVED_TYPE, desc, timeStamp, "", from, name,1);
                                bulletin.setUrl(classUrl);
                                bulletin.setTitle(title);
                                bulletin.setSubject(sub);

                                chatModelListDownload.add(bulletin);
                            }

                            swipe.setRefreshing(false);
                            chatModelList=chatModelListDownload;

                            populateRecyclerView();


                        } catch (JSONException e) {
                            swipe.setRefreshing(false);
                            e.printStackTrace();
                            // populateRecyclerView points chatModelList at the download list, so
                            // rows parsed before the bad entry are still shown.
                            populateRecyclerView();
                            Snackbar.make(swipe, "Unable to fetch data from the server.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }

                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        swipe.setRefreshing(false);
                        // These checks run in order, so a later match overwrites an earlier one.
                        // In Volley, NoConnectionError is a subclass of NetworkError, so the
                        // NetworkError check leaves it out.
                        String message = "Unknown Error.";
                        if (error instanceof TimeoutError) {
                            message = "Connection timed out.";
                        }
                        if (error instanceof NoConnectionError) {
                            message = "No Internet Connection.";
                        }
                        if (error instanceof AuthFailureError) {
                            message = "Wrong Email or Password.";
                        }
                        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                            message = "Unable to connect to the Internet.";
                        }
                        if (error instanceof ServerError) {
                            message = "Unable to connect to the Server.";
                        }
                        if (error instanceof ParseError) {
                            message = "Unable to fetch data from the server.";
                        }

                        Snackbar.make(swipe, message, Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                downloadData();
                            }
                        }).show();

                    }

                });
        // Volley delivers both listeners on the main thread, so they can touch swipe and the
        // RecyclerView directly.
        VolleyManager.getInstance(getContext()).addToRequestQueue(req);
        // Each attempt may wait up to 50000 ms. retry rethrows at once, so a timeout or failure
        // goes straight to the error listener with no second attempt.
        req.setRetryPolicy(new RetryPolicy() {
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

        // Runs before any reply arrives, so the list shows whatever chatModelList holds now until
        // populateRecyclerView swaps in a new adapter. On the first call that list is empty, and
        // on later calls it holds the previous download.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter = new OnlineClassChatAdapter(chatModelList, getContext());
                recyclerView.setAdapter(chatAdapter);
            }
        });



    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_message_fragment, container, false);

        swipe = view.findViewById(R.id.swipe_inbox_message);
        connectionManager = new ConnectionManager(getContext());

        recyclerView = view.findViewById(R.id.recyclerView_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipe.setRefreshing(true);

                // Connectivity is checked before asking the server. Without a connection the
                // spinner stops and Retry calls downloadData directly, skipping this check.
                if (connectionManager.isNetworkConnected()) {
                    downloadData();
                } else {
                    swipe.setRefreshing(false);
                    Snackbar.make(swipe, "No Internet Connection", Snackbar.LENGTH_SHORT).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            downloadData();

                        }
                    }).show();

                }
            }
        });

        // Loads on every view creation, without waiting for a pull.
        downloadData();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE);
        CLIENT_APITOKEN = sharedPreferences.getString(SP_NAME_API_TOKEN, "");
        // The database is used only to clear cached inbox messages when a reply has entries.
        db = nBulletinDatabase.getInstance(getContext());
    }

    public void populateRecyclerView() {
        // Repoints chatModelList on the JSONException path too, so whatever was parsed gets shown.
        chatModelList = chatModelListDownload;
        chatAdapter = new OnlineClassChatAdapter(chatModelList, getContext());
        recyclerView.setAdapter(chatAdapter);


        //For Scrolling To The Last Position
        if (chatModelList!= null) {
            // Scrolls to the last row at index size minus 1; for example, with three classes that
            // is position 2.
            int lastIndex = chatModelList.size();
            recyclerView.scrollToPosition(lastIndex - 1);
        }

    }


}
