/*
 * Tests GalleryAlbumActivity's image grid loaded from the test server. Each tile shows its album
 * name and opens ImageViewerActivity with the image address when tapped. Offline, the grid keeps
 * no adapter and a snackbar appears; an error reply shows the server's message as a toast.
 */
package com.quanora.gorakhkali.gallery_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.news.ImageViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GalleryAlbumActivityTest extends AppTest {

    @Test
    public void showsTheImagesWithTheirAlbumAndOpensOne() throws Exception {
        startServer();
        GalleryAlbumActivity activity = Robolectric.buildActivity(GalleryAlbumActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_list);
        // The adapter is set only after the reply is parsed, so rows cannot be read before this
        // wait.
        waitFor(() -> grid.getAdapter() != null);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);

        assertEquals("Sports week", ((TextView) grid.getChildAt(0).findViewById(R.id.album_gallery)).getText().toString());
        ImageView image = grid.getChildAt(0).findViewById(R.id.image_gallery);
        // The click waits until the picture has loaded into the tile.
        waitFor(() -> image.getDrawable() != null);
        grid.getChildAt(0).performClick();
        Intent viewer = nextStarted();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the full image address in the "img" extra.
        assertEquals("http://localhost:8089/files/logo.png", viewer.getStringExtra("img"));
    }

    @Test
    public void offlineAsksToRetry() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GalleryAlbumActivity activity = Robolectric.buildActivity(GalleryAlbumActivity.class).setup().get();
        // Running the main looper lets the offline check show its snackbar.
        shadowOf(Looper.getMainLooper()).idle();

        TextView snackbar = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No Internet Connection", snackbar.getText().toString());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_list)).getAdapter());
    }

    @Test
    public void serverErrorReplyShowsItsMessage() throws Exception {
        startServer();
        synchronized (server.data()) {
            // A key the server rejects makes it reply with an error, whose message is shown as a
            // toast.
            server.data().put("api_key", "another-key");
        }
        Robolectric.buildActivity(GalleryAlbumActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid api key.", ShadowToast.getTextOfLatestToast());
    }
}
