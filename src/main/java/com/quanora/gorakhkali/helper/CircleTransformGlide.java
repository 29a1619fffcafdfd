/*
 * Crops bitmaps to a circle for Glide, with a fixed cache identity so equal requests share cached
 * results.
 */
package com.quanora.gorakhkali.helper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * A Glide transformation that crops an image to a circle.
 */
public class CircleTransformGlide extends BitmapTransformation {
    /**
     * Fixed bytes of the class name; Glide mixes them into the disk cache key so circle-cropped
     * results are cached apart from other transformations.
     */
    private static final byte[] ID = "com.quanora.gorakhkali.helper.CircleTransformGlide".getBytes();

    /**
     * The context is not used.
     */
    public CircleTransformGlide(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    public boolean equals(Object o) {
        // Every instance equals every other, matching the constant hashCode and ID, so Glide's
        // memory cache treats them as one transformation.
        return o instanceof CircleTransformGlide;
    }

    @Override
    public int hashCode() {
        return CircleTransformGlide.class.hashCode();
    }
}
