/*
 * Runs NoticeActivity against the local server, offline, and with a server that rejects the
 * request; each case seeds the database through storeNotice. Online, the notice stored as read
 * keeps status 1, while the server's newest notice arrives unread and is listed first. Clicking
 * that notice opens a dialog with its message and marks it read. Offline and on an error reply the
 * stored notice is still listed, with a No Internet Connection snackbar or the server's toast.
 * Pressing Up with no account open leads to the guest NavActivity and finishes the screen.
 */
package com.quanora.gorakhkali.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.navigation.NavActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NoticeActivityTest extends AppTest {

    /**
     * Stores a notice with a fixed HTML message and timestamp; only the id, title and read status
     * vary between calls.
     */
    private void storeNotice(String id, String title, String status) {
        NoticeModel model = new NoticeModel();
        model.setId(id);
        model.setTitle(title);
        model.setMessage("<p>Old text.</p>");
        model.setDate_time("2025-03-02 09:00:00");
        model.setStatus(status);
        db().addNotice(model);
    }

    /**
     * Applies the same fixed 480 by 800 layout as the other list tests; it is needed before rows
     * can be read with getChildAt.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title_notice)).getText().toString();
    }

    @Test
    public void storesTheNoticesAndOpeningOneMarksItRead() throws Exception {
        startServer();
        storeNotice("11", "Old title", "1");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_list)).getAdapter() != null);

        RecyclerView list = list(activity);
        // Two rows and no Old title means the stored notice is not listed separately, and the
        // status 1 it was stored with survives at index 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Holiday on Friday", title(list, 0));
        assertEquals("Exam routine out", title(list, 1));
        assertEquals("1", db().getNotice().get(1).getStatus());
        assertEquals("0", db().getNotice().get(0).getStatus());

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No classes.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());
        assertEquals("1", db().getNotice().get(0).getStatus());
    }

    @Test
    public void offlineShowsTheStoredNotices() {
        storeNotice("11", "Stored notice", "0");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Stored notice", title(list, 0));
        TextView snackbar = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No Internet Connection", snackbar.getText().toString());
    }

    @Test
    public void serverErrorReplyKeepsTheStoredNotices() throws Exception {
        startServer();
        synchronized (server.data()) {
            // Changing the server's api_key makes it reject the key the app sends, which produces
            // the error reply.
            server.data().put("api_key", "another-key");
        }
        storeNotice("11", "Stored notice", "0");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid api key.", ShadowToast.getTextOfLatestToast());
        assertEquals("Stored notice", title(list(activity), 0));
    }

    @Test
    public void upWithoutAccountOpensGuestHome() {
        // There is no signIn here, so no account is open and Up goes to the guest home.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(NavActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
