/*
 * Shows a list of exam results tied to the API token saved in shared preferences. Each time the
 * screen is created, it empties the result and subject tables and inserts three fixed
 * examinations, each with four subject rows. It then reads the results for that token back through
 * a cursor into ResultsModel objects and shows them with ResultsAdapater.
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

public class Activity_Result extends AppCompatActivity {

    /**
     * The same string names both the preferences file and the key inside it.
     */
    public static final String SP_NAME_API_TOKEN = "apiToken";
    nBulletinDatabase database;
    SharedPreferences sharedPreferences;
    ResultsAdapater resultsAdapater;
    RecyclerView recyclerView;
    List<ResultsModel> resultsModelList = new ArrayList<>();
    String apiToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Results");

        database = new nBulletinDatabase(this);
        sharedPreferences = getSharedPreferences(SP_NAME_API_TOKEN,Context.MODE_PRIVATE);
        // Without a saved token the empty string is used, so results are inserted and queried
        // under "".
        apiToken = sharedPreferences.getString(SP_NAME_API_TOKEN,"");

        recyclerView = findViewById(R.id.recyclerView_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);






        // Both tables are emptied before inserting, so opening the screen again does not pile up
        // copies of the fixed rows.
        database.deleteAllResultsData();
        database.deleteAllResultSubjectsData();


        //Test First Terminal Results

        String result_1_name = "First Terminal Examination";
        String result_1_date = "2017-03-04";
        // addResult gives back the new row id; -1 is treated as failure and no subjects are added.
        // The id is narrowed to int for the subject rows.
        long result_1_id = database.addResult(result_1_name,result_1_date,apiToken);

        if(result_1_id!=-1){
            // The arguments are the subject name, theory marks, practical marks, total, grade and
            // an indicator flag. The total is the sum of the first two (69 + 25 = 94).
            // ResultSubjectsAdapater shows flag 1 as green and flag 0 as red, as for the "D" grade
            // in Nepali.
            database.addResultSubjects((int) result_1_id,"Physics",69.00,25.00,94.00,"A+",1);
            database.addResultSubjects((int) result_1_id,"Chemistry",53.00,23.00,76.00,"B",1);
            database.addResultSubjects((int) result_1_id,"Mathematics",73.00,25.00,98.00,"A+",1);
            database.addResultSubjects((int) result_1_id,"Nepali",37.00,21.00,58.00,"D",0);
        }

        //Test Second Terminal Results

        String result_2_name = "Second Terminal Examination";
        String result_2_date = "2017-02-21";
        long result_2_id = database.addResult(result_2_name,result_2_date,apiToken);

        if(result_2_id!=-1){
            database.addResultSubjects((int) result_2_id,"Physics",53.00,23.00,76.00,"B",1);
            database.addResultSubjects((int) result_2_id,"Chemistry",69.00,25.00,94.00,"A+",1);
            database.addResultSubjects((int) result_2_id,"Mathematics",37.00,21.00,58.00,"D",0);
            database.addResultSubjects((int) result_2_id,"Nepali",73.00,25.00,98.00,"A+",1);
        }

        //Test Final Terminal Results

        String result_3_name = "Final Terminal Examination";
        String result_3_date = "2017-04-18";
        long result_3_id = database.addResult(result_3_name,result_3_date,apiToken);

        if(result_3_id!=-1){
            database.addResultSubjects((int) result_3_id,"Physics",37.00,21.00,58.00,"D",0);
            database.addResultSubjects((int) result_3_id,"Chemistry",53.00,23.00,76.00,"B",1);
            database.addResultSubjects((int) result_3_id,"Mathematics",73.00,25.00,98.00,"A+",1);
            database.addResultSubjects((int) result_3_id,"Nepali",69.00,25.00,94.00,"A+",1);
        }

        populateRecyclerView();
    }

    public void populateRecyclerView(){
        resultsModelList.clear();
        // Columns are read by position: 0 is the id, 1 the title and 2 the date.
        Cursor resultCursor = database.getAllResultsData(apiToken);
        int result_id;
        String result_title,result_date;

        // The count is checked first because the do-while reads a row before it tests moveToNext,
        // which would fail on an empty cursor.
        if(resultCursor.getCount()!=0){
            resultCursor.moveToFirst();
            do{
                result_id = resultCursor.getInt(0);
                result_title = resultCursor.getString(1);
                result_date = resultCursor.getString(2);

                // The date comes before the title in this constructor's argument order.
                ResultsModel resultsModel = new ResultsModel(result_id,result_date,result_title,apiToken);
                resultsModelList.add(resultsModel);
            }while (resultCursor.moveToNext());
        }
        resultCursor.close();
            // onCreate already runs on the UI thread, so this runnable runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultsAdapater = new ResultsAdapater(resultsModelList, Activity_Result.this);
                    recyclerView.setAdapter(resultsAdapater);
                }
            });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts the same as the back button.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
