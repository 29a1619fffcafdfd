/*
 * Opens NavActivity with no signed-in account and checks its guest drawer. The dashboard fragment
 * must fill the container, item 9 must be named Contacts, and item 3 must not exist for guests.
 * Selecting 9 must start ContactActivity, and selecting 15 must start LoginActivity and finish the
 * guest home.
 */
package com.quanora.gorakhkali.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.contact.ContactActivity;
import com.quanora.gorakhkali.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavActivityTest extends AppTest {

    @Test
    public void guestDrawerOpensItsScreensAndLogin() {
        NavActivity home = Robolectric.buildActivity(NavActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Dashboard);
        // The drawer opens without animation, so its items can be read and selected at once.
        home.result.getDrawerLayout().openDrawer(GravityCompat.START, false);
        assertEquals("Contacts", ((PrimaryDrawerItem) home.result.getDrawerItem(9)).getName().getText().toString());
        assertNull("no Inbox for guests", home.result.getDrawerItem(3));

        home.result.setSelection(9, true);
        assertEquals(ContactActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.result.setSelection(15, true);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
