/*
 * Puts the toolbar in place as the action bar, builds a drawer whose item identifiers a switch
 * maps to activity classes, and shows Dashboard in the fragment container. A tap starts the mapped
 * activity on top of this one; Login alone also finishes this activity. The identifiers jump from
 * 2 to 5 and skip 7 and 12, so a new item needs an unused number and a matching case in the
 * switch.
 */
package com.quanora.gorakhkali.navigation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.quanora.gorakhkali.R;
import com.quanora.gorakhkali.bus_routes.RoutesActivity.Activity_Routes;
import com.quanora.gorakhkali.contact.ContactActivity;
import com.quanora.gorakhkali.developer_profile.DeveloperActivity;
import com.quanora.gorakhkali.download.DownloadActivity;
import com.quanora.gorakhkali.event.EventActivity;
import com.quanora.gorakhkali.fragments.AboutActivity;
import com.quanora.gorakhkali.gallery_album.GalleryAlbumActivity;
import com.quanora.gorakhkali.login.LoginActivity;
import com.quanora.gorakhkali.news.NewsActivity;
import com.quanora.gorakhkali.notice.NoticeActivity;
import com.quanora.gorakhkali.resource.ResourceActivity;

/**
 * Home screen when no account is saved: a drawer with the screens that need no token and a Login
 * entry, and the Dashboard fragment.
 */
public class NavActivity extends AppCompatActivity {
    /**
     * Handed both to setSupportActionBar and to the drawer, which draws its menu toggle on it.
     */
    Toolbar toolbar;
    /**
     * Kept as a field so onResume can reach the built drawer.
     */
    Drawer result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        toolbar = findViewById(R.id.toolbar_nav);
        // The toolbar must be the action bar before its title is set and before the drawer
        // attaches its toggle to it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Dashboard");

        // Same identifiers, names and icons as in Activity_Accounts' drawer.
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(1).withName("Notice").withIcon(R.drawable.notice),
                        new PrimaryDrawerItem().withIdentifier(2).withName("News").withIcon(R.drawable.newspaper),
                        new PrimaryDrawerItem().withIdentifier(5).withName("Downloads").withIcon(R.drawable.download),
                        new PrimaryDrawerItem().withIdentifier(6).withName("Resources").withIcon(R.drawable.resource),
                        new PrimaryDrawerItem().withIdentifier(8).withName("Gallery").withIcon(R.drawable.gallery),
                        new PrimaryDrawerItem().withIdentifier(9).withName("Contacts").withIcon(R.drawable.contact),
                        new PrimaryDrawerItem().withIdentifier(10).withName("Events").withIcon(R.drawable.events),
                        new PrimaryDrawerItem().withIdentifier(11).withName("Bus Routes").withIcon(R.drawable.ic_bus_route),
                        new PrimaryDrawerItem().withIdentifier(13).withName("About Us").withIcon(R.drawable.about).withIconTintingEnabled(true).withIconColor(Color.parseColor("#6D6D6D")),
                        new PrimaryDrawerItem().withIdentifier(14).withName("Developer's Profile").withIcon(R.drawable.developer).withIconTintingEnabled(true).withIconColor(Color.parseColor("#6D6D6D")),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withIdentifier(15).withName("Login").withIcon(R.drawable.profile)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Stays null for the divider and for any identifier without a case, so
                        // such taps start nothing.
                        Class<?> screen = null;
                        // getIdentifier returns a long; the narrowing cast is exact for these
                        // small values, e.g. 15 stays 15.
                        switch ((int) drawerItem.getIdentifier()) {
                            case 1: screen = NoticeActivity.class; break;
                            case 2: screen = NewsActivity.class; break;
                            case 5: screen = DownloadActivity.class; break;
                            case 6: screen = ResourceActivity.class; break;
                            case 8: screen = GalleryAlbumActivity.class; break;
                            case 9: screen = ContactActivity.class; break;
                            case 10: screen = EventActivity.class; break;
                            case 11: screen = Activity_Routes.class; break;
                            case 13: screen = AboutActivity.class; break;
                            case 14: screen = DeveloperActivity.class; break;
                            case 15: screen = LoginActivity.class; break;
                        }
                        if (screen != null) {
                            // The application context only names the package for the target class;
                            // the start itself goes through this activity's startActivity.
                            startActivity(new Intent(getApplicationContext(), screen));
                            // LoginActivity returns to a home of its own, as after the drawer
                            // header's "Add Account".
                            if (screen == LoginActivity.class) {
                                finish();
                            }
                        }
                        // Returning false leaves the event unconsumed, so the drawer closes itself
                        // after the tap.
                        return false;
                    }
                })
                .build();

        // replace runs on every onCreate, so after recreation the fragment restored by the system
        // is swapped for a fresh Dashboard rather than kept under it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Dashboard()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No item stays marked after returning from its screen.
        result.deselect();
    }
}
