/*
 * Runs the shared MessageScreenTest checks against AccountsActivity, with reload triggering the
 * AccountMessageFragment's download. One more test checks the action bar title and the first
 * message from the sample server, and that Up closes the screen.
 */
package com.quanora.gorakhkali.account;

import static com.quanora.gorakhkali.Screens.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.MessageScreenTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountsActivityTest extends MessageScreenTest<AccountsActivity> {

    public AccountsActivityTest() {
        super(AccountsActivity.class, "accounts", "respon personal msg");
    }

    @Override
    protected void reload(AccountsActivity activity) {
        // Fails with an AssertionError from Screens.fragment if the activity holds no such
        // fragment.
        fragment(activity, AccountMessageFragment.class).downloadData();
    }

    @Test
    public void showsTheAccountsMessagesAndUpCloses() throws Exception {
        startServer();
        signIn();
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        assertEquals("Accounts", accounts.getSupportActionBar().getTitle());

        RecyclerView list = accounts.findViewById(R.id.recyclerView_chat);
        // Waits for the download to fill the adapter, then lays the list out at 480 by 800 so row
        // 0 is a child view.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Fee due for Chaitra.",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_received_text)).getText().toString());

        // android.R.id.home is the Up button; handling it must finish the activity.
        shadowOf(accounts).clickMenuItem(android.R.id.home);
        assertTrue(accounts.isFinishing());
    }
}
