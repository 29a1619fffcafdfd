/*
 * Shows the subject marks of one exam result. The result id and title arrive as intent extras, and
 * the id selects subject rows from the local database. Each cursor row becomes a SubjectsModel,
 * and the list is shown through ResultSubjectsAdapater.
 */
package com.quanora.gorakhkali.result;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;

import java.util.ArrayList;
import java.util.List;

public class Activity_ResultView extends AppCompatActivity {

    public static final String SP_NAME_API_TOKEN = "apiToken";
    nBulletinDatabase database;
    SharedPreferences sharedPreferences;
    ResultSubjectsAdapater subjectsAdapater;
    RecyclerView recyclerView;
    List<SubjectsModel> subjectsModelList = new ArrayList<>();
    String apiToken;
    int resultId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String resultTitle = "";


        Bundle bundle = getIntent().getExtras();
        // finish() does not end onCreate: without extras the rest still runs, with resultId 0 and
        // the title " Result".
        if (bundle != null) {
            // getInt returns 0 when the "result_id" key is absent.
            resultId = bundle.getInt("result_id");
            resultTitle = bundle.getString("result_title");
        } else finish();

        getSupportActionBar().setTitle(resultTitle + " Result");

        database = new nBulletinDatabase(this);
        sharedPreferences = getSharedPreferences(SP_NAME_API_TOKEN, Context.MODE_PRIVATE);
        apiToken = sharedPreferences.getString(SP_NAME_API_TOKEN, "");

        recyclerView = findViewById(R.id.recyclerView_Subjects);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        populateRecyclerView();
    }

    public void populateRecyclerView() {
        subjectsModelList.clear();
        Cursor subjectCursor = database.getAllResultSubjectsData(resultId);
        int resultSubjectId;
        String resultSubjectName, resultSubjectGrade;
        Double resultSubjectThMarks, resultSubjectPrMarks, resultSubjectTotalMarks;
        int resultSubjectIndicatorColor;

        if (subjectCursor.getCount() != 0) {
            subjectCursor.moveToFirst();
            do {
                // Column 1 is not read; the result id stored in each model comes from the resultId
                // field instead.
                resultSubjectId = subjectCursor.getInt(0);

                resultSubjectName = subjectCursor.getString(2);
                // Columns 3 to 5 hold theory, practical and total marks, 6 the grade and 7 the
                // indicator flag. The getDouble values are boxed into Double.
                resultSubjectThMarks = subjectCursor.getDouble(3);
                resultSubjectPrMarks = subjectCursor.getDouble(4);
                resultSubjectTotalMarks = subjectCursor.getDouble(5);
                resultSubjectGrade = subjectCursor.getString(6);
                resultSubjectIndicatorColor = subjectCursor.getInt(7);


                // The constructor takes the flag before the name and the grade before the three
                // marks, unlike the column order.
                SubjectsModel subjectsModel = new SubjectsModel(resultSubjectId, resultId, resultSubjectIndicatorColor, resultSubjectName,resultSubjectGrade,resultSubjectThMarks,resultSubjectPrMarks,resultSubjectTotalMarks);
                subjectsModelList.add(subjectsModel);
            } while (subjectCursor.moveToNext());
        }
        subjectCursor.close();

        // Called from onCreate, which runs on the UI thread, so the adapter is set at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                subjectsAdapater = new ResultSubjectsAdapater(subjectsModelList, Activity_ResultView.this);
                recyclerView.setAdapter(subjectsAdapater);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
