/*
 * Builds a WebView in code as the whole content view, enables JavaScript and loads the URL passed
 * by the caller; the up arrow acts as back.
 */
package com.quanora.gorakhkali.quiz;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the exam page at the "url" extra; its links open inside this WebView.
 */
public class ExamActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Online Exam");

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, link clicks would be handed to an external browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The caller must put the "url" extra in the intent that starts this activity.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity without consulting the WebView's history, so it leaves the
            // exam even after links have been followed.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
