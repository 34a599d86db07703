/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/** Common part of the message objects: id, title, text, link and a JPEG thumbnail. */
public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = compress(bitmap);
    }

    static byte[] compress(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    void write(Bundle bundle, String prefix) {
        bundle.putString(prefix + "identify", identify);
        bundle.putString(prefix + "title", title);
        bundle.putString(prefix + "description", description);
        bundle.putString(prefix + "actionUrl", actionUrl);
        bundle.putByteArray(prefix + "thumbData", thumbData);
    }
}
