/*
 * Receives an asynchronously generated Palette and reports one color for the bitmap to a
 * ColorCallback, preferring the palette's muted color over a color computed from the bitmap
 * itself.
 */
package com.nearme.wallet.utils;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

public final class PaletteCallback implements Palette.PaletteAsyncListener {
    final Bitmap bitmap;
    final PaletteUtils.ColorCallback callback;

    public PaletteCallback(Bitmap bitmap, PaletteUtils.ColorCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public final void onGenerated(Palette palette) {
        // A null palette delivers nothing to the callback.
        if (palette != null) {
            // 0 is the default, so a muted color whose value is exactly 0 is treated the same as
            // no muted swatch.
            int mutedColor = palette.getMutedColor(0);
            if (mutedColor == 0) {
                // No muted swatch: compute the color in the background and deliver it on the main thread
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public final void run() {
                        final int calculateMainColor = BitmapUtils.calculateMainColor(bitmap);
                        ThreadUtils.runOnMain(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onResult(calculateMainColor);
                            }
                        });
                    }
                });
            } else {
                callback.onResult(mutedColor);
            }
        }
    }
}
