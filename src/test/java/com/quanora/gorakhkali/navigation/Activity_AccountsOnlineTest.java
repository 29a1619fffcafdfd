/*
 * Each test signs in and opens Activity_Accounts, with or without the local server, then waits for
 * the home screen's network work to show. Setting the server's school version_code to another
 * value must bring up the update dialog without any user action. The menu's check_update item
 * reports the latest version when the server agrees, and reports that information is missing when
 * no server runs. The Firebase instance token must reach the first student's server record. The
 * view pager must fill with the server's two slider images, which are also kept in the database.
 */
package com.quanora.gorakhkali.navigation;

import static com.quanora.gorakhkali.Screens.snackbar;
import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The update check, the device token and the notice slider. */
public class Activity_AccountsOnlineTest extends AppTest {

    /**
     * signIn runs before the activity is built, so it opens for a signed-in account.
     */
    private Activity_Accounts open() {
        signIn();
        return Robolectric.buildActivity(Activity_Accounts.class).setup().get();
    }

    @Test
    public void otherVersionShowsTheUpdateDialog() throws Exception {
        startServer();
        synchronized (server.data()) {
            server.data().getJSONObject("school").put("version_code", "2");
        }
        open();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("App Update !", text(dialog.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void menuCheckWithCurrentVersionSaysLatest() throws Exception {
        startServer();
        Activity_Accounts activity = open();
        shadowOf(activity).clickMenuItem(R.id.check_update);
        assertEquals("You have the latest version of Gorakhkali app.", snackbar(activity));
        // A null latest dialog confirms that the matching version produced only the snackbar.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuCheckWithoutTheServerSaysSo() {
        Activity_Accounts activity = open();
        shadowOf(activity).clickMenuItem(R.id.check_update);
        assertEquals("Update information not available.", snackbar(activity));
    }

    @Test
    public void deviceTokenIsRecordedForTheActiveStudent() throws Exception {
        startServer();
        open();
        JSONObject ram = server.data().getJSONArray("students").getJSONObject(0);
        // The record is polled under the data lock, because device_token appears only once the
        // token request has reached the server.
        waitFor(() -> { synchronized (server.data()) { return ram.has("device_token"); } });
        synchronized (server.data()) {
            assertEquals(FirebaseInstanceId.getInstance().getToken(), ram.getString("device_token"));
        }
    }

    @Test
    public void sliderShowsTheServersImagesThroughTheDatabase() throws Exception {
        startServer();
        ViewPager pager = open().findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("http://localhost:8089/files/logo.png", "http://localhost:8089/files/logo.png?2"),
                db().getSliderImages());
    }
}
