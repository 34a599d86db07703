/*
 * Typed view lookups and click or margin setters that skip missing views instead of throwing.
 */
package com.nearme.common.lib.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * View lookups without casts, and small view helpers.
 */
public final class Views {

    private Views() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static void setViewClickListener(Activity activity, int id, View.OnClickListener listener) {
        // A missing id is ignored and no listener is set.
        View view = activity.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setViewClickListener(View parent, int id, View.OnClickListener listener) {
        View view = parent.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Sets the margins that are not negative; -1 keeps the current one.
     */
    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        // Views without a layout or without margin-capable params are left untouched.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Negative values keep the current margin, so setViewMargin(v, -1, 16, -1, -1) changes
        // only the top margin, to 16.
        params.setMargins(left < 0 ? params.leftMargin : left, top < 0 ? params.topMargin : top,
                right < 0 ? params.rightMargin : right, bottom < 0 ? params.bottomMargin : bottom);
        // Setting the params again makes the view lay out with the new margins.
        view.setLayoutParams(params);
    }
}
