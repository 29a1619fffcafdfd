/*
 * Fetches messages for the saved API token from the server and shows them as a chat list that can
 * be refreshed by swiping. onCreate reads the token and gets the database, and onCreateView wires
 * the list and swipe handler and then calls downloadData. downloadData sends a GET request, turns
 * each entry of the reply's message array into a ChatModel, calls db.deleteInboxMsgs when that
 * array is not empty, and passes the rows to populateRecyclerView. The displayed list and the
 * download list end up as one shared object, which each new reply clears and refills.
 */
package com.quanora.gorakhkali.account;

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

public class AccountMessageFragment extends Fragment {

    SwipeRefreshLayout swipe;
    /**
     * Set in onCreate; it is the empty string when no token is saved, and is then still sent as an
     * empty query value.
     */
    String CLIENT_APITOKEN;
    nBulletinDatabase db;
    ConnectionManager connectionManager;
    SharedPreferences sharedPreferences;
    /**
     * Used both as the preferences file name and as the key of the token inside that file.
     */
    public static final String SP_NAME_API_TOKEN="apiToken";

    /**
     * Rows handed to the adapter, which after the first reply is the very same object as
     * chatModelListDownload.
     */
    List<ChatModel> chatModelList=new ArrayList<>();
    AccountChatAdapter chatAdapter;
    RecyclerView recyclerView;
    List<ChatModel>chatModelListDownload=new ArrayList<>();



    /**
     * Fetches the messages and rebuilds the list through the app's single Volley queue.
     */
    public void downloadData(){
        // For example, the token abc gives BASE_URL followed by student/accounts?api_token=abc.
        String URL=Config.BASE_URL+"student/accounts?api_token="+CLIENT_APITOKEN;
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("respon personal msg",response.toString());
                    JSONArray jsonArray=response.getJSONArray("message");
                    // Cleared when the reply arrives, so the list shown keeps its rows until then
                    // and overlapping refreshes don't append to each other.
                    chatModelListDownload.clear();
                    // Stored rows are deleted only when the reply brings at least one message, so
                    // an empty array leaves the database as it was.
                    if (jsonArray.length()>0){
                        db.deleteInboxMsgs(CLIENT_APITOKEN,1);
                    }
                    // An entry lacking any of the five keys makes getString throw, which ends the
                    // loop in the catch below.
                    for (int j=0;j<jsonArray.length();j++){
                        JSONObject jsnobject = jsonArray.getJSONObject(j);
                        String client_apitoken=jsnobject.getString("from");
                        String client_name=jsnobject.getString("name");
                        String img_url=jsnobject.getString("image");
                        String message=jsnobject.getString("message");
                        String datetime=jsnobject.getString("created_at");

                        ChatModel chatModel=new ChatModel(CLIENT_APITOKEN, 0, message,datetime,img_url,client_apitoken,client_name,1);
                        chatModelListDownload.add(chatModel);

                    }
                    swipe.setRefreshing(false);
                    // From here chatModelList and chatModelListDownload are the same list, which
                    // the next reply clears and refills before a new adapter is set.
                    chatModelList=chatModelListDownload;
                    populateRecyclerView();

                } catch (JSONException e) {
                    // A malformed reply stops the spinner, shows the messages read before the bad
                    // one and says so.
                    swipe.setRefreshing(false);
                    e.printStackTrace();
                    populateRecyclerView();
                    Snackbar.make(swipe,"Unable to fetch data from the server.",Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError freakingError) {
                swipe.setRefreshing(false);
                // Checks run in order and later matches overwrite earlier ones. NoConnectionError
                // is a subclass of NetworkError, so the NetworkError check leaves it out.
                String errorMsg="Unknown Error.";
                if (freakingError instanceof TimeoutError) errorMsg ="Connection timed out.";
                if (freakingError instanceof NoConnectionError) errorMsg ="No Internet Connection.";
                // Volley raises AuthFailureError for 401 and 403 replies, which are reported here
                // as a login failure.
                if (freakingError instanceof AuthFailureError)errorMsg="Wrong Email or Password.";
                if (freakingError instanceof NetworkError && !(freakingError instanceof NoConnectionError)) errorMsg="Unable to connect to the Internet.";
                if (freakingError instanceof ServerError) errorMsg ="Unable to connect to the Server.";
                if (freakingError instanceof ParseError) errorMsg="Unable to fetch data from the server.";
                // Retry calls downloadData directly, without the connectivity check or the spinner
                // that the swipe path uses.
                Snackbar.make(swipe,errorMsg,Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadData();
                    }
                }).show();
            }
        });

        VolleyManager.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);

        // retry rethrows every error, so despite the large counts the request is tried once and
        // fails after the 50000 ms timeout.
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


        // Attaches an adapter over chatModelList as it is now, before any reply arrives: the empty
        // initial list on the first call, the previous rows on later ones.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                chatAdapter=new AccountChatAdapter(chatModelList,getContext());
                recyclerView.setAdapter(chatAdapter);
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_message_fragment, container, false);
        swipe = view.findViewById(R.id.swipe_inbox_message);
        connectionManager = new ConnectionManager(getContext());
        recyclerView=view.findViewById(R.id.recyclerView_chat);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner until a reply, an error or the offline branch turns it off.
                swipe.setRefreshing(true);
                if (connectionManager.isNetworkConnected()) {
                    downloadData();
                }
                else {
                    swipe.setRefreshing(false);
                    Snackbar.make(swipe,"No Internet Connection",Snackbar.LENGTH_SHORT).setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadData();
                        }
                    }).show();
                }
            }

        });

        // Loads once as soon as the view exists, without the connectivity check that a swipe makes
        // first.
        downloadData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences=getActivity().getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE);
        // Read once here, so a token changed later is only picked up when the fragment is created
        // again.
        CLIENT_APITOKEN=sharedPreferences.getString(SP_NAME_API_TOKEN,"");
        db=nBulletinDatabase.getInstance(getContext());

    }

    public void populateRecyclerView(){

        // Pointing at the download list here means the catch path also shows whatever entries were
        // parsed before the failure.
        chatModelList=chatModelListDownload;

        chatAdapter=new AccountChatAdapter(chatModelList,getContext());
        recyclerView.setAdapter(chatAdapter);
        if (chatModelList!=null){
            int listSize=chatModelList.size();
            // Jumps to the last row, for example position 4 when there are five messages.
            recyclerView.scrollToPosition(listSize-1);
        }
    }
}
