/*
 * Hosts QuizFragment as the whole content view under the same "Online Exam" title ExamActivity
 * uses, with the up arrow acting as back.
 */
package com.quanora.gorakhkali.quiz;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The active account's quizzes; each quiz's button opens it in ExamActivity.
 */
public class QuizActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Online Exam");
        // replace keeps a single fragment in the content view when onCreate runs again.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new QuizFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Falls through to the super call after going back, and returns its result.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
