package com.nearme.wallet.entrance.photo.crop;

import android.media.ExifInterface;

import java.io.IOException;

/** The rotation a photo file's EXIF orientation asks for. */
final class ImageOrientationUtil {
    private ImageOrientationUtil() {
    }

    /** 0, 90, 180 or 270; 0 when the file has no readable orientation. */
    static int getRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** True when a rotation by degree turns the picture on its side. */
    static boolean swapsWidthAndHeight(int degree) {
        return degree == 90 || degree == 270;
    }
}
