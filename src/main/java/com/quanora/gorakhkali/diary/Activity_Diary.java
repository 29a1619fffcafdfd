/*
 * Lists the diary entries stored for the saved API token, and the floating button opens
 * Activity_DiaryView. populateRecyclerView clears the list and queries the database with the
 * token. It then shows either the empty-state text or the list, turns each cursor row into a
 * DiaryModel with a formatted date, and sets a new DiaryAdapter. Because onResume repopulates,
 * entries added in the other screen appear on return.
 */
package com.quanora.gorakhkali.diary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Activity_Diary extends AppCompatActivity {
    RecyclerView recyclerView;
    FloatingActionButton fab;
    nBulletinDatabase db;
    List<DiaryModel> diaryModelList = new ArrayList<>();
    DiaryAdapter diaryAdapter;
    /**
     * The same string names both the preferences file and the key inside it.
     */
    public static final String SP_NAME_API_TOKEN = "apiToken";
    SharedPreferences sharedPreferences;
    String apiToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Diary");
        db = new nBulletinDatabase(this);
        sharedPreferences = getSharedPreferences(SP_NAME_API_TOKEN,MODE_PRIVATE);
        // The token is read once, in onCreate; a token saved later is seen only when the activity
        // is created again.
        apiToken = sharedPreferences.getString(SP_NAME_API_TOKEN,"");

        recyclerView = findViewById(R.id.recyclerView_diary);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // On first start, onResume repopulates right after this, so the query runs twice; the
        // clear at the start of populateRecyclerView stops rows from doubling.
        populateRecyclerView();

        fab = findViewById(R.id.fab_diary_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Diary.this, Activity_DiaryView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    public void populateRecyclerView(){
        // Clearing first keeps repeated calls from onCreate and onResume from appending the same
        // entries again.
        diaryModelList.clear();
        Cursor cursor = db.getAllDiaryData(apiToken);
        TextView tv_null = findViewById(R.id.tv_diary_null);
        // In the empty case the cursor is closed at once and the list is hidden, so the old
        // adapter, if any, is never shown.
        if(cursor.getCount()==0){
            tv_null.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            cursor.close();
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            tv_null.setVisibility(View.GONE);
            try {

                // Count is above zero in this branch, so moveToFirst succeeds and the do-while
                // reads the first row before advancing.
                cursor.moveToFirst();
                do {
                    // Columns are read by position: 0 id, 1 api_token, 2 title, 3 note, 4
                    // timestamp. There is no background column; the background repeats the note.
                    int diaryId = cursor.getInt(0);
                    String diaryTitle = cursor.getString(2);
                    String diaryDescription = cursor.getString(3);
                    String diaryBackgroundReplicate = cursor.getString(3);
                    String timestamp = cursor.getString(4);
                    Date date = new Date();
                    // The timestamp column holds epoch milliseconds as text. A non-numeric value
                    // throws NumberFormatException, and the finally block still closes the cursor.
                    date.setTime(Long.parseLong(timestamp));
                    // HH is the 24-hour clock, and the default time zone applies. In UTC,
                    // "90061000" ms (1 day plus 1 h 1 min 1 s) formats as "January 02 1970,
                    // 01:01:01".
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd yyyy, HH:mm:ss");
                    String stringDate = simpleDateFormat.format(date);
                    DiaryModel diaryModel = new DiaryModel(diaryId,diaryTitle,diaryDescription,diaryBackgroundReplicate,stringDate);
                    diaryModelList.add(diaryModel);
                }while(cursor.moveToNext());

            } finally {
                cursor.close();
            }

            // The callers run on the main thread, so the runnable executes immediately; a new
            // adapter replaces the old one on every refresh.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    diaryAdapter = new DiaryAdapter(diaryModelList, Activity_Diary.this);
                    recyclerView.setAdapter(diaryAdapter);
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // Up behaves exactly like back, returning to whichever screen opened the diary.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        populateRecyclerView();
    }
}
