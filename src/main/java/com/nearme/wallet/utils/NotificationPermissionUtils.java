/*
 * Reports whether the app may post notifications, choosing the check by Android version: above
 * N_MR1 it asks the notification service's hidden areNotificationsEnabledForPackage, otherwise
 * AppOpsManager.checkOpNoThrow for the hidden OP_POST_NOTIFICATION, both reached by reflection.
 * Both checks use the package name and the uid from getUid. Any reflection failure counts as
 * enabled, so the result is false only when the system answers no, and each false answer also
 * sends a statistics event.
 */
package com.nearme.wallet.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nearme.common.lib.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Description 通知权限相关
 */
public final class NotificationPermissionUtils {

    /**
     * 获取app 的 uid
     *
     * @param context:上下文环境
     * @return 应用的uid
     */
    private static int getUid(Context context) {
        int uid = 0;
        try {
            // If the package lookup throws, uid stays 0 and the checks run with that value.
            uid = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0x80).uid;
            LogUtil.d("wallet uid is -> " + uid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * 通过反射检查 OP_POST_NOTIFICATION 的状态
     *
     * @param context:上下文
     * @return true 表示权限可以使用，false 表示无权限
     */
    private static boolean checkPostNotificationOp(Context context, String pkg, int uid) {
        try {
            int currentSetting;
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class appOpsClazz = Class.forName(AppOpsManager.class.getName());
            Method checkOpMethod = appOpsClazz.getMethod("checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationField = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument passed to get is ignored.
            Integer value = (Integer) opPostNotificationField.get(Integer.class);
            currentSetting = (Integer) checkOpMethod.invoke(appOps, value,
                    uid, pkg);
            // Only MODE_ALLOWED counts as permitted; every other mode returns false.
            return currentSetting == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }
        // Reached only when the reflection or the call throws.
        return true;
    }

    /**
     * 通过反射调用系统服务的 areNotificationsEnabledForPackage
     *
     * @param context:上下文环境
     * @return 系统服务返回的结果，反射失败时为 true
     */
    private static boolean areNotificationsEnabled(Context context, String pkg, int uid) {
        try {
            // The service which keeps track of all the notifications that have been or are to be posted
            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getService is not public, so it is looked up as a declared method and made
            // accessible before the call.
            Method getService = notiManager.getClass().getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object mService = getService.invoke(notiManager);
            Method method = mService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, int.class);
            method.setAccessible(true);
            // Any exception, including a missing method of this signature on the device, returns
            // true.
            return (boolean) method.invoke(mService, pkg, uid);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 根据Os版本选择通知权限判断的方式。
     *
     * @param context:上下文环境
     * @return 是否放开状态
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean z;
        String pkg = context.getPackageName();
        int uid = getUid(context);
        // Above N_MR1 means API level 26 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            z = areNotificationsEnabled(context, pkg, uid);
            if (!z) {
                // The event is sent on every false result, not once per change of state.
                StatisticsUtils.sendEvent("", "7706");
                return false;
            }
        } else {
            z = checkPostNotificationOp(context, pkg, uid);
            if (!z) {
                StatisticsUtils.sendEvent("", "7706");
                return false;
            }
        }
        return true;
    }
}
