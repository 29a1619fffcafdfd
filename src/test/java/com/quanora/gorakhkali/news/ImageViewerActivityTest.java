/*
 * Starts ImageViewerActivity with an image URL on the local server and the routine flag set. It
 * checks that the action bar title is Routine, then waits until the ImageView holds a drawable.
 */
package com.quanora.gorakhkali.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageViewerActivityTest extends AppTest {

    @Test
    public void showsTheRoutineImage() throws Exception {
        startServer();
        Intent intent = new Intent(app, ImageViewerActivity.class)
                .putExtra("img", "http://localhost:8089/files/logo.png")
                .putExtra("routine", true);
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();

        assertEquals("Routine", activity.getSupportActionBar().getTitle().toString());
        ImageView image = activity.findViewById(R.id.image_viewer);
        // No assertion follows; the wait itself is the check that the image was loaded into the
        // view.
        waitFor(() -> image.getDrawable() != null);
    }
}
