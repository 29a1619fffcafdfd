/*
 * Tests AboutActivity, which loads the school's details from the test server into text views and
 * quick-action buttons. openLoaded waits for the address to arrive, and tap clicks a button and
 * returns the intent it started, or null if none was started. The other tests cover an unreachable
 * server, a 500 reply, a reply that arrives after the screen is destroyed, and being offline with
 * nothing saved.
 */
package com.quanora.gorakhkali.fragments;

import static com.quanora.gorakhkali.Screens.snackbar;
import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.navigation.NavActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTest {

    private AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private AboutActivity openLoaded() throws Exception {
        startServer();
        AboutActivity activity = open();
        // The address is the last detail checked, and it comes only from the server reply.
        waitFor(() -> text(activity, R.id.about_org_address).equals("Hill campus"));
        return activity;
    }

    private Intent tap(AboutActivity activity, int fab) {
        activity.findViewById(fab).performClick();
        return nextStarted();
    }

    @Test
    public void showsTheSchoolsDetails() throws Exception {
        AboutActivity activity = openLoaded();
        assertEquals("About Us", activity.getSupportActionBar().getTitle());
        assertEquals("Test School", text(activity, R.id.about_org_name));
        assertEquals("01-5550000", text(activity, R.id.about_org_contact));
        assertEquals("http://test.example", text(activity, R.id.about_org_web));
        assertEquals("About the test school.", text(activity, R.id.about_org_describe).trim());
    }

    @Test
    public void quickActionsDialEmailOpenTheWebsiteAndTheMap() throws Exception {
        AboutActivity activity = openLoaded();
        // The settings button opens the four sub-buttons, so it is tapped before any of them.
        activity.findViewById(R.id.fabSetting).performClick();

        Intent dial = tap(activity, R.id.fabSub1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01-5550000", dial.getDataString());
        Intent mail = tap(activity, R.id.fabSub2);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"office@test.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("http://test.example", tap(activity, R.id.fabSub3).getDataString());
        // The map intent is built from the latitude, the longitude and the address as its label.
        assertEquals("geo:0,0?q=27.5,85.25(Hill campus)", tap(activity, R.id.fabSub4).getDataString());
    }

    @Test
    public void unreachableServerSaysNetworkError() {
        // No server is started, so the request fails and a snackbar reports it.
        assertEquals("Network Error", snackbar(open()));
    }

    @Test
    public void upGoesToTheGuestHome() {
        AboutActivity activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(NavActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverErrorSaysNetworkErrorAndEndsTheLoading() throws Exception {
        // Every request gets a 500 reply. The screen must show the same message and hide its
        // progress bar.
        answerEverythingWith(500, "{}");
        AboutActivity activity = open();
        assertEquals("Network Error", snackbar(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_about).getVisibility());
    }

    @Test
    public void aReplyAfterLeavingTheScreenIsIgnored() throws Exception {
        startServer();
        synchronized (server.data()) { // the server answers once the screen is gone
            // The screen is built and destroyed while the lock is held, so its reply can only
            // arrive afterwards.
            Robolectric.buildActivity(AboutActivity.class).setup().pause().stop().destroy();
        }
        // The test waits half a second for the late reply and passes if nothing fails meanwhile.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void offlineWithNothingSavedCannotCallOrOpenTheWebsite() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AboutActivity activity = open();
        // Offline with nothing saved, the call and website buttons start no intent and show a
        // toast instead.
        assertNull(tap(activity, R.id.fabSub1));
        assertEquals("Call not available this time", ShadowToast.getTextOfLatestToast());
        assertNull(tap(activity, R.id.fabSub3));
        assertEquals("Cannot view web at this time", ShadowToast.getTextOfLatestToast());
    }
}
