/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

/** Shows the resource, the placeholder and the error drawable in a view. */
public class DrawableImageViewTarget extends BaseTarget<Object> {
    public final ImageView view;

    public DrawableImageViewTarget(ImageView view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(Object resource, Transition<? super Object> transition) {
        if (resource instanceof Bitmap) {
            view.setImageBitmap((Bitmap) resource);
        } else {
            view.setImageDrawable((Drawable) resource);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
    }
}
