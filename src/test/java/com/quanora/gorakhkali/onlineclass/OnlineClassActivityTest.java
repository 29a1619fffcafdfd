/*
 * Reuses the shared MessageScreenTest cases for OnlineClassActivity by passing its class and two
 * strings, and reloads by calling downloadData on its OnlineClassFragment. Its own test waits for
 * the fetched classes, lays out the list and checks the first row's title and subject. It then
 * clicks the join button and expects an ACTION_VIEW intent for the class's meeting link.
 */
package com.quanora.gorakhkali.onlineclass;

import static com.quanora.gorakhkali.Screens.fragment;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.MessageScreenTest;
import com.quanora.gorakhkali.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OnlineClassActivityTest extends MessageScreenTest<OnlineClassActivity> {

    public OnlineClassActivityTest() {
        super(OnlineClassActivity.class, "onlineclasses", "respon personal msg");
    }

    /**
     * The base tests call reload to fetch again; it goes through the fragment because downloadData
     * is defined there.
     */
    @Override
    protected void reload(OnlineClassActivity activity) {
        fragment(activity, OnlineClassFragment.class).downloadData();
    }

    @Test
    public void showsTheClassesAndTheButtonOpensTheLink() throws Exception {
        startServer();
        signIn();
        OnlineClassActivity classes = Robolectric.buildActivity(OnlineClassActivity.class).setup().get();

        RecyclerView list = classes.findViewById(R.id.recyclerView_chat);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Algebra", ((TextView) row.findViewById(R.id.tv_received_text)).getText().toString());
        assertEquals("Maths", ((TextView) row.findViewById(R.id.tv_subject)).getText().toString());

        row.findViewById(R.id.get_online_btn).performClick();
        Intent next = nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://meet.test.example/alg", next.getDataString());
    }
}
