/*
 * Adds and edits diary entries on one screen, chosen by the id extra. With no id, the fields start
 * empty and Save inserts. With an id, the entry's title and note are loaded, Delete is shown, and
 * Save updates that row. Each successful Save or Delete finishes the activity and returns to
 * whatever opened it.
 */
package com.quanora.gorakhkali.diary;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;

/**
 * Writes a new diary entry, or edits or deletes the one whose "id" extra it was opened with.
 */
public class Activity_DiaryView extends AppCompatActivity {
    public static final String SP_NAME_API_TOKEN = "apiToken";
    nBulletinDatabase db;
    EditText et_title, et_note;
    String apiToken;
    int diaryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Diary");
        db = nBulletinDatabase.getInstance(getApplicationContext());
        // Entries are saved under the token in shared preferences, or under an empty string when
        // none is stored.
        apiToken = getSharedPreferences(SP_NAME_API_TOKEN, MODE_PRIVATE).getString(SP_NAME_API_TOKEN, "");

        et_title = findViewById(R.id.et_diary_title);
        et_note = findViewById(R.id.et_diary_note);
        Button delete = findViewById(R.id.btn_diary_delete);

        // Diary ids start at 1, so 0 means the add button opened this screen for a new entry.
        diaryId = getIntent().getIntExtra("id", 0);
        if (diaryId != 0) {
            // Columns: 0 id, 1 api_token, 2 title, 3 note, 4 date.
            Cursor cursor = db.getADiaryData(diaryId);
            // If no row has that id, the fields stay empty, but Save still updates by that id.
            if (cursor.moveToFirst()) {
                et_title.setText(cursor.getString(2));
                et_note.setText(cursor.getString(3));
            }
            cursor.close();
            // Made visible only when editing, since a new entry has no row to remove yet.
            delete.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_diary_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_title.getText().toString().trim();
                String note = et_note.getText().toString().trim();
                // Checked after trimming, so a title or note made only of spaces is rejected and
                // nothing is saved.
                if (title.isEmpty() || note.isEmpty()) {
                    Toast.makeText(Activity_DiaryView.this, "Please enter a title and a note", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Activity_Diary shows this time in milliseconds as a readable date.
                String date = String.valueOf(System.currentTimeMillis());
                if (diaryId == 0) {
                    db.addDiary(apiToken, title, note, date);
                } else {
                    // The date is replaced on each edit, so an entry shows when it was last saved,
                    // not when it was first written.
                    db.updateDiary(diaryId, apiToken, title, note, date);
                }
                finish();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row at once, with no confirmation step.
                db.deleteADiaryData(diaryId);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
