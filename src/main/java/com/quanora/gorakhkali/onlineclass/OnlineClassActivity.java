/*
 * Hosts OnlineClassFragment as the whole screen: onCreate places it in android.R.id.content
 * without inflating a layout of its own, and the up arrow acts as back.
 */
package com.quanora.gorakhkali.onlineclass;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The active account's online classes; each class's button opens its link.
 */
public class OnlineClassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Online Class");
        // replace removes any fragment already in the content view, so only one fragment is ever
        // shown there when onCreate runs again after a recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new OnlineClassFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After going back, control still falls through to the super call, whose result is
            // returned.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
