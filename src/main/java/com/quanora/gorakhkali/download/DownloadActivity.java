/*
 * Sets up the action bar, opens the database helper that onBackPressed queries, and places the
 * file list fragment in download_container. Leaving by back or Up always goes through
 * onBackPressed, which starts a home screen and then finishes this one.
 */
package com.quanora.gorakhkali.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.navigation.Activity_Accounts;
import com.quanora.gorakhkali.navigation.NavActivity;

/**
 * Shows the downloaded files through AvailableFileFragment.
 */
public class DownloadActivity extends AppCompatActivity {
    nBulletinDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Downloads");
        // Kept for onBackPressed, which counts the logged-in accounts each time the user leaves.
        db = nBulletinDatabase.getInstance(getApplicationContext());

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.download_container, new AvailableFileFragment())
                    .commit();
        }
    }

    /**
     * Goes to NavActivity when no account is logged in, otherwise to Activity_Accounts; Up does
     * the same.
     */
    @Override
    public void onBackPressed() {
        if (db.getLoggedInAccounts().size() == 0) {
            Intent intent = new Intent(this, NavActivity.class);
            // SINGLE_TOP reuses the target only when it already sits at the top of the task,
            // instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, Activity_Accounts.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Finishing drops this screen from the stack, so back from the home screen does not reopen
        // it.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up reuses the back logic; returning true marks the item handled so the superclass
            // does not also act on it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
