package com.nearme.finance;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;

/**
 * Finance message notifications: the user's switch in settings, and the tip on the mine page that
 * asks to allow notifications until they are on or the user hides it.
 */
public final class FinanceHelper {
    private static final String KEY_NOTIFY = "fin_notify_enabled";
    private static final String KEY_HIDE_TIPS = "fin_hide_msg_tips";

    private FinanceHelper() {
    }

    public static boolean isNotifyEnabled() {
        return SPreferenceCommonHelper.getBoolean(AppUtil.getAppContext(), KEY_NOTIFY, true);
    }

    public static void toggleNotify() {
        SPreferenceCommonHelper.setBoolean(AppUtil.getAppContext(), KEY_NOTIFY, !isNotifyEnabled());
    }

    /** Finance messages can reach the user: the settings switch is on. */
    public static boolean isSupported() {
        return isNotifyEnabled();
    }

    /** Nothing more to ask: notifications are allowed, or the user hid the tip. */
    public static boolean isInitialized() {
        return NotificationHelper.isNotificationEnabled()
                || SPreferenceCommonHelper.getBoolean(AppUtil.getAppContext(), KEY_HIDE_TIPS, false);
    }

    public static void open() {
        NotificationHelper.openNotificationSettings();
    }

    public static void setHideMsgTips() {
        SPreferenceCommonHelper.setBoolean(AppUtil.getAppContext(), KEY_HIDE_TIPS, true);
    }

    /** The next account starts with the tip and the switch as new. */
    public static void onLogout() {
        SPreferenceCommonHelper.setBoolean(AppUtil.getAppContext(), KEY_HIDE_TIPS, false);
        SPreferenceCommonHelper.setBoolean(AppUtil.getAppContext(), KEY_NOTIFY, true);
    }
}
