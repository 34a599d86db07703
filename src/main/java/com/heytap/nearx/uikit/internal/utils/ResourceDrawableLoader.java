/*
 * Wraps a context to load drawables through AppCompatResources; each getInstance call makes a new
 * loader.
 */
package com.heytap.nearx.uikit.internal.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Loads drawables by id for a context. */
public class ResourceDrawableLoader {
    private final Context context;

    private ResourceDrawableLoader(Context context) {
        this.context = context;
    }

    public static ResourceDrawableLoader getInstance(Context context) {
        return new ResourceDrawableLoader(context);
    }

    public Drawable getDrawable(int resId) {
        // Id 0 is never a valid resource, so it gives null instead of a lookup that would throw.
        return resId == 0 ? null : AppCompatResources.getDrawable(context, resId);
    }
}
