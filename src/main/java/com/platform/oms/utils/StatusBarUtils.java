/*
 * Switches status bar content between dark and light by setting or clearing one bit in the decor
 * view's system UI visibility. From API 23 the bit is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; below
 * that the class's own constant is used.
 */
package com.platform.oms.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtils {
    /**
     * Used only below API 23; toDark ORs it in and toTint masks it out.
     */
    static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    /**
     * 状态栏白底深色字体
     */
    public static void toDark(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup decorView = ((ViewGroup) activity.getWindow().getDecorView());
            int visibility = decorView.getSystemUiVisibility();
            // OR keeps every other visibility flag, and a second call changes nothing.
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(visibility);
        } else {
            ViewGroup decorView = ((ViewGroup) activity.getWindow().getDecorView());
            int visibility = decorView.getSystemUiVisibility();
            visibility |= SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
            decorView.setSystemUiVisibility(visibility);
        }

    }

    /**
     * Reverses toDark with the same version split, so calling it when the bit is already clear has
     * no effect.
     */
    public static void toTint(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup decorView = ((ViewGroup) activity.getWindow().getDecorView());
            int visibility = decorView.getSystemUiVisibility();
            // AND with the complement clears only this bit and leaves the rest of the visibility
            // value as read.
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(visibility);
        } else {
            ViewGroup decorView = ((ViewGroup) activity.getWindow().getDecorView());
            int visibility = decorView.getSystemUiVisibility();
            visibility &= ~SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
            decorView.setSystemUiVisibility(visibility);
        }
    }
}
