/*
 * Hosts an AccountMessageFragment as the whole screen under an action bar titled Accounts, whose
 * Up button goes back.
 */
package com.quanora.gorakhkali.account;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The active account's messages from the school's accounts section.
 */
public class AccountsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Accounts");
        // Replacing android.R.id.content puts the fragment in place of a layout, so this activity
        // needs no setContentView.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new AccountMessageFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
