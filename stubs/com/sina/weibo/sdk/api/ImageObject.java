/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** The picture of a post, kept as JPEG bytes. */
public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = compress(bitmap);
    }
}
