/*
 * Static helpers that make the status bar either transparent with content drawn behind it or a
 * solid tint colour, doing nothing when UCOSVersionUtil reports an OS version code below 6.
 */
package com.platform.oms.webplus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.platform.oms.oauth.R;
import com.platform.usercenter.app.UCOSVersionUtil;
import com.platform.usercenter.common.lib.utils.Version;

public class TranslucentBarUtil {

    /**
     * 透明状态栏工具类
     */

    /*
     *
     * 兼容模式
     */
    public static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    public static void generateTranslucentBar (Activity activity) {
        if (UCOSVersionUtil.getOSVersionCode() >= 6) {
            // "> M" means API 24 and up get the transparent drawn-behind bar; API 20 to 23, M
            // included, get FLAG_TRANSLUCENT_STATUS instead, and older APIs are left unchanged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * A positive color is taken as a colour resource id; 0 or a negative value falls back to
     * auth_color_status_bar_color. Any exception is swallowed, leaving the bar as already set.
     */
    public static void generateTintBar (Activity activity, int color) {
        try {
            if (UCOSVersionUtil.getOSVersionCode() < 6) {
                return;
            }
            Window window = activity.getWindow();
            generateTintStatusBar(activity, window);
            if (color > 0) {
                window.setStatusBarColor(activity.getResources().getColor(color));
            } else {
                window.setStatusBarColor(activity.getResources().getColor(com.platform.oms.oauth.R.color.auth_color_status_bar_color));
            }
        } catch (Exception e) {
        }
    }

    /**
     * When Version.hasM() holds the light-status-bar flag is cleared; on other APIs above KITKAT
     * SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT is cleared instead. Both paths let the window draw the bar
     * background.
     */
    private static void generateTintStatusBar (Activity activity, Window window) {
        if (Version.hasM()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() & ~SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT);
        }
    }

}
