/*
 * Checks the chooser the splash shows when accounts are saved but no token is active. Tapping a
 * row must store that account's token as the active one, start the account home and finish the
 * splash.
 */
package com.quanora.gorakhkali.account_chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.SplashScreen;
import com.quanora.gorakhkali.database_models.LoginModel;
import com.quanora.gorakhkali.navigation.Activity_Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class AccountChooserAdapterTest extends AppTest {

    @Test
    public void tappingAnAccountMakesItActiveAndOpensItsHome() {
        db().addAccount(new LoginModel("tok-a", "Asha Rai", "", "Grade 5"));
        db().addAccount(new LoginModel("tok-b", "Binod Rai", "", "Grade 9"));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 2.5 seconds of idle time lets the splash reach the point where it shows the chooser
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_accountChooserDialog);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Row 1 is the second saved account, so "tok-b" must become the active token.
        list.getChildAt(1).performClick();

        assertEquals("tok-b", token());
        assertEquals(Activity_Accounts.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
