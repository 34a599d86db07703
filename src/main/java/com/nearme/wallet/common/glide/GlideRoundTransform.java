/*
 * Draws a bitmap with all four corners rounded to one radius. The result has the source's size and
 * is an ARGB_8888 bitmap, taken from Glide's pool when one is free. The radius, which defaults to
 * 4, is the only state, and `hashCode`, `equals` and `updateDiskCacheKey` all include it, so
 * transforms with different radii are cached separately.
 */
package com.nearme.wallet.common.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 提供圆角变化的帮助类,四个角都是圆角
 */
public final class GlideRoundTransform extends BitmapTransformation {

    /**
     * The shared prefix of the disk key; the radius bytes are appended after it.
     */
    private static final byte[] CACHE_KEY = "com.nearme.wallet.common.glide.GlideRoundTransform".getBytes(CHARSET);

    private int radius;

    public GlideRoundTransform() {
        this(4);
    }

    public GlideRoundTransform(final int radius) {
        this.radius = radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(-2138806901, Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY);
        // Four big-endian bytes, so for example radius 4 and radius 8 produce different digests.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform
                && radius == ((GlideRoundTransform) o).radius;
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        if (bitmap == null) {
            return null;
        }

        // A pooled bitmap may hold old pixels. Only the rounded rectangle is drawn over it.
        Bitmap bmp = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (bmp == null) {
            bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // The area outside the curves is left untouched, so on a freshly created bitmap the
        // corners stay transparent.
        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
        return bmp;
    }

}
