/*
 * Robolectric tests of the splash screen's hand-off, which opens one of three things. These are
 * the guest home on a fresh start, the account home for an active token, or an account chooser
 * dialog when accounts are saved without a token. The splash opens nothing once the user has left,
 * and the chooser's add-account button starts login. Each launch idles the main looper so the
 * splash's delayed step can run.
 */
package com.quanora.gorakhkali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.login.LoginActivity;
import com.quanora.gorakhkali.navigation.Activity_Accounts;
import com.quanora.gorakhkali.navigation.NavActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import schoolserver.SchoolServer;

public class SplashScreenTest extends AppTest {

    /**
     * Idling 2.5 seconds of virtual time runs work the splash posted to run within that time,
     * which every hand-off assertion here depends on.
     */
    private ActivityController<SplashScreen> launch() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return splash;
    }

    /** The README's start command: the launcher against the sample server, on a fresh install. */
    @Test
    public void freshInstallOpensGuestHome() throws Exception {
        // Nothing is added to the database or token before launch; the server answers on port 8089
        // from the sample JSON file.
        server = SchoolServer.start(8089, Files.readString(Path.of("stubs/server/sample-data.json")));
        ActivityController<SplashScreen> splash = launch();
        Intent next = nextStarted();
        assertEquals(NavActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Building the captured NavActivity intent and printing its name shows the hand-off target
        // can itself be set up.
        System.out.println("Reached " + Robolectric.buildActivity(NavActivity.class, next).setup().get().getLocalClassName());
    }

    @Test
    public void savedAccountsWithoutTokenShowTheChooser() {
        db().addAccount(new LoginModel("tok-a", "Asha Rai", "", "Grade 5"));
        db().addAccount(new LoginModel("tok-b", "Binod Rai", "", "Grade 9"));
        // A whitespace-only token must count as no token, so the chooser opens rather than an
        // account home.
        setToken("  ");
        ActivityController<SplashScreen> splash = launch();

        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        RecyclerView list = chooser.findViewById(R.id.recyclerView_accountChooserDialog);
        // The dialog's list needs an explicit layout before its rows exist as children. Row 1
        // holding "Binod Rai" shows the rows follow insertion order.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Binod Rai", ((TextView) list.getChildAt(1).findViewById(R.id.cardview_list_title)).getText().toString());
        // The splash stays open behind the chooser until an account is picked.
        assertFalse(splash.get().isFinishing());
    }

    @Test
    public void activeTokenOpensTheAccountHome() {
        signIn();
        launch();
        assertEquals(Activity_Accounts.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheHandOffOpensNothing() {
        // Built without launch(), so back and destroy happen before the looper is idled; nothing
        // may be started afterwards.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(nextStarted());
    }

    @Test
    public void addAccountOpensLoginAndClosesTheChooser() {
        db().addAccount(new LoginModel("tok-a", "Asha Rai", "", "Grade 5"));
        ActivityController<SplashScreen> splash = launch();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.button_dialog_addaccount).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        splash.pause().stop().destroy();
        // Once the splash is destroyed, the chooser must no longer be showing.
        assertFalse(chooser.isShowing());
    }
}
