/*
 * Looks up views with a generic return type so callers need no cast, and attaches one click
 * listener to views found by id or passed directly. Null parents, null activities, missing ids and
 * null array entries are skipped rather than causing a failure.
 */
package com.platform.usercenter.common.lib.utils;

import android.app.Activity;
import android.view.View;

/**
 * Typed view lookups and click wiring.
 */
public class Views {
    private Views() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return parent == null ? null : (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    public static void setViewClickListener(View parent, int id, View.OnClickListener listener) {
        View view = findViewById(parent, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setViewClickListener(Activity activity, int id, View.OnClickListener listener) {
        View view = findViewById(activity, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setViewClickListener(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
