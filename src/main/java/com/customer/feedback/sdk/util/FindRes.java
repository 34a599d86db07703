/*
 * Looks up resource IDs by name and type at runtime through Resources.getIdentifier, always in the
 * given context's own package.
 */
package com.customer.feedback.sdk.util;

import android.content.Context;

public class FindRes {

    /**
     * Every lookup returns 0 when no resource of that name and type exists, so callers should
     * check before using the result.
     */
    public static int getLayoutRes(Context context, String layoutRes) {
        return context.getResources().getIdentifier(layoutRes, "layout", context.getPackageName());
    }

    public static int getIdRes(Context context, String idRes) {
        return context.getResources().getIdentifier(idRes, "id", context.getPackageName());
    }

    public static int getStyleRes(Context context, String styleRes) {
        return context.getResources().getIdentifier(styleRes, "style", context.getPackageName());
    }

    public static int getDrawableRes(Context context, String drawableRes) {
        return context.getResources().getIdentifier(drawableRes, "drawable", context.getPackageName());
    }

    public static int getStringRes(Context context, String stringRes) {
        return context.getResources().getIdentifier(stringRes, "string", context.getPackageName());
    }
}
