/*
 * Shows an organization's profile (name, contact number, website, address, HTML description and
 * logo). With a network it fetches these as JSON from a server endpoint keyed by a saved token;
 * without one it reads them from the "Users" shared preferences. onCreateView binds the views and
 * wires an expandable floating-button menu. Its four sub-buttons hand the shown contact, email,
 * website and location to dialer, mail, browser and map apps. The fields email, longitude,
 * latitude and add are filled by either load path and read later by those handlers, so the buttons
 * only act on data once a load has filled them.
 */
package com.quanora.gorakhkali.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.mask.PorterCircularImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.ConnectionManager;
import com.quanora.gorakhkali.helper.VolleyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment {
    ProgressBar progressBar;
    Snackbar snackbar;
    RelativeLayout relative;
    TextView name, contact, website, address;
    PorterCircularImageView logo;
    DocumentView description;
    /**
     * Values from the server reply or from saved preferences; email, longitude, latitude and add
     * are read by the floating-button handlers, while the others feed the views or hold
     * intermediate parse results.
     */
    String organization, email, cont, web, about, image, latitude, longitude, add, title, coordinate, coordinates;
    /**
     * Endpoint prefix; prepareAboutData appends the token read by getSavedToken to form the full
     * request URL.
     */
    String URL_1 = Config.BASE_URL+"about/";
    ConnectionManager connectionManager;
    RelativeLayout pop_menu;
    private FrameLayout fraToolFloat;
    private FloatingActionButton fabSetting, fabSub1, fabSub2,
            fabSub3, fabSub4;
    private LinearLayout linFab1, linFab2, linFab3, linFab4, linFabSetting;
    /**
     * True while the sub-buttons are shown; only showFab and hideFab write it, and the fabSetting
     * click reads it to pick which one to call.
     */
    private boolean fabStatus = false;
    CardView cv1, cv2, cv3, cv4;
    FloatingActionButton fab;

    public AboutFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Needed so onCreateOptionsMenu runs and the refresh item appears for this fragment.
        setHasOptionsMenu(true);
        fraToolFloat = view.findViewById(R.id.fraToolFloat);
        fabSetting = view.findViewById(R.id.fabSetting);
        fabSub1 = view.findViewById(R.id.fabSub1);
        fabSub2 = view.findViewById(R.id.fabSub2);
        fabSub3 = view.findViewById(R.id.fabSub3);
        fabSub4 = view.findViewById(R.id.fabSub4);


        linFab1 = view.findViewById(R.id.linFab1);
        linFab2 = view.findViewById(R.id.linFab2);
        linFab3 = view.findViewById(R.id.linFab3);
        linFab4 = view.findViewById(R.id.linFab4);

        cv1=view.findViewById(R.id.cvFab1);
        cv2=view.findViewById(R.id.cvFab2);
        cv3=view.findViewById(R.id.cvFab3);
        cv4=view.findViewById(R.id.cvFab4);
        linFabSetting= view.findViewById(R.id.linFabSetting);
        connectionManager= new ConnectionManager(getContext());
        pop_menu= view.findViewById(R.id.long_listener_layout);
        name=view.findViewById(R.id.about_org_name);
        contact=view.findViewById(R.id.about_org_contact);

        website=view.findViewById(R.id.about_org_web);
        address=view.findViewById(R.id.about_org_address);
        description=view.findViewById(R.id.about_org_describe);
        relative=view.findViewById(R.id.relative_layout_about);

        logo=view.findViewById(R.id.org_logo_about);
        progressBar=view.findViewById(R.id.progress_about);

        // Prefilled from preferences; the online path overwrites it with each location entry it
        // parses.
        coordinate=getSavedCoordinates();

        ImageView imageView= new ImageView(getContext());
        imageView.setImageResource(R.drawable.context_menu);

        fabSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fabStatus) {
                    hideFab();
                } else {
                    showFab();
                }
            }
        });
        // A clickable frame consumes touches on itself, so taps on the dimmed overlay do not reach
        // the views beneath it.
        fraToolFloat.setClickable(true);

        fabSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fabStatus) {
                    hideFab();
                } else {
                    showFab();
                }
            }
        });
        // Starts the menu collapsed: sub-buttons and cards hidden, fabStatus false and the overlay
        // transparent, so the first fabSetting tap opens it.
        hideFab();
        fabSub1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty contact, as offline with nothing saved, shows the toast instead of the
                // dialer.
                if (!contact.getText().toString().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+contact.getText().toString()));
                    // NEW_TASK together with MULTIPLE_TASK lets the dialer open as its own
                    // separate task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Call not available this time", Toast.LENGTH_SHORT).show();
                }
            }
        });

        fabSub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // email stays null until a load sets it or when the saved preference is missing;
                // an empty string from the server still passes this check.
                if(email!=null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // EXTRA_EMAIL takes an array of recipient addresses, here holding the single
                    // loaded address.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    startActivity(intent);
                }
                else{
                    Toast.makeText(getActivity(),"Cannot email at this time.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        fabSub3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!website.getText().toString().isEmpty()) {
                    try {
                        // The shown text is parsed as-is; text with no scheme such as http may
                        // match no app, which lands in the catch below.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website.getText().toString()));
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),"No application to open",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(getActivity(),"Cannot view web at this time",Toast.LENGTH_SHORT).show();
                }
            }
        });
        fabSub4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A coordinate string without a comma sets longitude and then throws at parts[1],
                // so latitude keeps its earlier value and this check alone decides whether the map
                // opens.
                if(longitude!=null&&latitude!=null) {
                    try {
                        // Builds a geo query around the stored point with add as its label; for
                        // example coordinate "27.7,85.3" and title "Office" give
                        // geo:0,0?q=27.7,85.3(Office), since the first part is stored in longitude
                        // and written first.
                        String uri = "geo:" + "0,0" + "?q=" + longitude + "," + latitude + "(" + add + ")";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Snackbar.make(description, "Application not found to open the map", Snackbar.LENGTH_SHORT)
                                .setAction("", null).show();
                    }
                }
                else{
                    Toast.makeText(getActivity(),"Location not available",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The network check picks the path; online, the progress bar stays up until the request
        // answers, while offline it is hidden at once.
        if(connectionManager.isNetworkConnected())
            prepareAboutData();
        else{
            progressBar.setVisibility(View.GONE);
            relative.setVisibility(View.VISIBLE);
            // Each saved value is read straight into its view; a missing key yields null, which a
            // TextView shows as empty text.
            name.setText(getSavedTitle());
            contact.setText(getSavedContact());
            address.setText(getAddress());
            description.setText(getAbout());
            website.setText(getWebsite());
            email=getSavedEmail();
            if(getSavedCoordinates()!=null) {
                String coord = getSavedCoordinates();
                // Splits on the comma: "27.7,85.3" gives longitude "27.7" and latitude "85.3"; a
                // value without a comma throws at parts[1], which is caught and leaves latitude
                // unset.
                String[] parts = coord.split(",");
                try {
                    longitude = parts[0];
                    latitude = parts[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                Toast.makeText(getActivity(),String.valueOf(getSavedCoordinates()),Toast.LENGTH_SHORT).show();
            }

        }
        return view;
    }
    private void prepareAboutData(){
        // GET request to the endpoint plus token; Volley runs it off the main thread and delivers
        // both listeners on the main thread.
        StringRequest stringRequest= new StringRequest(Request.Method.GET, URL_1 + getSavedToken(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that arrives after the user left the screen has nothing to show on.
                if (getContext() == null) return;
                try {
                    // The spinner is hidden before parsing, so even a malformed reply leaves the
                    // layout visible with whatever was set before the failure.
                    progressBar.setVisibility(View.GONE);
                    relative.setVisibility(View.VISIBLE);
                    JSONObject jsonObject=new JSONObject(response);
                    Log.e("progres",response);
                    // getString throws JSONException when a key is missing, which skips every
                    // later assignment, including the logo and location, and jumps to the catch.
                    organization = jsonObject.getString("organization_name");

                    image = jsonObject.getString("image");
                    email = jsonObject.getString("email");
                    cont = jsonObject.getString("contact");
                    web = jsonObject.getString("website");
                    about = jsonObject.getString("about");
                    name.setText(organization);
                    contact.setText(cont);

                    website.setText(web);
                    // about holds HTML markup, converted here to styled text for the description
                    // view.
                    description.setText(Html.fromHtml(about));
                    // Loads the image URL into the circular logo, cropping from the centre to fill
                    // it.
                    Glide.with(getContext())
                            .load(image)
                            .centerCrop()
                            .into(logo);

                    // Each entry overwrites title, coordinate, add, the address text and both
                    // coordinates, so the last entry wins: with two entries, the second one's
                    // title is shown and its point is what the map button opens; an empty array
                    // leaves the earlier values.
                    JSONArray jsonArray = jsonObject.getJSONArray("location");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        title = jsonObject1.getString("title");
                        coordinate = jsonObject1.getString("coordinate");

                        add= title;
                        address.setText(add);
                        String[] parts=coordinate.split(",");
                        try{
                            longitude= parts[0];
                            latitude=parts[1];
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure hides the spinner, shows the layout and offers Retry once.
                progressBar.setVisibility(View.GONE);
                relative.setVisibility(View.VISIBLE);
                if(error instanceof NoConnectionError){
                    // The snackbar is anchored on the name view; Retry re-issues the same request,
                    // which reports back through these same listeners.
                    snackbar = Snackbar.make(name, "Network Error", Snackbar.LENGTH_LONG)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    prepareAboutData();

                                }
                            });
                    snackbar.show();
                }
                else {
                    snackbar = Snackbar.make(name, "Network Error", Snackbar.LENGTH_LONG)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    prepareAboutData();

                                }
                            });
                    snackbar.show();
                }
            }
        });
        // Adds the request to the shared singleton queue; it runs asynchronously, so onCreateView
        // returns before any data arrives.
        VolleyManager.getInstance(getContext()).addToRequestQueue(stringRequest);
    }
    /**
     * Each of these getters reads one key from the "Users" preferences file and returns null when
     * the key is absent; they go through getContext(), so they need the fragment to be attached.
     */
    public String getAddress(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Users",Context.MODE_PRIVATE);
        return sharedPreferences.getString("address",null);
    }

    public String getWebsite(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Users",Context.MODE_PRIVATE);
        return sharedPreferences.getString("website",null);
    }

    public String getAbout(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Users",Context.MODE_PRIVATE);
        return sharedPreferences.getString("about",null);
    }

    public String getSavedLogo(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Users",Context.MODE_PRIVATE);
        return sharedPreferences.getString("logo",null);
    }

    public String getSavedContact(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Users",Context.MODE_PRIVATE);
        return sharedPreferences.getString("contact",null);
    }

    public String getSavedEmail(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Users",Context.MODE_PRIVATE);
        return sharedPreferences.getString("email",null);
    }
    /**
     * The saved organization title is stored under the key "name".
     */
    public String getSavedTitle(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Users",Context.MODE_PRIVATE);
        return sharedPreferences.getString("name",null);
    }

    public String getSavedCoordinates(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("Users",Context.MODE_PRIVATE);
        return sharedPreferences.getString("coordinate",null);
    }

    /**
     * The token lives in a separate "UserCid" file under the key "cid", apart from the profile
     * values.
     */
    public String getSavedToken(){
        SharedPreferences sharedPreferences=getContext().getSharedPreferences("UserCid",Context.MODE_PRIVATE);
        return sharedPreferences.getString("cid",null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // refresh_menu supplies the refresh_view item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.refresh_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh re-runs the request without showing the progress bar again, so the old content
        // stays visible until the reply replaces it.
        if (id == R.id.refresh_view) {
            prepareAboutData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Collapses the menu: hides the four sub-buttons and their label cards, restores the closed
     * icon and clears the overlay.
     */
    private void hideFab(){
        fabSub1.hide();
        fabSub2.hide();
        fabSub3.hide();
        fabSub4.hide();
        cv1.setVisibility(View.INVISIBLE);
        cv2.setVisibility(View.INVISIBLE);
        cv3.setVisibility(View.INVISIBLE);
        cv4.setVisibility(View.INVISIBLE);
        fabSetting.setImageResource(R.drawable.fab_closed);
        // Alpha 0 makes the overlay fully transparent whatever the colour channels are.
        fraToolFloat.setBackgroundColor(Color.argb(000, 255, 255, 255));
        fabStatus = false;
    }
    /**
     * Expands the menu: shows the sub-buttons and their label cards, switches to the open icon and
     * dims the overlay.
     */
    private void showFab() {
        fabSub1.show();
        fabSub2.show();
        fabSub3.show();
        fabSub4.show();
        cv1.setVisibility(View.VISIBLE);
        cv2.setVisibility(View.VISIBLE);
        cv3.setVisibility(View.VISIBLE);
        cv4.setVisibility(View.VISIBLE);
        fabSetting.setImageResource(R.drawable.fab_open);
        // Alpha 128 of 255 gives a roughly half-opaque grey that dims the content behind the open
        // menu.
        fraToolFloat.setBackgroundColor(Color.argb(128, 128, 128, 128));
        fabStatus = true;
    }

}
