/*
 * Shows a two-column grid of six fixed service tiles under a version line, and sends back and up
 * navigation to one of two screens depending on the logged-in accounts the database reports.
 * onCreate sets up the action bar and grid, fills the list through prepareDeveloper, and only then
 * hands that list to a ProfileAdapter. onBackPressed and the home menu item share the same
 * routing: an empty account list starts NavActivity, otherwise Activity_Accounts, both with
 * FLAG_ACTIVITY_SINGLE_TOP, and this activity then finishes.
 */
package com.quanora.gorakhkali.developer_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.navigation.Activity_Accounts;
import com.quanora.gorakhkali.navigation.NavActivity;

import java.util.ArrayList;
import java.util.List;

public class DeveloperActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ProfileAdapter profileAdapter;
    TextView version;
    List<ProfileModel> profileModelList = new ArrayList<>();
    nBulletinDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        db = nBulletinDatabase.getInstance(getApplicationContext());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Developer's Profile");
        version = findViewById(R.id.versionCode);
        recyclerView = findViewById(R.id.developer_recycler);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // With an app name of "X" this shows "X, App Version 1.0 (VC 1)"; both version values are
        // literals here, not read from the package.
        version.setText(String.format("%s, App Version %s (VC %s)",getResources().getString(R.string.app_name), "1.0", 1));

        // The list is filled before the adapter receives it, so the first layout already shows all
        // six tiles and no change notification is needed.
        prepareDeveloper();
        profileAdapter = new ProfileAdapter(profileModelList,getApplicationContext());
        recyclerView.setAdapter(profileAdapter);

    }

    /**
     * Appends without clearing; this is safe because the list field is new for each activity
     * instance and onCreate runs once per instance.
     */
    private void prepareDeveloper(){
        ProfileModel m1 = new ProfileModel("RESPONSIVE WEBSITE",R.drawable.layer11);
        profileModelList.add(m1);
        ProfileModel m2 = new ProfileModel("IOS APPLICATION",R.drawable.layer10);
        profileModelList.add(m2);
        ProfileModel m3 = new ProfileModel("GRAPHIC DESIGN",R.drawable.layer8);
        profileModelList.add(m3);
        ProfileModel m4 = new ProfileModel("ANDROID APPLICATION",R.drawable.layer6);
        profileModelList.add(m4);
        ProfileModel m5 = new ProfileModel("CREATIVE SYSTEM",R.drawable.layer5);
        profileModelList.add(m5);
        ProfileModel m6 = new ProfileModel("CUSTOMIZED SOFTWARE",R.drawable.layer7);
        profileModelList.add(m6);

    }


    public void onBackPressed(){
        // Routing depends only on whether the account list is empty. Calling finish afterwards
        // removes this screen, so going back from the target does not return here.
        if(db.getLoggedInAccounts().size()==0) {
            Intent intent = new Intent(DeveloperActivity.this, NavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(DeveloperActivity.this, Activity_Accounts.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This duplicates the back routing for the action bar's up arrow. The call still falls
        // through to super, and its result is returned.
        if(item.getItemId()==android.R.id.home) {
            if(db.getLoggedInAccounts().size()==0) {
                Intent intent = new Intent(DeveloperActivity.this, NavActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            else{
                Intent intent = new Intent(DeveloperActivity.this, Activity_Accounts.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
