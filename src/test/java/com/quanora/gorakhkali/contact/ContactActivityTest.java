/*
 * Tests the contacts screen. Contacts from the sample server are listed in order and saved, and a
 * row's menu dials or starts an email. Offline starts, failed requests and malformed entries fall
 * back to or keep what is stored. A Snackbar retry after an offline start replaces the stored
 * copy, and a missing contact list shows the no-data view.
 */
package com.quanora.gorakhkali.contact;

import static com.quanora.gorakhkali.Screens.laidOut;
import static com.quanora.gorakhkali.Screens.snackbar;
import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.navigation.NavActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ContactActivityTest extends AppTest {

    private ContactActivity open() {
        return Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    /**
     * Waits until the adapter exists and holds exactly rows items, then lays the list out so rows
     * are child views.
     */
    private static RecyclerView listOf(ContactActivity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_contact);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return laidOut(list);
    }

    @Test
    public void showsServerContactsInOrderAndKeepsACopy() throws Exception {
        startServer();
        RecyclerView list = listOf(open(), 2);
        assertEquals("Maya Karki", text(list.getChildAt(0), R.id.tv_contact_name));
        assertEquals("Nabin Rai", text(list.getChildAt(1), R.id.tv_contact_name));
        assertEquals("Clerk", text(list.getChildAt(1), R.id.tv_contact_designation));
        // The saved copy keeps the server's order: index 1 is the second contact.
        assertEquals("Nabin Rai", db().getContacts().get(1).getName());
    }

    @Test
    public void rowMenuDialsOrWritesAnEmail() throws Exception {
        startServer();
        RecyclerView list = listOf(open(), 2);
        // Clicking row 1 picks the contact the menu acts on, so the number and address below are
        // the second contact's.
        list.getChildAt(1).findViewById(R.id.row_contact).performClick();
        ContactAdapter adapter = (ContactAdapter) list.getAdapter();

        // The adapter's inner listener is called directly with a RoboMenuItem rather than through
        // an opened popup.
        adapter.new MyMenuItemClickListener().onMenuItemClick(new RoboMenuItem(R.id.call_pop));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9801000002", dial.getDataString());

        adapter.new MyMenuItemClickListener().onMenuItemClick(new RoboMenuItem(R.id.email_pop));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL carries the recipients as a String array.
        assertArrayEquals(new String[]{"nabin@test.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void offlineShowsTheStoredCopy() {
        db().addContact(new ContactModel("51", "Maya Karki", "Principal", "9801000001", "maya@test.example", "", 1));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ContactActivity activity = open();
        assertEquals("Maya Karki", text(listOf(activity, 1).getChildAt(0), R.id.tv_contact_name));
        // Going back from this screen must start NavActivity.
        activity.onBackPressed();
        assertEquals(NavActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyListShowsTheNoDataView() throws Exception {
        startServer();
        synchronized (server.data()) {
            // Removing the contact key must show the no-data view and hide the list.
            server.data().remove("contact");
        }
        ContactActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.contact_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_contact).getVisibility());
    }

    @Test
    public void failedRequestShowsTheStoredCopy() throws Exception {
        db().addContact(new ContactModel("51", "Maya Karki", "Principal", "9801000001", "maya@test.example", "", 1));
        // Every request gets HTTP 500 with an empty JSON body; the stored contact must still be
        // listed.
        answerEverythingWith(500, "{}");
        assertEquals("Maya Karki", text(listOf(open(), 1).getChildAt(0), R.id.tv_contact_name));
    }

    @Test
    public void retryAfterAnOfflineStartReplacesTheStoredCopy() throws Exception {
        db().addContact(new ContactModel("51", "Maya K.", "Teacher", "9801000001", "maya@test.example", "", 1));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ContactActivity activity = open();
        // Waits for the offline Snackbar so its action button exists before the server starts.
        snackbar(activity);
        startServer();
        // The Snackbar action retries the load, which now reaches the server; its two contacts
        // replace the stored "Maya K." row.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        listOf(activity, 2);
        assertEquals("Maya Karki", db().getContacts().get(0).getName());
    }

    @Test
    public void aBadContactShowsTheRowsReadAndEndsTheLoading() throws Exception {
        startServer();
        synchronized (server.data()) {
            // An entry with only an id follows the two valid contacts. Both are listed, loading
            // ends and a Server Error toast appears.
            server.data().getJSONArray("contact").put(new JSONObject().put("id", "53"));
        }
        ContactActivity activity = open();
        listOf(activity, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_contact).getVisibility());
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
    }
}
