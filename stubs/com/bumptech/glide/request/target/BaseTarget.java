/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/** A target: onResourceReady(resource, transition) gets the loaded resource, onLoadFailed(errorDrawable) a failure. */
public abstract class BaseTarget<Z> {
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);

    public void onLoadFailed(Drawable errorDrawable) {
    }

    /** The placeholder, shown while loading. */
    public void onLoadStarted(Drawable placeholder) {
    }
}
