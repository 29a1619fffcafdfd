/*
 * Tests the assignments screen against the sample server: its rows and what a tap does. A tap acts
 * differently when the row has a document, a link, both, or a document already in the downloads
 * folder. Other tests edit the server's shared JSON to cover a rejected token, a missing list, a
 * failed request and a malformed entry, and check that a download broadcast reloads the list. The
 * last two tests call the adapter directly.
 */
package com.quanora.gorakhkali.assignments;

import static com.quanora.gorakhkali.Screens.laidOut;
import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.services.Service_AssigmentsDownload;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class AssignmentActivityTest extends AppTest {
    /**
     * Folder where downloaded documents are expected; tests write files here to make a row count
     * as already downloaded.
     */
    private final File downloads = new File(Environment.getExternalStorageDirectory(), "Gorakhkali Downloads");

    @Before
    public void grantStorage() {
        // Runs before each test, so the screen finds both storage permissions granted and a user
        // signed in.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
    }

    /** Opens the screen and waits until its list has this many rows. */
    private RecyclerView open(int rows) {
        RecyclerView list = Robolectric.buildActivity(AssignmentActivity.class).setup().get()
                .findViewById(R.id.recycler_view_download);
        // The adapter can be null before the first load, so it is checked before counting; the
        // wait ends only at exactly rows items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return laidOut(list);
    }

    /**
     * First entry in the server's students array, whose assignments and api_token the tests edit.
     */
    private JSONObject ram() throws Exception {
        return server.data().getJSONArray("students").getJSONObject(0);
    }

    private static View card(RecyclerView list, int row) {
        // Tests click this card inside the row, not the row's root view.
        return list.getChildAt(row).findViewById(R.id.cv_download);
    }

    @Test
    public void showsTheServersAssignmentsStoredPerToken() throws Exception {
        startServer();
        RecyclerView list = open(2);
        assertEquals("Essay", text(list.getChildAt(0), R.id.assignment_title));
        assertEquals("Assigned by : Mr Rai", text(list.getChildAt(1), R.id.teacher));
        // The second stored assignment under TOKEN is "Reading", so the reply is saved in server
        // order under the signed-in token.
        assertEquals("Reading", db().getAllAssignments(TOKEN).get(1).getTitle());
    }

    @Test
    public void linkOnlyRowOpensTheLink() throws Exception {
        startServer();
        card(open(2), 1).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://test.example/read", view.getDataString());
    }

    @Test
    public void documentRowDownloadsAndThenShowsItDownloaded() throws Exception {
        startServer();
        RecyclerView list = open(2);
        card(list, 0).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Service_AssigmentsDownload.class.getName(), start.getComponent().getClassName());

        // The click only requests the service. Robolectric records started services without
        // running them, so the test builds the service from the recorded intent and starts it.
        Robolectric.buildService(Service_AssigmentsDownload.class, start).create().startCommand(0, 1);
        File essay = new File(downloads, "essay.txt");
        // The service writes on its own schedule, so the test polls for the file before reading
        // it.
        waitFor(essay::exists);
        assertEquals("Write 300 words about your village.", Files.readString(essay.toPath()));
        waitFor(() -> {
            // The list is laid out again on each poll in case the row is rebound or the adapter
            // replaced. The drawable's source resource tells which icon is shown.
            ImageView status = laidOut(list).getChildAt(0).findViewById(R.id.status_download);
            return shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.download_complete_res;
        });
    }

    @Test
    public void downloadedRowOpensTheFileThroughTheProvider() throws Exception {
        startServer();
        // With the file already present, row 0 counts as downloaded, so the click opens it instead
        // of downloading.
        downloads.mkdirs();
        Files.writeString(new File(downloads, "essay.txt").toPath(), "done");
        card(open(2), 0).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is opened through the app's content provider, with the space in the folder name
        // percent-encoded. The .txt name yields text/plain.
        assertEquals("content://com.quanora.gorakhkali.provider/downloads/Gorakhkali%20Downloads/essay.txt", view.getDataString());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void rowWithDocumentAndLinkOffersAChoice() throws Exception {
        startServer();
        // Edits hold the lock on the JSON the server answers from.
        synchronized (server.data()) {
            // Giving the document row a link as well makes the click show a dialog instead of
            // acting at once.
            ram().getJSONArray("assignment").getJSONObject(0).put("link", "test.example/essay");
        }
        card(open(2), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Check Assignment Links", text(dialog.getWindow().getDecorView(), R.id.textTitle));
    }

    @Test
    public void rejectedTokenKeepsTheStoredList() throws Exception {
        startServer();
        db().addAssignmentRecord(new AssignmentModel("9", "Maths", "Old sums", "", "x.example", "", "", "", "Mr Rai"), TOKEN);
        synchronized (server.data()) {
            // Changing the student's token on the server means the app's TOKEN no longer matches
            // it.
            ram().put("api_token", "tok-new");
        }
        RecyclerView list = open(1);
        RecyclerView.Adapter<?> cached = list.getAdapter();
        // The stored row shows first; a new adapter marks the handled rejection, after which the
        // stored row must remain and the progress view be hidden.
        waitFor(() -> list.getAdapter() != cached);
        assertEquals("Old sums", text(laidOut(list).getChildAt(0), R.id.assignment_title));
        assertEquals(View.GONE, ((View) list.getRootView().findViewById(R.id.progress_download)).getVisibility());
    }

    @Test
    public void emptyListShowsTheNoDataView() throws Exception {
        startServer();
        synchronized (server.data()) {
            // Removing the key entirely must still end loading and show the no-data view.
            ram().remove("assignment");
        }
        AssignmentActivity activity = Robolectric.buildActivity(AssignmentActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.progress_download).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void failedRequestEndsTheLoading() throws Exception {
        answerEverythingWith(500, "{}");
        AssignmentActivity activity = Robolectric.buildActivity(AssignmentActivity.class).setup().get();
        waitFor(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_download).getVisibility());
    }

    @Test
    public void aBadAssignmentShowsTheRowsStoredSoFar() throws Exception {
        startServer();
        synchronized (server.data()) {
            // An entry with only an id follows the two valid ones. The two rows before it are
            // kept, loading ends and a Server Error toast appears.
            ram().getJSONArray("assignment").put(new JSONObject().put("id", "73"));
        }
        RecyclerView list = open(2);
        assertEquals("Essay", text(list.getChildAt(0), R.id.assignment_title));
        assertEquals(View.GONE, ((View) list.getRootView().findViewById(R.id.progress_download)).getVisibility());
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadFinishedAfterLeavingAndComingBackReloadsTheList() throws Exception {
        startServer();
        ActivityController<AssignmentActivity> screen = Robolectric.buildActivity(AssignmentActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view_download);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The broadcast is sent after a pause and resume, so the screen must still receive it on
        // coming back; a new adapter shows it did.
        screen.pause().resume();
        RecyclerView.Adapter<?> shown = list.getAdapter();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.leadingprotech.assignment.downloaded"));
        waitFor(() -> list.getAdapter() != shown);
    }

    @Test
    public void aReusedRowDropsTheDownloadedIcon() throws Exception {
        downloads.mkdirs();
        Files.writeString(new File(downloads, "essay.txt").toPath(), "done");
        AssignmentActivity activity = Robolectric.buildActivity(AssignmentActivity.class).setup().get();
        AssignmentAdapter adapter = new AssignmentAdapter(List.of(
                new AssignmentModel("71", "English", "Essay", "files/essay.txt", "", "", "", "", "Ms Lama"),
                new AssignmentModel("74", "Maths", "Sums", "files/sums.txt", "", "", "", "", "Mr Rai")), activity);
        // One holder is bound to the downloaded essay, then reused for sums.txt, which is absent.
        // The icon must return to the plain download drawable.
        AssignmentAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(R.drawable.download, shadowOf(row.img_download.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void archivesSoundsAndPicturesOpenWithTheirTypes() {
        AssignmentActivity activity = Robolectric.buildActivity(AssignmentActivity.class).setup().get();
        AssignmentAdapter adapter = new AssignmentAdapter(List.of(), activity);
        // None of these files is ever written, so each type must come from the extension alone.
        Map<String, String> types = Map.of("a.zip", "application/zip", "a.rar", "application/x-rar-compressed",
                "a.mp3", "audio/mpeg", "a.png", "image/png");
        types.forEach((name, type) -> {
            adapter.openFile(new File(downloads, name).getAbsolutePath());
            assertEquals(type, nextStarted().getType());
        });
    }
}
