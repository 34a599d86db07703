package com.platform.usercenter.common.helper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap encoding.
 */
public class BitmapHelper {
    private BitmapHelper() {
    }

    /** The bitmap as PNG bytes; null for no bitmap. */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
