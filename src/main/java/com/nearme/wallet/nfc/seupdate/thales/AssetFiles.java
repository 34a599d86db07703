/*
 * Copies a bundled asset onto disk for the COS upgrade. ensureDirectory creates the target folder,
 * and copyAssetToFile replaces the file with the asset's bytes; CosUpgradeRunner calls them in
 * that order, then checks that the file exists.
 */
package com.nearme.wallet.nfc.seupdate.thales;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class AssetFiles {
    /**
     * CosUpdateParams puts this default into cosVersionOverride, and queryCosInfo passes it to
     * setSecontextConfig.
     */
    public static final Integer defaultVersion = 4;

    public static void ensureDirectory(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Failures are silent: if an old file can't be deleted or the parent folder can't be made, it
     * returns without copying, and an IOException is only printed, so callers must check the file
     * themselves.
     */
    public static void copyAssetToFile(Context context, String assetName, String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if (!file.delete()) {
                    return;
                }
            } else {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                    return;
                }
            }
            InputStream open = context.getApplicationContext().getAssets().open(assetName);
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            byte[] bArr = new byte[1024];
            while (true) {
                int read = open.read(bArr);
                if (read > 0) {
                    fileOutputStream.write(bArr, 0, read);
                } else {
                    open.close();
                    fileOutputStream.close();
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
