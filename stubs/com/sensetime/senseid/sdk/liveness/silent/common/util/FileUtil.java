// Stand-in for the SenseTime silent liveness SDK's file helpers (vendor library no registry
// serves).
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** Copies an asset to the path given; false when the asset is missing or the copy fails. */
    public static boolean copyAssetsToFile(Context context, String assetName, String path) {
        try (InputStream in = context.getAssets().open(assetName)) {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveDataToFile(byte[] data, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
