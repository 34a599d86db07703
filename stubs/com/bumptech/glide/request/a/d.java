/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls, under the names its minified build gives them. */
package com.bumptech.glide.request.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.b.b_2;

/** DrawableImageViewTarget: shows the resource, the placeholder and the error drawable in a view. */
public class d extends h {
    public final ImageView view;

    public d(ImageView view) {
        this.view = view;
    }

    @Override
    public void a(Object resource, b_2 transition) {
        if (resource instanceof Bitmap) {
            view.setImageBitmap((Bitmap) resource);
        } else {
            view.setImageDrawable((Drawable) resource);
        }
    }

    @Override
    public void c(Drawable errorDrawable) {
        if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    @Override
    public void b(Drawable placeholder) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
    }
}
