/*
 * Has no layout of its own: the fragment fills android.R.id.content. The database is looked up
 * only when leaving, to pick the home screen.
 */
package com.quanora.gorakhkali.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.quanora.gorakhkali.database_classes.nBulletinDatabase;
import com.quanora.gorakhkali.navigation.Activity_Accounts;
import com.quanora.gorakhkali.navigation.NavActivity;

/**
 * Hosts AboutFragment, the school's details.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About Us");
        // The fragment manager restores the fragment after a recreation, so it is added only on a
        // fresh start; replacing it again would discard the restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AboutFragment())
                    .commit();
        }
    }

    // Back and Up go to NavActivity when no account is logged in, otherwise to Activity_Accounts.
    @Override
    public void onBackPressed() {
        Class<?> home = nBulletinDatabase.getInstance(getApplicationContext()).getLoggedInAccounts().size() == 0
                ? NavActivity.class : Activity_Accounts.class;
        Intent intent = new Intent(this, home);
        // SINGLE_TOP reuses the target only if it is already on top of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing removes this screen, so back from the target does not return here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed so both take the same path; returning true
            // consumes the item.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
