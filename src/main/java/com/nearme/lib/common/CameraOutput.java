/*
 * Static slots for the last camera photo's URI and path, set before capture and read after it.
 */
package com.nearme.lib.common;

import android.net.Uri;

public final class CameraOutput {

    /**
     * 拍照储存地址
     */
    public static Uri photoUri;
    /**
     * 拍照储存地址
     */
    public static String photoPath;
}
