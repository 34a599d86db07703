/* Stand-in for Glide (com.bumptech.glide), which no registry serves: SimpleTarget, a target that hands the loaded resource to onResourceReady. */
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.a.h;
import com.bumptech.glide.request.b.b_2;
import com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> extends h {
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);

    @Override
    @SuppressWarnings("unchecked")
    public final void a(Object resource, b_2 transition) {
        onResourceReady((Z) resource, null);
    }
}
