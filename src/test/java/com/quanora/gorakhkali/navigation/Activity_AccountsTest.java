/*
 * Drives the drawer of Activity_Accounts. open builds the activity, opens the drawer without
 * animation and drains the intents started so far. click selects a drawer item by id and returns
 * the class that the selection started, or null. Tests check that ids 1, 9, 20 and 18 open
 * notices, contacts, assignments and results, and that id 7 opens the stored routine image only
 * when student details exist. They also check that tapping the second account in the header makes
 * its token current, and that id 17 logs out. No test here starts the server, so everything comes
 * from the database and the stored token.
 */
package com.quanora.gorakhkali.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.SplashScreen;
import com.quanora.gorakhkali.assignments.AssignmentActivity;
import com.quanora.gorakhkali.contact.ContactActivity;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.news.ImageViewerActivity;
import com.quanora.gorakhkali.notice.NoticeActivity;
import com.quanora.gorakhkali.result.Activity_Result;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Activity_AccountsTest extends AppTest {

    private Activity_Accounts open() {
        Activity_Accounts home = Robolectric.buildActivity(Activity_Accounts.class).setup().get();
        home.result.getDrawerLayout().openDrawer(GravityCompat.START, false);
        // Drains every intent queued during setup, so the next nextStarted call returns only what
        // a later selection started.
        while (nextStarted() != null) { }
        return home;
    }

    private String click(Activity_Accounts home, long id) {
        home.result.setSelection(id, true);
        Intent next = nextStarted();
        // A null result means the selection started nothing, which
        // routineWithoutStoredDetailsDoesNothing relies on.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        signIn();
        Activity_Accounts home = open();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Dashboard);
        assertEquals(NoticeActivity.class.getName(), click(home, 1));
        assertEquals(ContactActivity.class.getName(), click(home, 9));
        assertEquals(AssignmentActivity.class.getName(), click(home, 20));
        assertEquals(Activity_Result.class.getName(), click(home, 18));
    }

    @Test
    public void routineOpensTheStoredRoutineImage() {
        signIn();
        Activity_Accounts home = open();
        home.result.setSelection(7, true);
        Intent routine = nextStarted();
        assertEquals(ImageViewerActivity.class.getName(), routine.getComponent().getClassName());
        assertEquals("http://localhost:8089/files/logo.png", routine.getStringExtra("img"));
        assertTrue(routine.getBooleanExtra("routine", false));
    }

    @Test
    public void routineWithoutStoredDetailsDoesNothing() {
        // Only an account row is added, with no student details for its token, so item 7 has no
        // routine image to open.
        db().addAccount(new LoginModel("tok-sita", "Sita Lama", "", "Grade 8"));
        setToken("tok-sita");
        assertNull(click(open(), 7));
    }

    @Test
    public void headerSwitchMakesThatAccountsTokenActive() {
        signIn();
        db().addAccount(new LoginModel("tok-sita", "Sita Lama", "", "Grade 8"));
        Activity_Accounts home = open();
        home.result.getHeader().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_small_first).performClick();
        assertEquals("tok-sita", token());
    }

    @Test
    public void logOutDeletesTheAccountAndReturnsToSplash() {
        signIn();
        Activity_Accounts home = open();
        assertEquals(SplashScreen.class.getName(), click(home, 17));
        // After logout the stored token is an empty string, not null.
        assertEquals("", token());
        assertTrue(db().getLoggedInAccounts().isEmpty());
        assertTrue(home.isFinishing());
    }

    /**
     * Counts DrawerLayout instances by walking the view tree depth first: each view adds 1 if it
     * is a DrawerLayout, and each ViewGroup also adds its children's counts.
     */
    private static int drawers(View view) {
        int count = view instanceof DrawerLayout ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += drawers(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void theHomeHasOneDrawer() {
        signIn();
        assertEquals(1, drawers(open().getWindow().getDecorView()));
    }
}
