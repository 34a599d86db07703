/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls, under the names its minified build gives them. */
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.integration.okhttp3.e;

/** Entry point: the request manager of a context or view. */
public final class Glide {
    private Glide() {
    }

    public static e with(Context context) {
        return new e(context);
    }

    public static e with(View view) {
        return new e(view.getContext());
    }
}
