/*
 * Sets an ImageView's drawable to a bitmap clipped to a circle, either from a bitmap directly or
 * after GlideManager loads one for a URL.
 */
package com.platform.usercenter.support.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.platform.usercenter.support.glide.GlideManager;

/**
 * Shows an avatar cut to a circle.
 */
public class ViewExt {
    private ViewExt() {
    }

    public static void setCircularImage(ImageView view, Bitmap bitmap) {
        // A null view or null bitmap is a no-op, and that also covers a null bitmap handed back to
        // the URL overload's callback.
        if (view == null || bitmap == null) {
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
        drawable.setCircular(true);
        view.setImageDrawable(drawable);
    }

    public static void setCircularImage(final ImageView view, String url) {
        if (view == null) {
            return;
        }
        // The circle is applied in the callback, through the bitmap overload and its null check.
        GlideManager.getInstance().loadBitmap(url, new GlideManager.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                setCircularImage(view, bitmap);
            }
        });
    }
}
