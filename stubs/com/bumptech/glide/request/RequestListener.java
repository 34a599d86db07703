/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.request;

/** onResourceReady(resource) when ready, onLoadFailed() when the load failed; true means handled. */
public interface RequestListener<R> {
    boolean onLoadFailed();

    boolean onResourceReady(R resource);
}
