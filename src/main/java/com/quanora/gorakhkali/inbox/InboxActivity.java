/*
 * Sets up a two-page pager, one fragment per inbox kind, and links a tab strip to it so tabs and
 * swipes move together.
 */
package com.quanora.gorakhkali.inbox;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanora.gorakhkali.R;

/**
 * The active account's inbox: personal and group messages, one tab each.
 */
public class InboxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Inbox");

        ViewPager viewPager = findViewById(R.id.viewpager_inbox);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when a page's fragment is not already in
                // the fragment manager, so each fragment is created once and then reused.
                if (position == 0) return new PersonalMessageFragment();
                return new GroupMessageFragment();
            }

            @Override
            public int getCount() {
                // Must match the positions that getItem and getPageTitle handle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Personal" : "Group";
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs_inbox);
        // Builds one tab per page from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as a plain back press here, unlike the other screens, which choose a home
            // screen by login state; the item still goes on to the superclass.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
