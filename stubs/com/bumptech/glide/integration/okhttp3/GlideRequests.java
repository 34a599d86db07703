/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.integration.okhttp3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** The app's generated GlideRequests: starts a request for a URL, file path or drawable resource. */
public class GlideRequests {
    final Context context;

    public GlideRequests(Context context) {
        this.context = context;
    }

    public GlideRequest<Drawable> load(String url) {
        return new GlideRequest<Drawable>(context, false).load(url);
    }

    /** A resource id. */
    public GlideRequest<Drawable> load(int resId) {
        return new GlideRequest<Drawable>(context, false).model(resId);
    }

    /** The resource handed to listeners and targets is a Bitmap. */
    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(context, true);
    }
}
