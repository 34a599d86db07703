/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.load;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** A transformation of a loaded bitmap. */
public interface Transformation<T> extends Key {
    Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight);
}
