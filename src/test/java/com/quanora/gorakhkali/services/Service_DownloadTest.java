/*
 * Robolectric tests for the two download services: Service_Download, started with a title, an
 * extension and a link, and Service_AssigmentsDownload, started with a title and a link. They
 * check where a file is saved and that a title stepping out of the folder gets an error toast.
 * They also check that both services give the same last progress for the same reply and that each
 * starts in the foreground on the app's default channel. lastProgress relies on the worker writing
 * a partial file, with the notification updates queued on the main looper.
 */
package com.quanora.gorakhkali.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class Service_DownloadTest extends AppTest {

    /**
     * startCommand(0, 1) passes no flags and start id 1, as for a first start of the service.
     */
    private void download(String title) {
        Intent intent = new Intent(app, Service_Download.class)
                .putExtra("title", title).putExtra("extension", "txt")
                .putExtra("link", "http://localhost:8089/files/essay.txt");
        Robolectric.buildService(Service_Download.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void savesTitleDotExtensionInTheDownloadsFolder() throws Exception {
        startServer();
        download("Essay 1");
        // Title and extension are joined with a dot inside the Gorakhkali Downloads folder of
        // external storage, so "Essay 1" and "txt" give "Essay 1.txt".
        File saved = new File(Environment.getExternalStorageDirectory(), "Gorakhkali Downloads/Essay 1.txt");
        waitFor(saved::exists);
        assertEquals("Write 300 words about your village.", Files.readString(saved.toPath()));
    }

    @Test
    public void refusesATitleLeadingOutOfTheFolder() throws Exception {
        startServer();
        download("../escaped");
        // The toast uses the joined name, so title "../escaped" with extension "txt" reads "Error
        // downloading ../escaped.txt".
        assertEquals("Error downloading ../escaped.txt", ShadowToast.getTextOfLatestToast());
    }

    /** Starts a download, lets its worker finish while the main looper waits, then runs the queued
     *  updates and returns the progress notification as it stood before "Download Completed". */
    private Notification lastProgress(Class<? extends Service> type, Intent intent, int id, File partial, long size)
            throws Exception {
        Robolectric.buildService(type, intent).create().get().onStartCommand(intent, 0, 1);
        long end = System.currentTimeMillis() + 10_000;
        while (partial.length() < size && System.currentTimeMillis() < end) Thread.sleep(10);
        // The extra 200 ms leaves the worker time to post its final updates after the last write.
        Thread.sleep(200);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Notification last = null;
        // Each pass records the current notification and then runs one queued main-looper task.
        // When the text reads "Download Completed", last therefore holds the state just before it.
        // If the first read is already completed, null is returned.
        while (!"Download Completed".contentEquals(notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT))) {
            last = notifications.getNotification(id);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return last;
    }

    private Notification lastProgressOfBoth(String link, long size) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Gorakhkali Downloads");
        // Both services fetch the same link, so the assertions below require them to compute
        // progress the same way; 1456 and 1455 are the notification ids looked up for each.
        Notification assignment = lastProgress(Service_AssigmentsDownload.class,
                new Intent(app, Service_AssigmentsDownload.class).putExtra("title", "a.txt").putExtra("link", link),
                1456, new File(folder, "a.txt.lptfile"), size);
        Notification file = lastProgress(Service_Download.class, new Intent(app, Service_Download.class)
                .putExtra("title", "b").putExtra("extension", "txt").putExtra("link", link), 1455, new File(folder, "b.lptfile"), size);
        assertEquals(assignment.extras.getInt(Notification.EXTRA_PROGRESS), file.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(assignment.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE),
                file.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        return assignment;
    }

    @Test
    public void progressCountsTheBytesRead() throws Exception {
        startServer();
        Notification last = lastProgressOfBoth("http://localhost:8089/files/essay.txt", 35);
        // All 35 bytes of "Write 300 words about your village." are read out of 35, so progress is
        // 35 * 100 / 35 = 100.
        assertEquals(100, last.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void aReplyWithoutALengthShowsProgressWithoutAPercentage() throws Exception {
        // Every request gets 200 with body "abc". The test expects the bar to stay indeterminate
        // at 0 after those 3 bytes, as for a reply that carries no length.
        answerEverythingWith(200, "abc");
        Notification last = lastProgressOfBoth("http://localhost:8089/files/x", 3);
        assertTrue(last.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        assertEquals(0, last.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void downloadServicesRunInTheForegroundOnTheAppsChannel() {
        String channel = app.getString(R.string.default_notification_channel_id);
        for (Class<? extends Service> type : List.of(Service_Download.class, Service_AssigmentsDownload.class)) {
            // create() alone is used, so the foreground notification must already be posted by
            // onCreate, before any start command.
            Service service = Robolectric.buildService(type).create().get();
            assertEquals(channel, shadowOf(service).getLastForegroundNotification().getChannelId());
        }
        // The channel must also be registered with the NotificationManager, not only named on the
        // notification.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
    }
}
