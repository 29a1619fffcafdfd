/*
 * Supplies ViewPager pages for a list of image URLs. instantiateItem creates a fresh ImageView for
 * the position, starts an asynchronous Glide load into it, adds it to the container and returns it
 * as the page's key; destroyItem removes that same view.
 */
package com.quanora.gorakhkali.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The notice slider's pages: one image per URL, loaded with Glide.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held, not copied, so changing it later changes getCount without the pager being told.
     */
    private ArrayList<String> images;

    public ViewPagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key is the ImageView itself, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The load is asynchronous; the page stays blank until the image arrives.
        Glide.with(context).load(images.get(position)).into(imageView);
        // ViewPager expects instantiateItem to add the view to the container itself before
        // returning it.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
