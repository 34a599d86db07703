/*
 * Image access: asynchronous bitmap load, or synchronous string read that may throw.
 */
package com.nearme.eid.core;

import android.graphics.Bitmap;

public interface EidImageApi {
    void loadBitmapAsync(String path, EidCallback<Bitmap> eidCallback);

    String readImageAsString(String path) throws Exception;
}
