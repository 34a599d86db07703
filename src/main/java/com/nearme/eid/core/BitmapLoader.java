/*
 * Decodes an image file at full resolution into a Bitmap, returning null when opening or decoding
 * throws. The exception is logged under the inherited tag, and both streams are closed in every
 * case.
 */
package com.nearme.eid.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class BitmapLoader extends TaggedBase {
    public final Bitmap loadBitmap(String filePath) {
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        Bitmap bitmap = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 keeps every pixel, so a 4000x3000 file decodes to a 4000x3000
            // bitmap. With inJustDecodeBounds false, decodeStream returns pixels rather than only
            // the image size.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null both when an exception was caught and when decodeStream could not decode the data.
        return bitmap;
    }
}
