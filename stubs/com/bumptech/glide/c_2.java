/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls, under the names its minified build gives them. */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.e;

/** The app's generated GlideApp: with(Context). */
public final class c_2 {
    private c_2() {
    }

    public static e b(Context context) {
        return Glide.with(context);
    }
}
