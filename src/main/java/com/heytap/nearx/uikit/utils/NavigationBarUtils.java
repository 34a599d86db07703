package com.heytap.nearx.uikit.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/** The navigation bar: whether it shows and how tall it is. */
public final class NavigationBarUtils {
    private NavigationBarUtils() {
    }

    /** It shows when the real screen is taller than the app's display. */
    public static boolean isNavigationBarShow(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Point real = new Point();
        wm.getDefaultDisplay().getSize(size);
        wm.getDefaultDisplay().getRealSize(real);
        return real.y > size.y || real.x > size.x;
    }

    public static boolean isNavigationBarShowing(Context context) {
        return isNavigationBarShow(context);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
