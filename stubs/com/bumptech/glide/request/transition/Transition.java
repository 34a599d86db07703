/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.request.transition;

/** Transition of a delivered resource; the stand-in has none. */
public interface Transition<R> {
}
