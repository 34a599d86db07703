package com.platform.usercenter.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.platform.usercenter.app.UCOSVersionUtil;
import com.platform.usercenter.common.lib.utils.Version;

/**
 * Translucent and tinted status bars, and the status bar's text colour.
 */
public class TranslucentBarUtil {
    /** The ROM's flag for a tinted status bar on versions without the light-bar flag. */
    public static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    private TranslucentBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void generateTranslucentBar(Activity activity) {
        if (activity == null || UCOSVersionUtil.getOSVersionCode() < 6) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Tints the status bar with a colour resource (none: leaves the colour). */
    public static void generateTintBar(Activity activity, int colorRes) {
        if (activity == null || UCOSVersionUtil.getOSVersionCode() < 6) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (colorRes > 0) {
            try {
                window.setStatusBarColor(activity.getResources().getColor(colorRes));
            } catch (RuntimeException e) {
                // not a colour resource
            }
        }
    }

    /** Tints the status bar with a colour given as text, "#rrggbb". */
    public static void generateTintStatusBar(Activity activity, String color) {
        if (activity == null) {
            return;
        }
        try {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // not a colour
        }
    }

    /** Dark text on a light status bar. */
    public static void toStatusbarDark(Window window) {
        setStatusBarTextColor(window, true);
    }

    /** Light text on a dark status bar. */
    public static void toStatusbarLight(Window window) {
        setStatusBarTextColor(window, false);
    }

    /** Dark status bar text when darkText, light text otherwise. */
    public static void setStatusBarTextColor(Window window, boolean darkText) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        int flag = Version.hasM() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
        decor.setSystemUiVisibility(darkText ? flags | flag : flags & ~flag);
    }
}
