/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.integration.okhttp3;

import android.widget.ImageView;

/** The app's image-view target that limits how often an animated image loops; images show still here, so no limit is kept. */
public class LoopLimitImageViewTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {
    public LoopLimitImageViewTarget(ImageView view, int maxLoopCount) {
        super(view);
    }
}
