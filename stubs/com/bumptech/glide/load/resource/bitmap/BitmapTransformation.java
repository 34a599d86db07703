/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls, under the names its minified build gives them. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** Base of the app's bitmap transformations; a(MessageDigest) feeds the cache key. */
public abstract class BitmapTransformation implements f {
    /** Key.CHARSET: the charset of cache key bytes. */
    public static final java.nio.charset.Charset a = java.nio.charset.Charset.forName("UTF-8");

    @Override
    public abstract Bitmap a(BitmapPool pool, Bitmap source, int outWidth, int outHeight);

    public abstract void a(MessageDigest messageDigest);
}
