/*
 * Opens the profile screen for a signed-in account and checks the fields drawn from the stored
 * student, then drives the refresh menu item against several server states. A changed record on
 * the server must update both the screen and the database. A rejected token, an unauthorized
 * reply, a reply missing fields and no server at all each end in a snackbar, and where checked the
 * old name stays in place. The logout image deletes the account, clears the token and returns to
 * SplashScreen.
 */
package com.quanora.gorakhkali.profile;

import static com.quanora.gorakhkali.Screens.snackbar;
import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.SplashScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class Activity_ProfileTest extends AppTest {

    private Activity_Profile open() {
        signIn();
        return Robolectric.buildActivity(Activity_Profile.class).setup().get();
    }

    /**
     * Returns the first student record in the server's data; callers that change it hold the data
     * lock.
     */
    private JSONObject ram() throws Exception {
        return server.data().getJSONArray("students").getJSONObject(0);
    }

    @Test
    public void showsTheStoredStudent() {
        Activity_Profile activity = open();
        assertEquals("Ram Thapa", text(activity, R.id.username_profile));
        assertEquals("Class: Grade 7", text(activity, R.id.class_profile));
        assertEquals("Contact: 9812000000", text(activity, R.id.contact_profile));
        assertEquals("Address: Dhading", text(activity, R.id.address_profile));
        assertEquals("Date of birth: 2067-09-18 / 2011-01-02", text(activity, R.id.dob_profile));
    }

    @Test
    public void refreshUpdatesFromTheServer() throws Exception {
        startServer();
        synchronized (server.data()) {
            // Both the top-level address and the nested class name change, so one refresh must
            // pick up fields at both levels.
            ram().put("permanent_address", "Gorkha").getJSONObject("class").put("name", "Grade 8");
        }
        Activity_Profile activity = open();
        shadowOf(activity).clickMenuItem(R.id.refresh_view);
        waitFor(() -> text(activity, R.id.address_profile).equals("Address: Gorkha"));
        assertEquals("Class: Grade 8", text(activity, R.id.class_profile));
        assertEquals("Gorkha", db().getStudentDetails(TOKEN).getPermanent_address());
    }

    @Test
    public void refreshWithARejectedTokenSaysSo() throws Exception {
        startServer();
        synchronized (server.data()) {
            // Giving the student a new api_token makes the server reject the token the app signed
            // in with.
            ram().put("api_token", "tok-new");
        }
        Activity_Profile activity = open();
        shadowOf(activity).clickMenuItem(R.id.refresh_view);
        assertEquals("Error Updating profile data.", snackbar(activity));
        assertEquals("Ram Thapa", text(activity, R.id.username_profile));
    }

    @Test
    public void refreshOfflineSaysNoInternet() {
        Activity_Profile activity = open();
        shadowOf(activity).clickMenuItem(R.id.refresh_view);
        // Without startServer the refresh ends with the no-internet message, even though the
        // network is not switched off here.
        assertEquals("No Internet Connection.", snackbar(activity));
    }

    @Test
    public void refreshAnsweredUnauthorizedEndsWithAMessage() throws Exception {
        answerEverythingWith(401, "{}");
        Activity_Profile activity = open();
        shadowOf(activity).clickMenuItem(R.id.refresh_view);
        assertEquals("Wrong Email or Password.", snackbar(activity));
    }

    @Test
    public void aReplyMissingAFieldSaysSoAndRefreshesShareOneQueue() throws Exception {
        // The canned reply reports no error but carries only full_name, so the profile update must
        // fail and keep the old name.
        answerEverythingWith(200, "{\"error\":false,\"student\":{\"full_name\":\"Ram K. Thapa\"}}");
        Activity_Profile activity = open();
        // Counts Volley threads before refreshing, so repeated refreshes can be shown to reuse one
        // request queue.
        long threads = volleyThreads();
        // One refresh before the message is read: a Snackbar queued behind another is held only weakly.
        shadowOf(activity).clickMenuItem(R.id.refresh_view);
        assertEquals("Error Updating profile data.", snackbar(activity));
        assertEquals("Ram Thapa", text(activity, R.id.username_profile));
        for (int i = 0; i < 2; i++) shadowOf(activity).clickMenuItem(R.id.refresh_view);
        // Three refreshes may add at most four threads, fewer than a second queue's cache and
        // network dispatchers would bring.
        assertTrue(volleyThreads() - threads <= 4);
    }

    @Test
    public void logoutImageDeletesTheAccountAndReturnsToSplash() {
        Activity_Profile activity = open();
        activity.findViewById(R.id.img_logout).performClick();
        assertEquals(0, db().getLoggedInAccounts().size());
        assertEquals("", token());
        assertEquals(SplashScreen.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
