/*
 * Collects static helpers used across the SDK. It reads hidden system properties by reflection,
 * and from them derives a ROM version number and an export-region flag. It reads manifest
 * meta-data and the app label. It keeps a network-reminder flag in a private preferences file. It
 * also checks night mode, gesture navigation and a system feature, converts dp to pixels and
 * builds or swaps rounded backgrounds. The only state shared between calls is that preferences
 * file.
 */
package com.customer.feedback.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class Utils {

    public static final String REQUEST_NETWORK_USER_AGREE = "network_user_agree";
    private static final String TAG = "Utils";
    private static final String SETTING_NAME = "feedback_setting";
    private static final String NETWORK_REMINDER = "network_reminder";
    private static final int NAV_BAR_MODE_GESTURAL = 2;
    private static final String NAVIGATION_MODE = "navigation_mode";
    /**
     * The property key is built once at class load by placing transTheme1()'s text between fixed
     * prefix and suffix parts.
     */
    private static final String OP_ROM_VERSION = "ro." + "build.version." + transTheme1() + "rom";

    /**
     * SystemProperties is not a public API, so its static get is found and called by reflection;
     * the receiver passed to invoke is ignored for a static method. An IllegalArgumentException is
     * rethrown to the caller, while any other failure yields defaultValue.
     */
    public static String getSystemProperties(String property, String defaultValue) throws IllegalArgumentException {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, new String(property), new String(defaultValue)));
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Returns null when the key is not in the meta-data. It returns "" when the package lookup
     * fails or the app declares no meta-data, because the null bundle raises the caught
     * NullPointerException.
     */
    public static String getMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            return bundle.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "exceptionInfo：" + e);
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "exceptionInfo：" + e);
        }

        return "";
    }

    /**
     * The result depends only on whether the named class can be loaded from the classpath; any
     * exception during loading gives false.
     */
    public static boolean isIntl() {
        try {
            Class.forName("com." + transTheme1() + ".common.IntlConstants");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNullOrEmpty(String str) {
        return (null == str || str.length() <= 0);
    }

    /**
     * apply() writes asynchronously, so a read soon after still sees the new value in memory.
     * getNetworkReminderFlag defaults to true until a value is stored.
     */
    public static void setNetworkReminderFlag(Context context, boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NETWORK_REMINDER, flag);
        editor.apply();
    }

    public static boolean getNetworkReminderFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(NETWORK_REMINDER, true);
    }

    @SuppressLint("DefaultLocale")
    public static int getVersionNum() {
        String version = getSystemProperties(OP_ROM_VERSION, "");
        int versionNumber = 1;
        if (TextUtils.isEmpty(version)) {
            return versionNumber;
        }
        version = version.toLowerCase();
        int versionStart = version.indexOf('v');
        int versionEnd = version.indexOf('.');
        if (versionStart != -1 && versionEnd != -1) {
            String versionNum = version.substring(versionStart + 1, versionEnd);
            if (versionNum != null) {
                try {
                    versionNumber = Integer.valueOf(versionNum);
                } catch (NumberFormatException e) {
                    versionNumber = 1;
                }
            }
        }
        return versionNumber;
    }

    /**
     * Builds a fixed string from a byte array on each call, and it is used to assemble property
     * keys and class names elsewhere.
     */
    public static String transTheme1() {
        return new String(new byte[]{111, 112, 112, 111}, StandardCharsets.UTF_8);
    }

    public static String transTheme1OS() {
        return new String(new byte[]{67, 79, 76, 79, 82, 79, 83}, StandardCharsets.UTF_8);
    }

    public static String transTheme2() {
        return new String(new byte[]{111, 110, 101, 112, 108, 117, 115}, StandardCharsets.UTF_8);
    }

    /**
     * This is not the opposite of isLightMode, because when the night bits are
     * UI_MODE_NIGHT_UNDEFINED both methods return false.
     */
    public static boolean isNightMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        uiMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isTheme2(Context context) {
        // Asks the package manager whether the device declares the feature named by
        // ApplicationConstants.THEME2_BRAND.
        return context.getPackageManager().hasSystemFeature(ApplicationConstants.THEME2_BRAND);
    }

    public static boolean isLightMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        uiMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_NO;
    }

    public static boolean gestureButtonEnabled(Context context) {
        // A missing setting reads as 0, so only a stored value of 2 counts as gesture navigation.
        int cureentNavMode = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_MODE, 0);
        return cureentNavMode == NAV_BAR_MODE_GESTURAL;
    }

    public static boolean isExpVersion() {
        String region = getSystemProperties("persist.sys.oem.region", "NOTHING");
        String exp = getSystemProperties(ApplicationConstants.THEME_IS_EXP, "NOTHING");
        boolean isRegionNothing = "NOTHING".equals(region);
        boolean isExpNothing = "NOTHING".equals(exp);
        boolean result = false;
        // For example, region "IN" with exp unset gives true, and exp "CN" with region unset gives
        // false. When both are unset or both are set, the result is false whatever their values.
        if (isRegionNothing ^ isExpNothing) { // Only decided when exactly one of them is set
            if (isExpNothing) { // use region
                result = !"CN".equals(region);
            } else { // use exp
                result = !"CN".equals(exp);
            }
        }
        return result;
    }

    /**
     * Returns the label resource resolved through this context's resources, or null when the
     * package cannot be found.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0).applicationInfo;
            int id = applicationInfo.labelRes;
            return context.getResources().getString(id);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "exceptionInfo：" + e);
            return null;
        }
    }

    public static int dip2px(Context ctx, float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel; for example,
        // 18dp at density 2.75 is 49.5, which becomes 50.0 and then 50.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Drawable getShapeDrawable(Context context, int color) {
        int cornerRadius = Utils.dip2px(context, 18);
        float cornerRadiusF = (float) cornerRadius;
        // The eight entries are x/y radius pairs for the four corners, so every corner is rounded
        // by 18dp converted to pixels.
        float[] outR = new float[]{cornerRadiusF, cornerRadiusF, cornerRadiusF, cornerRadiusF, cornerRadiusF,
                cornerRadiusF, cornerRadiusF, cornerRadiusF};
        RectF inset = new RectF(0, 0, 0, 0);
        float[] radii = new float[]{cornerRadiusF, cornerRadiusF, cornerRadiusF, cornerRadiusF, cornerRadiusF,
                cornerRadiusF, cornerRadiusF, cornerRadiusF};
        RoundRectShape rr = new RoundRectShape(outR, inset, radii);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /**
     * The old drawable's callback is cleared so that it stops referring to this view. This is
     * skipped when the same drawable is set again, so that the current background keeps its
     * callback.
     */
    public static void setAndRecycleBackground(View view, Drawable drawable) {
        Drawable oldBackground = view.getBackground();
        if (null != oldBackground) {
            if (drawable != oldBackground) {
                try {
                    view.getBackground().setCallback(null);
                } catch (Exception e) {
                    LogUtil.e(TAG, "FeedbackDialogFragment bg drawable Exception");
                }
            }
        }
        view.setBackground(drawable);
    }

}
