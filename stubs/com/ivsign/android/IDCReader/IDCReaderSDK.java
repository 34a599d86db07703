// Stand-in for the IDCReader SDK (vendor native library no registry serves) that decodes the
// compressed photo of an ID card into a bitmap file. Its licence cannot be checked here, so
// wltInit refuses, and there is no decoder for the photo.
package com.ivsign.android.IDCReader;

public class IDCReaderSDK {

    /** 0 when the decoder is ready with a valid licence in the directory given. */
    public static int wltInit(String configDirectory) {
        return -1;
    }

    /** 1 when the photo was decoded to zp.bmp in the configured directory. */
    public static int wltGetBMP(byte[] wltData, byte[] key) {
        return 0;
    }
}
