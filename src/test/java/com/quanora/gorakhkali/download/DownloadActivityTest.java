/*
 * Covers DownloadActivity's list of files in the downloads folder on external storage and how each
 * file is opened. The tests grant or deny storage permission first, place files in the folder, and
 * then read the laid-out rows. Tapping a row is checked through the intent it starts, which
 * carries a content Uri from the app's provider and a MIME type chosen from the file extension.
 */
package com.quanora.gorakhkali.download;

import static com.quanora.gorakhkali.Screens.laidOut;
import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DownloadActivityTest extends AppTest {

    @Test
    public void listsTheDownloadedFilesAndOpensOneThroughTheProvider() throws Exception {
        // Both storage permissions are granted before the screen opens, so the list is filled at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Gorakhkali Downloads");
        folder.mkdirs();
        Files.writeString(new File(folder, "Homework.pdf").toPath(), "pdf");
        // A file ending in ".lptfile" sits next to the PDF but must not be listed, so the adapter
        // count is 1.
        Files.writeString(new File(folder, "Homework.lptfile").toPath(), "partial");

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals("Downloads", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.recycler_view_available);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Homework.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.tv_available_file)).getText().toString());

        // The tap opens ACTION_VIEW with a type from the extension, ".pdf" giving
        // "application/pdf". The data is a provider Uri whose path ends with the folder and file
        // name.
        list.getChildAt(0).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        Uri uri = open.getData();
        assertEquals("com.quanora.gorakhkali.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Gorakhkali Downloads/Homework.pdf"));
    }

    @Test
    public void deniedStoragePermissionClosesTheScreen() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Calls the fragment's permission callback directly with request code 100 and a denial.
        // The fragment must then show a toast and finish the activity.
        activity.getSupportFragmentManager().findFragmentById(R.id.download_container)
                .onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission was not granted. :(", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Grants storage, opens the screen, and returns its list already laid out.
     */
    private RecyclerView openWithStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return laidOut(Robolectric.buildActivity(DownloadActivity.class).setup().get().findViewById(R.id.recycler_view_available));
    }

    @Test
    public void soundsAndPicturesOpenWithTheirTypes() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Gorakhkali Downloads");
        folder.mkdirs();
        Files.writeString(new File(folder, "song.mp3").toPath(), "mp3");
        Files.writeString(new File(folder, "photo.png").toPath(), "png");
        RecyclerView list = openWithStorage();
        // Row order is not assumed: each row's expected type is chosen from its name, ".mp3"
        // giving "audio/mpeg" and anything else "image/png".
        for (int row = 0; row < 2; row++) {
            String name = text(list.getChildAt(row), R.id.tv_available_file);
            list.getChildAt(row).performClick();
            assertEquals(name.endsWith(".mp3") ? "audio/mpeg" : "image/png", nextStarted().getType());
        }
    }

    @Test
    public void aDownloadsFolderThatCannotBeListedShowsNoFiles() throws Exception {
        // A plain file is written where the downloads folder should be. The screen must then show
        // zero rows rather than fail.
        Files.writeString(new File(Environment.getExternalStorageDirectory(), "Gorakhkali Downloads").toPath(), "not a folder");
        assertEquals(0, openWithStorage().getAdapter().getItemCount());
    }
}
