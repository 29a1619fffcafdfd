/*
 * Checks that the route map draws one polyline and one marker per stored stop of the requested
 * route. Stops stored for other routes are left out.
 */
package com.quanora.gorakhkali.bus_routes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class ActivityMapTest extends AppTest {

    @Test
    public void showsAMarkerPerStopAndALineThroughThem() {
        db().insertRouteLocationData(41, "Bus park", 27.70, 85.31);
        db().insertRouteLocationData(41, "School", 27.72, 85.33);
        db().insertRouteLocationData(42, "Temple", 27.60, 85.20);
        Intent intent = new Intent(app, Activity_Map.class).putExtra("route_id", 41).putExtra("title", "Route B");
        // The activity is only created here, so data use can be turned off on the map, keeping
        // osmdroid from fetching tiles, before the rest of the lifecycle runs.
        ActivityController<Activity_Map> controller = Robolectric.buildActivity(Activity_Map.class, intent).create();
        MapView map = controller.get().findViewById(R.id.map);
        map.setUseDataConnection(false);
        controller.start().postCreate(null).resume().visible();

        assertEquals("Route B", controller.get().getSupportActionBar().getTitle());
        List<Overlay> overlays = map.getOverlays();
        // Three overlays: the line through route 41's two stops first, then a marker for each stop
        // in insert order. The route 42 stop adds nothing.
        assertEquals(3, overlays.size());
        Polyline line = (Polyline) overlays.get(0);
        assertEquals(2, line.getActualPoints().size());
        // The line's second point is the School stop, with its latitude compared within 1e-9.
        assertEquals(27.72, line.getActualPoints().get(1).getLatitude(), 1e-9);
        assertEquals("Bus park", ((Marker) overlays.get(1)).getTitle());
        assertEquals("School", ((Marker) overlays.get(2)).getTitle());
    }
}
