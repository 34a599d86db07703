/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls, under the names its minified build gives them. */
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

    /** load(url or path). */
    public GlideRequest<Drawable> b(String url) {
        return new GlideRequest<Drawable>(context, false).b(url);
    }

    /** load(resource id). */
    public GlideRequest<Drawable> b(int resId) {
        return new GlideRequest<Drawable>(context, false).model(resId);
    }

    /** load(url), as the other generated entry names it. */
    public GlideRequest<Drawable> a(String url) {
        return b(url);
    }

    /** asBitmap(): the resource handed to listeners and targets is a Bitmap. */
    public GlideRequest<Bitmap> g() {
        return new GlideRequest<>(context, true);
    }
}
