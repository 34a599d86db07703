/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls, under the names its minified build gives them. */
package com.bumptech.glide.request;

/** RequestListener: a(resource) when ready, a() when the load failed; true means handled. */
public interface d {
    boolean a();

    boolean a(Object resource);
}
