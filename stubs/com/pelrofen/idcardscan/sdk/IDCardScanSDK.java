// Stand-in for the ID card scan SDK (camera OCR of Chinese ID cards, a vendor library no registry
// serves). Only the members the app calls. There is no OCR engine here: the SDK's licence check
// refuses, no border is found and no card is recognized.
package com.pelrofen.idcardscan.sdk;

import android.content.Context;

public class IDCardScanSDK {

    public static final int AUTH_SUCCESS = 0;

    /** Answered by initIDCardScan: this stand-in holds no licence. */
    public static final int AUTH_FAILED = -1;


    public int initIDCardScan(Context context, String appKey) {
        return AUTH_FAILED;
    }

    /**
     * The card's four corners in the frame (the frame, then the guide box), or null when no card
     * border is found.
     */
    public int[] detectBorder(byte[] data, int a, int b, int c, int d, int e, int f) {
        return null;
    }

    /** The card read from a preview frame, or null when none is recognized. */
    public ResultData recognize(byte[] data, int width, int height, String imageFolder) {
        return null;
    }

    public ResultData recognize(byte[] data, int width, int height, String imageFolder, int completeCardImage) {
        return null;
    }

    /** The card read from a picture file, or null when none is recognized. */
    public ResultData recognizeForPicture(String imagePath, String imageFolder) {
        return null;
    }

    public void release() {
    }

    // Names of the image files a recognized card is saved under; nothing is recognized, so none is kept.

    public void setSaveTrimImageFileName(String name) {
    }

    public void setSaveOriImageFileName(String name) {
    }

    public void setFileNameStringOriBack(String name) {
    }

    public void setFileNameStringTrimBack(String name) {
    }

    public void setSavefileNameStringShotIdCard(String name) {
    }

    public void setSavefileNameStringAvar(String name) {
    }
}
