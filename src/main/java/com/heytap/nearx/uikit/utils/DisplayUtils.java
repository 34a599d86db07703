/*
 * Gives screen and window measures from a Context or Activity. getActivity unwraps context
 * wrappers to find an activity. getWindowHeight reads the visible frame of the activity's decor
 * view and falls back to the display height. useSmallMargin converts that height to dp to decide
 * on small margins. The other methods read display metrics, the real display size, the status bar
 * dimension, the orientation, and window or system UI flags.
 */
package com.heytap.nearx.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/** Screen and window sizes for panels. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** The activity the context stands for, or null. */
    public static Activity getActivity(Context context) {
        // Each step goes one wrapper down. A context that is neither an activity nor a wrapper
        // ends the loop and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The height of the activity's visible window frame. */
    public static int getWindowHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        // An empty frame falls back to the display height.
        return height > 0 ? height : getScreenHeight(activity);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getRealScreenHeight(Context context) {
        // getRealSize counts system decorations such as the navigation bar, which heightPixels can
        // leave out.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the platform's dimension up by name, giving 0 when the resource is absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Small margins on short windows (under 500dp, as in split screen). */
    public static boolean useSmallMargin(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The height in dp: 1100 px at density 2.75 is 400 dp, which is below 500, so small
        // margins are used.
        return getWindowHeight(activity) / dm.density < 500;
    }

    public static boolean isFullScreen(Activity activity) {
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isNavigationBarHidden(Activity activity) {
        return activity != null && (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }
}
