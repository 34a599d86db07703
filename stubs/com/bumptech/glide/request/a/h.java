/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls, under the names its minified build gives them. */
package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.b.b_2;

/** A target: a(resource, transition) gets the loaded resource, c(errorDrawable) a failure. */
public abstract class h {
    public abstract void a(Object resource, b_2 transition);

    public void c(Drawable errorDrawable) {
    }

    /** The placeholder, shown while loading. */
    public void b(Drawable placeholder) {
    }
}
