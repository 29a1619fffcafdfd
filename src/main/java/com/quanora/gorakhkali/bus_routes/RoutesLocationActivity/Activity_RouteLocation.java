/*
 * Shows the stops stored locally for one bus route and lets the user open that route on a map.
 * onCreate reads route_id and title from the launching intent and sets up the list. It then calls
 * populateRecyclerView, which queries the database for that route_id and turns the rows into
 * RoutesLocationModel items in reverse cursor order. If there are no rows, a placeholder text
 * replaces the list. The floating button hands the same route_id and title to Activity_Map.
 */
package com.quanora.gorakhkali.bus_routes.RoutesLocationActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.bus_routes.Activity_Map;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;

import java.util.ArrayList;
import java.util.List;

public class Activity_RouteLocation extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Reused across calls: populateRecyclerView clears it first, so a second call rebuilds the
     * list instead of appending duplicates.
     */
    List<RoutesLocationModel> routesLocationModelList = new ArrayList<>();
    RoutesLocationAdapater routesLocationAdapater;
    nBulletinDatabase database;
    String title;
    /**
     * Keys the database query and is forwarded to the map screen; Bundle.getInt yields 0 when the
     * extra is absent.
     */
    int route_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_location);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        if (intent!=null){
            Bundle bundle = intent.getExtras();
            route_id = bundle.getInt("route_id");
            title = bundle.getString("title");
            getSupportActionBar().setTitle(title);
        } else{
            finish();
        }

        Log.d("route_id", route_id+"");

        database = new nBulletinDatabase(this);
        recyclerView = findViewById(R.id.recyclerView_routes_location);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        FloatingActionButton fab = findViewById(R.id.fab_viewMap);
        // route_id is always sent, title only when it was supplied; SINGLE_TOP reuses an
        // Activity_Map already on top of the stack instead of stacking another.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_RouteLocation.this, Activity_Map.class);
                intent.putExtra("route_id",route_id);
                if (title!=null){
                    intent.putExtra("title",title);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // Must run after database and recyclerView are assigned above, since it uses both.
        populateRecyclerView();
    }

    public void populateRecyclerView(){
        routesLocationModelList.clear();
        Cursor cursor = database.getAllRouteLocationData(route_id);
        // The placeholder text and the list are shown one at a time.
        TextView tv = findViewById(R.id.tv_routes_null);
        // The do-while below reads a row before it checks any cursor move, so an empty result must
        // return here, after closing the cursor.
        if (cursor.getCount()==0){
            tv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            cursor.close();
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        tv.setVisibility(View.GONE);

        try{
            // read the rows from last to first
            cursor.moveToLast();
            do {
                // Column 0 is skipped: columns 1 to 4 are taken as id, location name, latitude and
                // longitude.
                int id = cursor.getInt(1);
                String location = cursor.getString(2);
                double latitude = cursor.getDouble(3);
                double longitude = cursor.getDouble(4);
                RoutesLocationModel routesLocationModel = new RoutesLocationModel(id,location,latitude,longitude);
                routesLocationModelList.add(routesLocationModel);
            } while (cursor.moveToPrevious());
        } finally {
            cursor.close();
        }
        // The adapter is built only once the list is complete, and it reads the list directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                routesLocationAdapater = new RoutesLocationAdapater(routesLocationModelList, Activity_RouteLocation.this);
                recyclerView.setAdapter(routesLocationAdapater);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow behaves like the back key.
        if (id == android.R.id.home){
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
