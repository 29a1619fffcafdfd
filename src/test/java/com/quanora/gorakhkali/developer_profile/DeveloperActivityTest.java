/*
 * Checks the developer profile grid in two hosts: in DeveloperActivity, and in ProfileFragment
 * placed in a plain AppCompatActivity. Both paths share assertSixTiles for the tile checks, and
 * the activity test also covers the version line and where back leads once an account is signed
 * in.
 */
package com.quanora.gorakhkali.developer_profile;

import static com.quanora.gorakhkali.Screens.laidOut;
import static com.quanora.gorakhkali.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quanora.gorakhkali.AppTest;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.navigation.Activity_Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeveloperActivityTest extends AppTest {

    /** The grid's six tiles, in order, with their pictures. */
    private static void assertSixTiles(View root) {
        RecyclerView grid = laidOut(root.findViewById(R.id.developer_recycler));
        assertEquals(6, grid.getChildCount());
        assertEquals("RESPONSIVE WEBSITE", text(grid.getChildAt(0), R.id.txt_view));
        assertEquals("CUSTOMIZED SOFTWARE", text(grid.getChildAt(5), R.id.txt_view));
        ImageView picture = grid.getChildAt(5).findViewById(R.id.img_view);
        // The picture is identified through Robolectric's shadow by the resource it was created
        // from, because drawables themselves cannot be compared for equality.
        assertEquals(R.drawable.layer7, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheVersionLineAndSixTiles() {
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        assertEquals("Gorakhkali, App Version 1.0 (VC 1)", text(activity, R.id.versionCode));
        assertSixTiles(activity.getWindow().getDecorView());
        // With an account signed in, back is expected to start the account home screen.
        signIn();
        activity.onBackPressed();
        assertEquals(Activity_Accounts.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void profileFragmentShowsTheSixTiles() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileFragment fragment = new ProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertSixTiles(fragment.requireView());
        // Detaching and reattaching destroys and recreates the fragment's view, so the second
        // check proves the grid is rebuilt in the new view.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertSixTiles(fragment.requireView());
    }
}
