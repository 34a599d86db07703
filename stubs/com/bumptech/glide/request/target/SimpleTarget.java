/* Stand-in for Glide (com.bumptech.glide), which no registry serves: SimpleTarget, a target that hands the loaded resource to onResourceReady. */
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> extends BaseTarget<Z> {
    @Override
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);
}
