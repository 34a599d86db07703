/*
 * Draws a bitmap with rounded corners, then paints selected corners back as squares. The output
 * has the source's size and is an ARGB_8888 bitmap, taken from Glide's pool when one is available.
 * The radius and the four square flags make up the cache identity: `hashCode`, `equals` and
 * `updateDiskCacheKey` all combine the radius with `cornerFlags()`.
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
 * 提供圆角变化的帮助类
 */
public final class GlideCornerTransform extends BitmapTransformation {

    private static final byte[] CACHE_KEY = "com.nearme.wallet.common.glide.GlideCornerTransform".getBytes(CHARSET);


    private int radius;
    private boolean squareTopLeft;
    private boolean squareBottomLeft;
    private boolean squareTopRight;
    private boolean squareBottomRight;

    public GlideCornerTransform() {
        this(4, false, false);
    }

    /**
     * The top corners are always rounded. The side flags square only the bottom-left and
     * bottom-right corners, respectively.
     */
    public GlideCornerTransform(int radius, boolean squareLeftSide, boolean squareRightSide) {
        this.radius = radius;
        this.squareTopLeft = false;
        this.squareBottomLeft = squareLeftSide;
        this.squareTopRight = false;
        this.squareBottomRight = squareRightSide;
    }


    /**
     * Hash, digest and equality use the radius and the square flags, so instances differing in
     * either get different cache keys.
     */
    @Override
    public int hashCode() {
        return Util.hashCode(-2071151062, Util.hashCode(radius, cornerFlags()));
    }

    /**
     * Packs the flags into bits 1, 2, 4 and 8. For example, only bottom-right square gives 8, and
     * both bottom corners give 12; the value never exceeds 15, so it fits in the single byte
     * written to the digest.
     */
    private int cornerFlags() {
        return (squareTopLeft ? 1 : 0) | (squareTopRight ? 2 : 0)
                | (squareBottomLeft ? 4 : 0) | (squareBottomRight ? 8 : 0);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY);
        // Writes the radius as four big-endian bytes, so different radii give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.radius).array());
        messageDigest.update((byte) cornerFlags());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCornerTransform
                && radius == ((GlideCornerTransform) o).radius
                && cornerFlags() == ((GlideCornerTransform) o).cornerFlags();
    }


    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) {
            return null;
        }

        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The shader paints the source's own pixels, so each square drawn below fills its rounded
        // corner back in with the matching image content.
        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);

        if (squareTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (squareBottomRight) {
            // Example: for a 100×60 source with radius 4, this fills the rectangle from (96, 56)
            // to (100, 60).
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                    canvas.getWidth(), canvas.getHeight(), paint);
        }


        return bitmap;
    }

}
