/*
 * Sets the brightness of one activity's window by reading its layout params, changing
 * screenBrightness and writing them back; other windows keep theirs.
 */
package com.nearme.wallet.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Description 修改亮度相关
 */
public final class BrightnessUtils {

    /**
     * 设置屏幕亮度
     *
     * @param activity:调用者
     * @param light:亮度值
     */
    public static void setScreenBrightness(Activity activity, float light) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = light;
        // The change applies only once the edited params are passed back through setAttributes.
        window.setAttributes(layoutParams);
    }
}
