// Stand-in for the SenseTime silent liveness SDK's image helper (vendor library no registry
// serves).
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    /** Writes the bitmap as a JPEG at the path given. */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
