/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.integration.okhttp3;

import android.app.Activity;

/** The app's generated GlideApp: with(Activity). */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Activity activity) {
        return new GlideRequests(activity);
    }
}
