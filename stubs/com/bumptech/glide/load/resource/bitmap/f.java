/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls, under the names its minified build gives them. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** A transformation of a loaded bitmap. */
public interface f {
    Bitmap a(BitmapPool pool, Bitmap source, int outWidth, int outHeight);
}
