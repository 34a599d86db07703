package com.nearme.wallet.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.nearme.common.util.AppUtil;

/**
 * 屏幕宽高相关
 * Screen Utils.<br>
 * Get the width and height of the screen,<br>
 * or convert between dpi and pixel value.
 *
 */
public final class ScreenUtils {

    /**
     * 获取屏幕Rect。
     *
     * @return rect
     */
    public static Rect getScreenRect() {
        Point size = getScreenSize();
        int screenWidth = size.x;
        int screenHeight = size.y;
        return new Rect(0, 0, screenWidth, screenHeight);
    }

    /**
     * 获取屏幕尺寸。
     *
     * @return 屏幕Size
     */
    private static Point getScreenSize() {
        DisplayMetrics dm = AppUtil.getAppContext().getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        return new Point(widthPixels, heightPixels);
    }

    /**
     * 获取目标View是否在VisibleRect中且可见。
     *
     * @param visibleRect 屏幕Rect
     * @param view        目标View
     * @param differH     纵轴偏移量
     * @return true：目标View在Rect中且展示在屏幕中；false：不可见。
     */
    public static boolean isViewVisible(
            final Rect visibleRect, final View view, final int differH) {
        int[] location = new int[2];
        location[1] += differH;
        view.getLocationInWindow(location);
        view.setTag(location[1]);
        return view.getLocalVisibleRect(visibleRect) ? true : false;
    }

    /**
     * The screen width.
     */
    private static int screenWidth;

    /**
     * The screen height.
     */
    private static int screenHeight;

    /**
     * Convert dp to pixels based on screen density.
     *
     * @param context The current context.
     * @param dp      The dp value.
     * @return The pixel value corresponding to specified dp value.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for non-negative dp, e.g. 10dp at density 2.75
        // gives 28 instead of 27.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Scale the size proportionally to the window width, based on a 360 wide design.
     */
    public static int scaleByScreenWidth(Context context, int size) {
        // Multiplies before dividing to keep integer precision; size 36 on a 1080-pixel window
        // gives 108.
        return (size * getWindowWidth(context) / 360);
    }


    /**
     * Get the screen width.
     *
     * @return The screen width.
     */
    public static int getScreenWidth() {
        // Cached after the first non-zero read, so rotation or a display change later is not
        // reflected.
        if (screenWidth <= 0) {
            DisplayMetrics dm = AppUtil.getAppContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    /**
     * Get the screen height.
     *
     * @return height: The height for the screen.
     */
    public static int getScreenHeight() {
        // Same caching rule as the width, keyed on the first positive value seen.
        if (screenHeight <= 0) {
            DisplayMetrics dm = AppUtil.getAppContext().getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
   }

    /**
     * get windows width
     */
    private static int getWindowWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getSize reports the app window area, which can differ from the raw display metrics used
        // by getScreenWidth.
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }
}
