/*
 * Exercises the login screen. submit builds LoginActivity, fills the username and password and
 * clicks the login button; each test then checks the snackbar, the progress view and whether the
 * screen finishes. A successful login against the local server must store the account and its
 * student details in the database, make TOKEN the current token and start Activity_Accounts. Tests
 * that never call startServer get the unreachable-server message. One test removes the active
 * network through the ConnectivityManager shadow to reach the offline message. An empty password
 * is refused before any request is made.
 */
package com.quanora.gorakhkali.login;

import static com.quanora.gorakhkali.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.navigation.Activity_Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    /**
     * Returns without waiting for any reply; the successful test waits for the screen to finish
     * before it reads the database.
     */
    private LoginActivity submit(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_login)).setText(username);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void loginStoresTheAccountAndOpensTheAccountHome() throws Exception {
        startServer();
        LoginActivity login = submit("ram", "ram-pass");
        waitFor(login::isFinishing);

        // The first stored account is taken as the one this login created; the refused-login test
        // shows that no account exists otherwise.
        LoginModel account = db().getLoggedInAccounts().get(0);
        assertEquals("Ram Thapa", account.getFull_name());
        assertEquals("Grade 7", account.getClass_name());
        assertEquals("http://localhost:8089/files/logo.png", db().getStudentDetails(TOKEN).getRoutine());
        assertEquals("Kathmandu", db().getStudentDetails(TOKEN).getTemporary_address());
        assertEquals(TOKEN, token());
        assertEquals(Activity_Accounts.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = submit("ram", "");
        assertEquals("Enter your username and password.", snackbar(login));
        // GONE shows that the progress view was not left showing when the empty password was
        // refused.
        assertEquals(android.view.View.GONE, login.findViewById(R.id.progress_login).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        startServer();
        LoginActivity login = submit("ram", "wrong");
        assertEquals("Invalid username or password.", snackbar(login));
        assertTrue(db().getLoggedInAccounts().isEmpty());
        assertNull(token());
    }

    @Test
    public void unreachableServerIsReported() {
        LoginActivity login = submit("ram", "ram-pass");
        assertEquals("Unable to connect to the Server.", snackbar(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void offlineLoginSaysSo() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = submit("ram", "ram-pass");
        assertEquals("No Internet Connection", snackbar(login));
        assertFalse(login.isFinishing());
    }
}
