/*
 * Static holder for shared image values: temporary capture and crop paths, a thumbnail size and
 * two mutable Uris.
 */
package com.nearme.utils;

import android.net.Uri;

import com.nearme.common.ThirdBrandContant;

import java.io.File;

public final class ImagePaths {

    public static final String brandConstant = ThirdBrandContant.getDecodeConstant("Y29tLm9wcG8uZ2FsbGVyeTNk");

    /**
     * Built once at class load, so the timestamped names stay fixed for the life of the process.
     */
    static final  String tempImagePath  = WalletDirectories.getImagesPath()+ File.separator + System.currentTimeMillis() + ".jpg";
    static final  String tempCropPath  = WalletDirectories.getImagesPath()+ File.separator + System.currentTimeMillis() + "_crop.jpg";

    public  static    int thumbnailSize=200;
    public  static Uri imageUri =null;
    public  static Uri cropUri =null;

}
