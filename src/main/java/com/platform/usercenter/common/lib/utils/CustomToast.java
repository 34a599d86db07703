/*
 * Builds and shows toasts against the application context when one exists, so a toast does not
 * hold the calling screen's context. The showToast variants return early on a null context, the
 * text variant also skips empty text, and each one shows with LENGTH_SHORT.
 */
package com.platform.usercenter.common.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts of the usercenter screens: a text or a string resource, short, optionally placed.
 */
public class CustomToast {
    private CustomToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int gravity, int resId) {
        if (context == null) {
            return;
        }
        Toast toast = makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
        // A gravity of 0 means none was given and falls back to BOTTOM; both offsets are always
        // zero.
        toast.setGravity(gravity == 0 ? Gravity.BOTTOM : gravity, 0, 0);
        toast.show();
    }
}
