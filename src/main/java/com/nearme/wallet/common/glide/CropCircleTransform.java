/*
 * Crops a bitmap to its largest centered square and draws that square as an anti-aliased circle on
 * a transparent ARGB_8888 bitmap, taken from Glide's pool when one is free. Cache identity is
 * fixed: every instance is equal to every other, so they share one disk key and one hash.
 */
package com.nearme.wallet.common.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 提供圆形变化的帮助类
 */
public final class CropCircleTransform extends BitmapTransformation {
    /**
     * The same bytes for every instance, which is why equality ignores any state.
     */
    private static final byte[] CACHE_KEY = "com.nearme.wallet.common.glide.CropCircleTransformation".getBytes(CHARSET);


    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) {

            return null;
        }
        // Example: for a 200×100 source the diameter is 100, dx is 50 and dy is 0. The shader is
        // shifted left by 50, so the middle 100×100 region fills the circle.
        int diameter = Math.min(source.getWidth(), source.getHeight());

        final int dx = (source.getWidth() - diameter) / 2;
        final int dy = (source.getHeight() - diameter) / 2;


        // The result size comes from the source alone; `outWidth` and `outHeight` are not used.
        Bitmap bitmap = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        float radius = diameter / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        return bitmap;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransform;
    }

    @Override
    public int hashCode() {
        // A constant, consistent with every instance being equal.
        return -118564191;
    }
}
