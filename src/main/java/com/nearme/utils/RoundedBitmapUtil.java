/*
 * Produces a new width-by-height ARGB_8888 bitmap that shows the source stretched to fill it, with
 * anti-aliased corners rounded to the given radius.
 */
package com.nearme.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RoundedBitmapUtil {
    public static Bitmap scaleToRounded(Bitmap bitmap, int width, int height, int corner) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap can't be null");
        }
        // Scale factors are set per axis, so the aspect ratio is not kept: a 200x100 source drawn
        // at 100x100 is scaled by 0.5 horizontally and 1.0 vertically.
        float percentW = (1.0f * width) / bitmap.getWidth();
        float percentH = (1.0f * height) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(percentW, percentH);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, corner, corner, paint);
        return targetBitmap;
    }
}
