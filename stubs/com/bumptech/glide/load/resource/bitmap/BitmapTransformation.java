/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** Base of the app's bitmap transformations; updateDiskCacheKey(MessageDigest) feeds the cache key. */
public abstract class BitmapTransformation implements Transformation<Bitmap> {
    @Override
    public abstract Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight);

    @Override
    public abstract void updateDiskCacheKey(MessageDigest messageDigest);
}
