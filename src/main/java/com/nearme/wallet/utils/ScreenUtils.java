package com.nearme.wallet.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.nearme.common.util.AppUtil;

/**
 * 屏幕宽高相关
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
}
