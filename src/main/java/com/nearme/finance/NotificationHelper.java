/*
 * Reads the system's notification permission for this app and keeps the tip-hiding choice in
 * shared preferences. It also opens the app's notification settings page, working only from the
 * application context.
 */
package com.nearme.finance;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;

/**
 * Whether the app may post notifications, the user's choice to hide the tip that asks to allow
 * them, and the way to the system's notification settings.
 */
public final class NotificationHelper {
    /**
     * This preference reads as true until it is first written, so the tip shows until
     * setNotifyTipsEnabled(false) is called.
     */
    private static final String KEY_NOTIFY_TIPS = "key_notify_tips_enabled";

    private NotificationHelper() {
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppUtil.getAppContext()).areNotificationsEnabled();
    }

    public static boolean isNotifyTipsEnabled() {
        return SPreferenceCommonHelper.getBoolean(AppUtil.getAppContext(), KEY_NOTIFY_TIPS, true);
    }

    public static void setNotifyTipsEnabled(boolean enabled) {
        SPreferenceCommonHelper.setBoolean(AppUtil.getAppContext(), KEY_NOTIFY_TIPS, enabled);
    }

    public static void openNotificationSettings() {
        Context context = AppUtil.getAppContext();
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
