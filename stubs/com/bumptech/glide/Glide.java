/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.integration.okhttp3.GlideRequests;

/** Entry point: the request manager of a context or view. */
public final class Glide {
    private Glide() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(context);
    }

    public static GlideRequests with(View view) {
        return new GlideRequests(view.getContext());
    }
}
