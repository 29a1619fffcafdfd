package com.quanora.gorakhkali.bus_routes;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_classes.nBulletinDatabase;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stored stops of the route named by the "route_id" extra on an OpenStreetMap map: a
 * marker per stop and a line through them in stored order.
 */
public class Activity_Map extends AppCompatActivity {
    MapView map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // osmdroid reads its settings before the map is inflated; the tile servers require a user
        // agent naming the app.
        Configuration.getInstance().load(getApplicationContext(), getSharedPreferences("osmdroid", MODE_PRIVATE));
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_map);

        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);

        map = findViewById(R.id.map);
        map.setMultiTouchControls(true);

        List<GeoPoint> points = new ArrayList<>();
        // Columns: 0 id, 1 routeID, 2 routeName, 3 latitude, 4 longitude.
        Cursor cursor = nBulletinDatabase.getInstance(getApplicationContext())
                .getAllRouteLocationData(getIntent().getIntExtra("route_id", 0));
        while (cursor.moveToNext()) {
            GeoPoint point = new GeoPoint(cursor.getDouble(3), cursor.getDouble(4));
            points.add(point);
            Marker marker = new Marker(map);
            marker.setPosition(point);
            marker.setTitle(cursor.getString(2));
            map.getOverlays().add(marker);
        }
        cursor.close();

        Polyline line = new Polyline(map);
        line.setTitle(title);
        line.setPoints(points);
        // Added first so the markers are drawn over the line.
        map.getOverlays().add(0, line);

        map.getController().setZoom(14.0);
        if (!points.isEmpty()) {
            map.getController().setCenter(points.get(0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
