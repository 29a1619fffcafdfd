package com.quanora.gorakhkali.notice;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

// PLACEHOLDER: to be written
public class ViewPagerAdapter extends PagerAdapter {
    public ViewPagerAdapter(Context context, ArrayList<String> images) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
