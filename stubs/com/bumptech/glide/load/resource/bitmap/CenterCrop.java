/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/** Scales the source to cover the target size and crops the middle. */
public class CenterCrop extends BitmapTransformation {
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null || outWidth <= 0 || outHeight <= 0
                || (source.getWidth() == outWidth && source.getHeight() == outHeight)) {
            return source;
        }
        float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - source.getWidth() * scale) / 2f, (outHeight - source.getHeight() * scale) / 2f);
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key bytes here are the short name in the default charset, unlike Glide's CenterCrop,
        // which feeds its full class name in UTF-8.
        messageDigest.update("CenterCrop".getBytes());
    }
}
