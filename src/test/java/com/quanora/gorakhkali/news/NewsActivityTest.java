/*
 * Runs NewsActivity online against the local server and offline from the database. Online, it
 * waits for the list's adapter, checks the first row's title and that the news image URL was
 * stored, and waits for the row image to load. It then taps the row, which opens a dialog with the
 * text and marks the item read, and taps the image, which starts ImageViewerActivity with the same
 * URL. Offline, a single stored item must be the only row shown.
 */
package com.quanora.gorakhkali.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NewsActivityTest extends AppTest {

    /**
     * A RecyclerView binds no rows until it is measured and laid out, so this gives it a fixed 480
     * by 800 area before getChildAt is used.
     */
    private static RecyclerView list(NewsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void storesTheNewsOpensOneAndItsImage() throws Exception {
        startServer();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_list)).getAdapter() != null);

        RecyclerView list = list(activity);
        assertEquals("Quiz winners", ((TextView) list.getChildAt(0).findViewById(R.id.title_news)).getText().toString());
        assertEquals("http://localhost:8089/files/logo.png", db().getNews().get(0).getImage());
        ImageView image = list.getChildAt(0).findViewById(R.id.image_news);
        waitFor(() -> image.getDrawable() != null);

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Grade 9 won.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());
        assertEquals("1", db().getNews().get(0).getStatus());

        list(activity).getChildAt(0).findViewById(R.id.image_news).performClick();
        Intent viewer = nextStarted();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://localhost:8089/files/logo.png", viewer.getStringExtra("img"));
    }

    @Test
    public void offlineShowsTheStoredNews() {
        NewsModel model = new NewsModel();
        model.setId("5");
        model.setTitle("Stored news");
        model.setDescription("Text");
        model.setDate_time("2025-01-01 10:00:00");
        model.setStatus("0");
        db().addNews(model);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup, so the stored rows are bound
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Stored news", ((TextView) list.getChildAt(0).findViewById(R.id.title_news)).getText().toString());
    }
}
