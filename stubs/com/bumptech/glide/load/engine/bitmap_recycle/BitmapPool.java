/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/** Hands out bitmaps for transformations to draw into; the stand-in keeps no pool. */
public interface BitmapPool {
    /** A bitmap of the size and config, or null when none can be reused. */
    Bitmap get(int width, int height, Bitmap.Config config);
}
