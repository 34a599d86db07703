/*
 * Resolves drawables from resource ids or styled-attribute entries through AppCompatResources, and
 * recolours them. The four alias getters all route to the TypedArray version, which prefers a
 * resource id and falls back to the array's own drawable. tintDrawable returns a wrapped, mutated
 * drawable that callers must use in place of the argument, while setTint recolours the given
 * drawable itself with a colour filter.
 */
package com.heytap.nearx.uikit.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Loads drawables from resources or styled attributes and tints them.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Id 0 is never a valid resource, so it yields null instead of a lookup.
        return resId == 0 ? null : AppCompatResources.getDrawable(context, resId);
    }

    /** The drawable at index of the typed array, or null when it is not set. */
    public static Drawable getDrawable(Context context, TypedArray a, int index) {
        if (a == null || !a.hasValue(index)) {
            return null;
        }
        // An attribute holding a resource reference goes through AppCompatResources; a literal
        // value such as a colour has id 0 and falls to a.getDrawable, which gives for example a
        // ColorDrawable.
        int resId = a.getResourceId(index, 0);
        return resId != 0 ? getDrawable(context, resId) : a.getDrawable(index);
    }

    public static Drawable getTypedDrawable(Context context, TypedArray a, int index) {
        return getDrawable(context, a, index);
    }

    public static Drawable getTypedArrayDrawable(Context context, TypedArray a, int index) {
        return getDrawable(context, a, index);
    }

    public static Drawable getDrawableFromTypedArray(Context context, TypedArray a, int index) {
        return getDrawable(context, a, index);
    }

    public static Drawable getDrawableFromAttr(Context context, TypedArray a, int index) {
        return getDrawable(context, a, index);
    }

    /** Tints a mutated copy with one colour and returns it. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        // mutate() keeps the tint from spreading to other drawables that share the same state;
        // wrap may return a different object, so callers must use the returned drawable.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    public static void setTint(Drawable drawable, int color) {
        if (drawable != null) {
            // SRC_IN keeps the colour only where the drawable is opaque, so an icon's shape is
            // recoloured in place and no new drawable is returned.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static Drawable applyTint(Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    /** Shows a disabled drawable in the disabled colour. */
    public static Drawable applyDisabledTint(Drawable drawable, int disabledColor) {
        // ColorStateList.valueOf gives the same colour to every state.
        return tintDrawable(drawable, disabledColor);
    }
}
