/*
 * Hosts the main screen after login. It shows a collapsing header with an auto-advancing notice
 * image slider above a dashboard fragment, and a navigation drawer whose account header switches
 * between the accounts stored in the local database. The active account's API token is kept in the
 * "apiToken" shared preferences and read at start-up. Picking another profile in the header
 * rewrites it, and later actions such as the routine lookup and logout use that field. Start-up
 * also runs a silent update check, subscribes to a messaging topic, uploads a fresh push token
 * from a worker thread and sends update broadcasts to two widget providers.
 */
package com.quanora.gorakhkali.navigation;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.SplashScreen;
import com.quanora.gorakhkali.account.AccountsActivity;
import com.quanora.gorakhkali.assignments.AssignmentActivity;
import com.quanora.gorakhkali.attendance.AttendanceActivity;
import com.quanora.gorakhkali.bus_routes.RoutesActivity.Activity_Routes;
import com.quanora.gorakhkali.contact.ContactActivity;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.database_models.StudentDetailModel;
import com.quanora.gorakhkali.developer_profile.DeveloperActivity;
import com.quanora.gorakhkali.diary.Activity_Diary;
import com.quanora.gorakhkali.download.DownloadActivity;
import com.quanora.gorakhkali.event.EventActivity;
import com.quanora.gorakhkali.fragments.AboutActivity;
import com.quanora.gorakhkali.gallery_album.GalleryAlbumActivity;
import com.quanora.gorakhkali.helper.Config;
import com.quanora.gorakhkali.helper.ConnectionManager;
import com.quanora.gorakhkali.helper.VolleyManager;
import com.quanora.gorakhkali.inbox.InboxActivity;
import com.quanora.gorakhkali.leave_request.Activity_LeaveRequest;
import com.quanora.gorakhkali.login.LoginActivity;
import com.quanora.gorakhkali.news.ImageViewerActivity;
import com.quanora.gorakhkali.news.NewsActivity;
import com.quanora.gorakhkali.notice.NoticeActivity;
import com.quanora.gorakhkali.notice.NoticeSliderModel;
import com.quanora.gorakhkali.notice.ViewPagerAdapter;
import com.quanora.gorakhkali.onlineclass.OnlineClassActivity;
import com.quanora.gorakhkali.profile.Activity_Profile;
import com.quanora.gorakhkali.quiz.QuizActivity;
import com.quanora.gorakhkali.resource.ResourceActivity;
import com.quanora.gorakhkali.result.Activity_Result;
import com.quanora.gorakhkali.widget.IconWidget;
import com.quanora.gorakhkali.widget.NewAppWidget2;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Accounts extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener{
    Toolbar toolbar;
    Drawer result;
    String date_time;
    String slider_img;
    nBulletinDatabase db;
    TextView header;
    ImageView header_img;
    RelativeLayout layout;
    RelativeLayout collapse_layout;
    /**
     * Name of the preferences file where registerToken stores the latest push token under the key
     * "token".
     */
    public static final String SAVED_TOKEN_FILE = "fcm_token";
    AppBarLayout appBarLayout;
    String message, path;
    String title;
    String id;
    NavigationView navigationView;
    /**
     * Index of the next slider page to show. It is static, so every instance of this activity
     * shares it within the process; the auto-advance runnable and the indicator's scroll listener
     * both write it.
     */
    private static int currentPage = 0;
    /**
     * Number of slider images last loaded from the database; the auto-advance wraps currentPage
     * back to 0 when it reaches this count.
     */
    private static int Num_Pages;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private List<NoticeSliderModel> noticeSliderModelList = new ArrayList<>();
    SharedPreferences sharedPreferences;
    /**
     * Used both as the preferences file name and as the key inside it that holds the active
     * account's API token; an empty string means no account is active.
     */
    public static final String SP_NAME_API_TOKEN = "apiToken";
    /**
     * Copy of the active account token, loaded in onCreate and refreshed when the user picks
     * another profile in the drawer header.
     */
    String apiToken;
    ConnectionManager connectionManager;
    CircleIndicator indicator;
    ViewPagerAdapter viewPagerAdapter;
    ViewPager viewPager;
    /**
     * The active account's token is appended when registerToken runs, so the upload goes under
     * whichever account is active at that moment.
     */
    String URL_FCM_1 = Config.BASE_URL + "student/token?api_token=";
    /**
     * Completed with Config.API_TOKEN rather than the account token, so the slider request is the
     * same for every account.
     */
    String URL_SLIDER_1 = Config.BASE_URL + "notice?api_key=";
    /**
     * Time in milliseconds of the last back press that did not exit; 0 means there has been none
     * yet.
     */
    long backPressedTime=0;
    int position=0;
    /**
     * Slider image references read from the database; replaced on each loadOfflineSliders call.
     */
    ArrayList<String> IMAGES = new ArrayList<>();
    /**
     * Identifier of the "Add Account" header entry; onProfileChanged compares against it to tell
     * that entry apart from real account profiles.
     */
    long PROFILE_SETTING = 1212;

    /**
     * Builds the whole screen in one pass. The toolbar must be the support action bar before the
     * drawer is attached to it. apiToken must be read before the header marks the active profile
     * and before the token upload is queued.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        toolbar = findViewById(R.id.toolbar_accounts);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Notice");
        // Silent check: no progress bar, and a failed or up-to-date answer shows no message, so
        // only the update dialog can appear.
        checkUpdate(false);
        sharedPreferences = getSharedPreferences(SP_NAME_API_TOKEN, MODE_PRIVATE);
        apiToken = sharedPreferences.getString(SP_NAME_API_TOKEN, "");

        connectionManager = new ConnectionManager(Activity_Accounts.this);
        viewPager = findViewById(R.id.view_pager);

        db = nBulletinDatabase.getInstance(getApplicationContext());
        indicator = findViewById(R.id.indicator);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        layout = findViewById(R.id.layout);
        // Expands the app bar so the slider is visible when the screen opens.
        enableCollapse();
        // Shows cached slider images at once, then refreshes them from the server when a network
        // is available.
        prepareNoticeSlider();
            // getting tokens
            FirebaseMessaging.getInstance().subscribeToTopic("NOTIFICATION");
        // Deleting the instance id is a blocking network call, so it runs with the token read on a
        // worker thread; the token is then sent under the account whose apiToken was just loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the delete fails, the exception is only printed and the token is still
                    // read below.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String token = FirebaseInstanceId.getInstance().getToken();
                // Hands the token back to the main thread before the upload request is built and
                // queued.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerToken(token);
                    }
                });
            }
        }).start();
        // Built without attaching it, so the activity gets only the drawer built below.
        new DrawerBuilder()
                .withActivity(this)
                .buildView();
        // Gives the drawer library a Glide-backed image loader, so profile icons given as URIs are
        // fetched and shown with the placeholder meanwhile; cancel is left empty.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                Glide.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
            }
        });

        // The click listener tests for these identifiers, not the variable names. They do not
        // follow each other: item13 has 12, item14 has 16, and 15 is not used.
        PrimaryDrawerItem item0 = new PrimaryDrawerItem().withIdentifier(1).withName("Notice").withIcon(R.drawable.notice);
        PrimaryDrawerItem item1 = new PrimaryDrawerItem().withIdentifier(2).withName("News").withIcon(R.drawable.newspaper);
        PrimaryDrawerItem item2 = new PrimaryDrawerItem().withIdentifier(3).withName("Inbox").withIcon(R.drawable.ic_personal);
        PrimaryDrawerItem item3 = new PrimaryDrawerItem().withIdentifier(4).withName("Profile").withIcon(R.drawable.profile);
        PrimaryDrawerItem item21 = new PrimaryDrawerItem().withIdentifier(21).withName("Online Class").withIcon(R.drawable.resource);
        PrimaryDrawerItem item23 = new PrimaryDrawerItem().withIdentifier(23).withName("Online Exam").withIcon(R.drawable.resource);

        PrimaryDrawerItem item22 = new PrimaryDrawerItem().withIdentifier(22).withName("Accounts").withIcon(R.drawable.ic_personal);
        PrimaryDrawerItem item4 = new PrimaryDrawerItem().withIdentifier(5).withName("Downloads").withIcon(R.drawable.download);
        PrimaryDrawerItem item5 = new PrimaryDrawerItem().withIdentifier(6).withName("Resources").withIcon(R.drawable.resource);
        PrimaryDrawerItem item6 = new PrimaryDrawerItem().withIdentifier(7).withName("Routine").withIcon(R.drawable.routine);
        PrimaryDrawerItem item7 = new PrimaryDrawerItem().withIdentifier(8).withName("Gallery").withIcon(R.drawable.gallery);
        PrimaryDrawerItem item8 = new PrimaryDrawerItem().withIdentifier(9).withName("Contacts").withIcon(R.drawable.contact);
        PrimaryDrawerItem item9 = new PrimaryDrawerItem().withIdentifier(10).withName("Events").withIcon(R.drawable.events);
        PrimaryDrawerItem item10 = new PrimaryDrawerItem().withIdentifier(11).withName("Bus Routes").withIcon(R.drawable.ic_bus_route);
        PrimaryDrawerItem item13 = new PrimaryDrawerItem().withIdentifier(12).withName("Diary").withIcon(R.drawable.ic_diary);
        PrimaryDrawerItem item11 = new PrimaryDrawerItem().withIdentifier(13).withName("About Us").withIcon(R.drawable.about).withIconTintingEnabled(true).withIconColor(Color.parseColor("#6D6D6D"));
        PrimaryDrawerItem item12 = new PrimaryDrawerItem().withIdentifier(14).withName("Developer's Profile").withIcon(R.drawable.developer).withIconTintingEnabled(true).withIconColor(Color.parseColor("#6D6D6D"));
        PrimaryDrawerItem item14 = new PrimaryDrawerItem().withIdentifier(16).withName("Leave Request").withIcon(R.drawable.ic_leave);
        PrimaryDrawerItem item15 = new PrimaryDrawerItem().withIdentifier(17).withName("Log Out").withIcon(R.drawable.ic_logout);
        PrimaryDrawerItem item16 = new PrimaryDrawerItem().withIdentifier(18).withName("Results").withIcon(R.drawable.ic_result);
        PrimaryDrawerItem item17 = new PrimaryDrawerItem().withIdentifier(19).withName("Attendance").withIcon(R.drawable.ic_attendance);
        PrimaryDrawerItem item18 = new PrimaryDrawerItem().withIdentifier(20).withName("Assignments").withIcon(R.drawable.ic_assignment).withIconTintingEnabled(true).withIconColor(Color.parseColor("#6D6D6D"));
        DividerDrawerItem divider = new DividerDrawerItem();


        // One header profile is built per stored login, in the order the database returns them.
        List<LoginModel> loginModelList = db.getLoggedInAccounts();
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withHeaderBackground(R.drawable.header1)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
                        // The "Add Account" entry opens the login screen and closes this one. Any
                        // other profile makes its tag, the account's API token, the active token
                        // in preferences.
                        if (profile instanceof IDrawerItem && profile.getIdentifier()==PROFILE_SETTING){
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (profile instanceof IDrawerItem){
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(SP_NAME_API_TOKEN, ((IDrawerItem) profile).getTag().toString());
                            editor.apply();
                            // Read back so the field matches what was just stored; apply() updates
                            // the in-memory preferences at once, so the new value is already
                            // visible here.
                            apiToken = sharedPreferences.getString(SP_NAME_API_TOKEN,"");
                        }
                        // Returning true reports the profile change as handled to the header
                        // library.
                        return true;
                    }
                } )
                .build();
        // Each profile shows the full name in its email line with the name line hidden. It carries
        // the API token as its tag, which onProfileChanged and the active-profile search below
        // read.
        for (int i=0; i<loginModelList.size(); i++){
            headerResult.addProfiles(
                    new ProfileDrawerItem().withEmail(loginModelList.get(i).getFull_name()).withIcon(loginModelList.get(i).getImage()).withTag(loginModelList.get(i).getApi_token()).withNameShown(false)
            );
        }
        // Added after the loop, so it comes after all real accounts.
        headerResult.addProfiles(
                new ProfileSettingDrawerItem().withName("Add Account").withIcon(R.drawable.ic_plus).withIdentifier(PROFILE_SETTING)
        );

        // Makes active the first account profile whose tag equals the stored token; with no match,
        // no profile is set active here.
        for (IProfile profile : headerResult.getProfiles()){
            if (profile instanceof ProfileDrawerItem && ((ProfileDrawerItem) profile).getTag().equals(apiToken)){
                headerResult.setActiveProfile(profile);
                break;
            }
        }

        // The order of items here is the on-screen order and differs from the identifier order.
        // withToolbar ties the drawer toggle to the toolbar set as action bar above.
        result = new DrawerBuilder()
                .withAccountHeader(headerResult)
                .withActivity(this)
                .withActionBarDrawerToggle(true)
                .withToolbar(toolbar)
                .addDrawerItems(
                        item2, item21, item3, item18, item23, item17, item16, item22, item6, item14, item13, divider, item0, item1, item4, item5, item7, item8, item9, item10, item11, item12, divider, item15
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Each branch tests the clicked item against one identifier assigned above
                        // and starts the matching screen. An item that meets no branch, such as
                        // the divider, starts nothing.
                        if (drawerItem.equals(1)){
                            Intent intent = new Intent (getApplicationContext(), NoticeActivity.class);
                            startActivity(intent);
                        } else if (drawerItem.equals(2)){
                            Intent intent = new Intent (getApplicationContext(), NewsActivity.class);
                            startActivity(intent);
                        }
                          else if (drawerItem.equals(3)){
                            Intent intent = new Intent (getApplicationContext(), InboxActivity.class);
                            startActivity(intent);
                        }else if (drawerItem.equals(4)){
                            Intent intent = new Intent (getApplicationContext(), Activity_Profile.class);
                            startActivity(intent);
                        }
                          else if (drawerItem.equals(5)){
                            Intent intent = new Intent (getApplicationContext(), DownloadActivity.class);
                            startActivity(intent);
                        } else if (drawerItem.equals(6)){
                            Intent intent = new Intent (getApplicationContext(), ResourceActivity.class);
                            startActivity(intent);
                        }else if (drawerItem.equals(7)){
                            // The routine image comes from the saved student details of the active
                            // account; if none are stored for that token, the click does nothing.
                            StudentDetailModel model = db.getStudentDetails(apiToken);
                            if (model!=null) {
                                Intent intent = new Intent(getApplicationContext(), ImageViewerActivity.class);
                                intent.putExtra("img", model.getRoutine());
                                intent.putExtra("routine", true);
                                Log.d("routine & apitoken", model.getRoutine());
                                startActivity(intent);

                            }
                        }
                        else if (drawerItem.equals(8)){
                            Intent intent = new Intent (getApplicationContext(), GalleryAlbumActivity.class);
                            startActivity(intent);
                        }
                        else if (drawerItem.equals(9)){
                            Intent intent = new Intent (getApplicationContext(), ContactActivity.class);
                            startActivity(intent);
                        }
                        else if (drawerItem.equals(10)){
                            Intent intent = new Intent (getApplicationContext(), EventActivity.class);
                            startActivity(intent);
                        }
                        else if (drawerItem.equals(11)){
                            Intent intent = new Intent (getApplicationContext(), Activity_Routes.class);
                            startActivity(intent);
                        }
                        else if (drawerItem.equals(12)){
                            Intent intent = new Intent (getApplicationContext(), Activity_Diary.class);
                            startActivity(intent);
                        }
                        else if (drawerItem.equals(13)){
                            Intent intent = new Intent (getApplicationContext(), AboutActivity.class);
                            startActivity(intent);
                        }
                        else if (drawerItem.equals(14)){
                            Intent intent = new Intent (getApplicationContext(), DeveloperActivity.class);
                            startActivity(intent);
                        }
                        else if (drawerItem.equals(16)){
                            Intent intent = new Intent (getApplicationContext(), Activity_LeaveRequest.class);
                            startActivity(intent);
                        }
                          else if (drawerItem.equals(17)){
                            // Acts only when an account is active. It removes that account from
                            // the database, clears the stored token and restarts from the splash
                            // screen, and finishAffinity closes this task's activities so back
                            // cannot return here.
                            if (!apiToken.equals("")){
                                db.deleteLoginAccount(apiToken);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString(SP_NAME_API_TOKEN, "");
                                editor.apply();

                                Intent intent=new Intent(Activity_Accounts.this, SplashScreen.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finishAffinity();
                            }
                        }
                          else if (drawerItem.equals(18)){
                            Intent intent = new Intent (getApplicationContext(), Activity_Result.class);
                            startActivity(intent);
                        }
                          else if (drawerItem.equals(19)){
                            Intent intent = new Intent (getApplicationContext(), AttendanceActivity.class);
                            startActivity(intent);
                        }
                          else if (drawerItem.equals(20)){
                            Intent intent = new Intent (getApplicationContext(), AssignmentActivity.class);
                            startActivity(intent);
                        }

                          else if (drawerItem.equals(21)){
                            Intent intent = new Intent (getApplicationContext(), OnlineClassActivity.class);
                            startActivity(intent);
                        }
                        else if (drawerItem.equals(22)){
                            Intent intent = new Intent (getApplicationContext(), AccountsActivity.class);
                            startActivity(intent);
                        } else if (drawerItem.equals(23)){
                            Intent intent = new Intent (getApplicationContext(), QuizActivity.class);
                            startActivity(intent);
                        }



                        // Returning false leaves the click to the drawer library's own handling,
                        // such as closing the drawer.
                        return false;
                    }
                })
                .build();


        // 100 matches none of the identifiers given to the drawer items.
        result.setSelection(100);
        // The toggle shows the drawer icon instead of an up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        result.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);

        // Sends ACTION_APPWIDGET_UPDATE to each of the two widget providers with the id array {0},
        // so both receive an update request from inside the app.
        Intent intent = new Intent(this, IconWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int ids[] = { 0 };
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
        Intent intent1 = new Intent(this, NewAppWidget2.class);
        intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent1);


        db = nBulletinDatabase.getInstance(getApplicationContext());


        // The dashboard fragment fills the content container, and its title replaces the "Notice"
        // title set earlier.
        Dashboard dashboard = new Dashboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, dashboard);
        transaction.commit();
        getSupportActionBar().setTitle("Dashboard");
    }

    /**
     * Required by the listener interface; offset changes cause no action.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    /**
     * Exits only on a second press within 2 seconds of the previous recorded one. Example: a press
     * at 10,000 ms is more than 2000 after 0, so it is only recorded. Another at 11,500 ms is
     * 1,500 later and falls through to the default back handling, while one at 13,000 would only
     * be recorded again.
     */
    @Override
    public void onBackPressed() {
        long t = System.currentTimeMillis();
        if (t - backPressedTime > 2000) {
            backPressedTime = t;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Makes the header layout visible, lets the collapsing toolbar show its own title and expands
     * the app bar.
     */
    public void enableCollapse() {
        layout.setVisibility(View.VISIBLE);
        collapsingToolbarLayout.setTitleEnabled(true);
        appBarLayout.setExpanded(true);
    }

    @Override
    protected void onResume() {
        // Repeats the selection call from onCreate, with the same identifier that no item has,
        // each time the screen comes back to the front.
        super.onResume();
        result.setSelection(100);
    }

    /**
     * Shows cached images first so the slider works offline. Only when a network is available does
     * it fetch the list and rewrite the cache.
     */
    public void prepareNoticeSlider(){
        loadOfflineSliders();
        if (connectionManager.isNetworkConnected()){
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_SLIDER_1 + Config.API_TOKEN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONArray jsonArray = obj.getJSONArray("slider");
                                // The cache is cleared only when the server sends at least one
                                // image; an empty list leaves the old images in place and nothing
                                // is reloaded.
                                if (jsonArray.length()>0){
                                    db.deleteSliderImages();
                                }
                                // Holds only the result of the last insert; with three images, the
                                // third insert alone decides whether the slider is rebuilt.
                                boolean sliderImages = false;

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    slider_img = object.getString("image_thumb");
                                    sliderImages = db.addSliderImages(slider_img);
                                }
                                if (sliderImages){
                                    // Rebuilds the adapter from the freshly stored rows.
                                    loadOfflineSliders();
                                }
                            } catch (JSONException e) {
                                // A missing "slider" or "image_thumb" key ends parsing here. If it
                                // fails part-way, rows already inserted stay and the slider is not
                                // rebuilt.
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // Network failures are ignored, so the cached images shown earlier remain.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
            VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
        }
    }
    /**
     * Rebuilds the slider from the database on every call: a new adapter, the indicator bound to
     * the pager and an auto-advance every 4 seconds.
     */
    private void loadOfflineSliders(){

        IMAGES = db.getSliderImages();


        viewPagerAdapter = new ViewPagerAdapter(Activity_Accounts.this, IMAGES);

        viewPagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(viewPagerAdapter);
        indicator.setViewPager(viewPager);

        // With no images this is 0, so the advance step below keeps resetting currentPage to 0.
        Num_Pages = IMAGES.size();

        //Auto start of viewpager
        final Handler handler = new Handler();
        // Shows currentPage and then moves it on. Example with 3 images: successive ticks show 0,
        // 1 and 2. On the next tick currentPage is 3, equals Num_Pages and is reset, so page 0
        // shows again.
        final Runnable NUM = new Runnable() {
            public void run() {
                if (currentPage == Num_Pages) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        // The handler makes the first advance after 4 seconds. The timer then posts the same
        // runnable every 4 seconds, starting 4 seconds in; its thread only posts, so the pager
        // itself is changed through the handler.
        handler.postDelayed(NUM, 4000);
        Timer delay = new Timer();
        delay.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(NUM);
            }
        }, 4000, 4000);

        final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Copies the scrolled position into currentPage whenever this listener receives a
                // scroll.
                currentPage = i;
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };

        indicator.setOnPageChangeListener(listener);

        // Keeps the collapsing toolbar title as "Notice" on every page event.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                collapsingToolbarLayout.setTitle("Notice");
            }

            @Override
            public void onPageSelected(int position) {
                collapsingToolbarLayout.setTitle("Notice");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                collapsingToolbarLayout.setTitle("Notice");
            }
        });

    }

    /**
     * Returns the "cid" value from the "UserCid" preferences, or null when nothing is stored under
     * that key.
     */
    public String getSavedToken()
    {
        SharedPreferences getPrefs = getApplicationContext().getSharedPreferences("UserCid", Context.MODE_PRIVATE);
        return getPrefs.getString("cid", null);
    }

    // method to send the Token to the server and save it to sharedPreferences
    private void registerToken(final String token)
    {
        // Posts the push token as a form field to the server under the active account's token; the
        // response is only logged and errors are ignored.
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_FCM_1 + apiToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("RESPONSE TOKEN", response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Volley sends this map as the POST body; the header below declares it form-encoded.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // 20-second timeout and no retries, so a failed upload is not repeated here.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(strReq);

        // Saved as soon as the request is queued, before any response, so the token is stored even
        // if the upload fails.
        SharedPreferences.Editor preferences = getSharedPreferences(SAVED_TOKEN_FILE,MODE_PRIVATE).edit();
        preferences.putString("token",token);
        preferences.apply();
    }

    /**
     * Asks the server for the latest version and shows the update dialog when it differs. isUser
     * is true only for the menu action. Then the progress bar shows while waiting, and a message
     * appears for an up-to-date or failed check; with false only the dialog can appear.
     */
    private void checkUpdate(boolean isUser){
        ProgressBar progressbar = findViewById(R.id.progressbar);

        if (isUser)
            progressbar.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
        @SuppressLint("InflateParams") View alertDialogView = layoutInflaterAndroid.inflate(R.layout.custom_update_dialog, findViewById(R.id.rootLayout));
        TextView tv_title = alertDialogView.findViewById(R.id.title);
        WebView wv_message = alertDialogView.findViewById(R.id.message);
        Button button_update = alertDialogView.findViewById(R.id.button_update);
        Button button_later = alertDialogView.findViewById(R.id.button_later);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(alertDialogView);
        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        // Opens the store page in the store app; if no app handles that link, the web store page
        // is opened instead. The dialog is dismissed either way.
        button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                alertDialog.dismiss();
            }
        });
        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Uses the same 20-second, no-retry policy as the token upload.
        StringRequest request = new StringRequest(Request.Method.GET, Config.UPDATE_URL + Config.API_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden on every response, including the silent check where it was never
                        // shown.
                        progressbar.setVisibility(View.GONE);
                        try {
                            Log.d("RESPONSE", response);

                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");
                            // The dialog is filled only when error is false and status_code is the
                            // string "200"; any other answer shows nothing.
                            if (!error){
                                String status_code = jsonObject.getString("status_code");
                                if (status_code.equals("200")){
                                    JSONObject school = jsonObject.getJSONObject("school");
                                    String version_code = school.getString("version_code");
                                    String description = school.getString("description");
                                    tv_title.setText("App Update !");
                                    // The description is rendered as HTML in the dialog's WebView.
                                    wv_message.loadData(description, "text/html; charset=UTF-8", null);



                                    // Any version_code other than the string "1" counts as an
                                    // update; for example, "2" and "01" both show the dialog.
                                    if (!String.valueOf(1).equals(version_code)){
                                        alertDialog.show();
                                    } else if (isUser){
                                        Snackbar.make(toolbar, "You have the latest version of " + getResources().getString(R.string.app_name) + " app.", 3000 ).show();
                                    }
                                    
                                    
                                }
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed JSON ends here with nothing shown.
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Always hidden here, but the failure message appears only for a
                        // user-started check.
                        progressbar.setVisibility(View.GONE);
                        if (isUser)
                            Snackbar.make(toolbar, "Update information not available.", 3000).show();
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(this).addToRequestQueue(request);

    }



    //Creating the toolbar options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu holding the check-update action handled below.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.check_update_afterlogin, menu); // Inflate the menu; this adds items to the action bar if it is present.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs a visible update check; every item still goes on to the default handling.
        if (item.getItemId() == R.id.check_update){
            checkUpdate(true);
        }
        return super.onOptionsItemSelected(item);
    }

}
