/*
 * Reads and overrides the night mode for the app. isSystemDarkModeOn asks UiModeManager whether
 * night mode is on, but reports false on Android P and older when EncryptionSwitch is enabled.
 * Under that same condition, forbidDarkMode forces night mode off at both the system UiModeManager
 * and AppCompat levels. isDarkModeEnabled and forceViewDarkMode only act when
 * BrandUtils.isRMBrand() holds and the SDK level is exactly P.
 */
package com.nearme.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.heytap.EncryptionSwitch;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;

import java.lang.reflect.Field;

/**
 * @Title: DarkModeUtil
 * @Package com.nearme.utils
 */

public final class DarkModeUtil {

    /**
     * 系统是否开启深色模式
     */
    public static boolean isSystemDarkModeOn(Context context) {
        if (context == null) {
            return false;
        }
        // Uses the same condition as forbidDarkMode, so once night mode is forbidden this check
        // reports it as off without querying the service.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && EncryptionSwitch.isEnabled()){
            return false;
        }
        UiModeManager uiModeManager = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
        // Only MODE_NIGHT_YES counts as on. MODE_NIGHT_AUTO, MODE_NIGHT_NO or a missing service
        // all give false.
        return uiModeManager != null && uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    public static boolean isDarkModeEnabled() {
        // Both conditions must hold, and short-circuiting skips the system query on any other
        // device.
        return isRmAndroidP() && isSystemDarkModeOn(AppUtil.getAppContext());
    }

    /**
     * 是否是RM品牌的Android P系统
     */
    private static boolean isRmAndroidP() {
        return BrandUtils.isRMBrand() && Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
    }

    /**
     * 禁用系统深色模式的api
     */
    public static void forbidDarkMode() {
        if(Build.VERSION.SDK_INT  <= Build.VERSION_CODES.P && EncryptionSwitch.isEnabled()){
            LogUtil.w("CommonLib", "forbidAndroidPDarkMode@Before");
            UiModeManager uiModeManager = (UiModeManager) AppUtil.getAppContext().getSystemService(Context.UI_MODE_SERVICE);
            // Sets the system-wide mode first, then AppCompat's default, so that activities
            // created afterwards also use the day theme.
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            LogUtil.w("CommonLib", "forbidAndroidPDarkMode@After");
        }
    }

    /**
     * 设置View强制运行深色模式
     */
    public static void forceViewDarkMode(View view) {
        if (DarkModeUtil.isRmAndroidP()) {
            try {
                // Writes hidden View fields by reflection: 2 into mDarkModeStatus, then true into
                // mHasSetViewDarkModeStatus. If a field is absent, the exception is printed. When
                // the second lookup fails, the first write has already been applied.
                Field mDarkModeStatus = View.class.getDeclaredField("mDarkModeStatus");
                mDarkModeStatus.setAccessible(true);
                mDarkModeStatus.set(view, 2);
                Field mHasSetViewDarkModeStatus = View.class.getDeclaredField("mHasSetViewDarkModeStatus");
                mHasSetViewDarkModeStatus.setAccessible(true);
                mHasSetViewDarkModeStatus.set(view, true);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }
}
