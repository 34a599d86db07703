/*
 * Turns raw ID card photo bytes into a bitmap file through the IDCReader SDK. initAndCapturePhoto
 * prepares a working directory under the app's files, copies bundled raw resources such as the
 * license into it when absent, initialises the SDK on that directory and then asks it to decode,
 * returning a path inside that directory. readFileBytes is a separate static helper that reads a
 * whole file.
 */
package com.nearme.eid.core;

import android.util.Log;

import com.ivsign.android.IDCReader.IDCReaderSDK;
import com.nearme.common.lib.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IdcReaderHelper extends TaggedBase {
    /**
     * Returns at once when the target exists, so an existing file is never overwritten. Otherwise
     * it streams the classpath resource under /res/raw/ in chunks of bufferSize bytes until read
     * returns 0 or -1. I/O exceptions are printed, not rethrown.
     */
    private void copyResource(String targetPath, String resName, int bufferSize) {
        if (new File(targetPath).exists()) {
            return;
        }

        try {
            //获取Raw目录下的资源，返回一个输入流
            InputStream inputStream = this.getClass().getResourceAsStream("/res/raw/" + resName);
            FileOutputStream fileOutputStream = new FileOutputStream(targetPath);
            byte[] buffer = new byte[bufferSize];
            while (true) {
                int len = inputStream.read(buffer);
                if (len > 0) {
                    fileOutputStream.write(buffer, 0, len);
                } else {
                    break;
                }
            }
            fileOutputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the photo data with the IDCReader SDK and returns the path of the written bitmap, or null on failure.
     */
    public final String initAndCapturePhoto(byte[] bArr) {
        String RWConfigDirectory = new File(BaseApplication.mContext.getFilesDir(), "eidlinkTT").getAbsolutePath();
        File fileDirectory = new File(RWConfigDirectory);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdir();
        }

        IdcReaderHelper idcReaderHelper = new IdcReaderHelper();

        String dirPath = RWConfigDirectory;
        idcReaderHelper.copyResource(dirPath, "", 1920);

        String licFullPath = RWConfigDirectory + "/license.lic";
        String licFilename = "license.lic";
        idcReaderHelper.copyResource(licFullPath, licFilename, 32);

        // The SDK signals success as 0 from wltInit but as 1 from wltGetBMP; any other code is
        // logged and null is returned.
        int intRet = IDCReaderSDK.wltInit(RWConfigDirectory);
        if (intRet != 0) {
            Log.e(tag, "wltInit failed, ret = " + intRet);
            return null;
        }

        intRet = IDCReaderSDK.wltGetBMP(bArr, new byte[]{});
        if (intRet != 1) {
            Log.e(tag, "wltGetBMP failed, ret = " + intRet);
            return null;
        }

        return RWConfigDirectory + File.separator + "zp.bmp";
    }

    /**
     * Returns null when opening or reading throws; the array is sized by available() before the
     * single read.
     */
    public static byte[] readFileBytes(String path) {
        byte[] bytes = null;
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
