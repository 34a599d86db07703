/*
 * Keeps the launcher icon badge in step with an unread count by calling the badge content provider
 * with the latest value. Callers pass a count in, or a non-positive value to fall back to the push
 * count stored in shared preferences. setLauncherBadgeCountInternal drops calls that would not
 * change what the badge shows before notifyLauncher runs. The push entry points store the new push
 * count first, then either hand off to RedDotManager or recompute the badge here.
 */
package com.nearme.common;

import android.net.Uri;
import android.os.Bundle;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.reddot.RedDotManager;

/**
 * 将消息角标同步到桌面ICON
 */
public class LauncherBadgeManager {
    private static final String TAG = "LauncherBadgeManager";
    /**
     * Preference key for the last count received from push; -1 marks it cleared.
     */
    public static final String PUSH_COUNT = "push_count";//SP

    public static final String RED_DOT_COUNT = "red_dot_count";
    /**
     * Preference key holding the last resolved badge count, stored as a string.
     */
    public static final String LAUNCH_WITH_BADGE = "launch_with_badge";//SP

    /**
     * -1 means nothing has been sent yet; setLauncherBadgeCount always passes 0 or more, so its
     * first call always notifies.
     */
    private int currentCount = -1;

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    static class StaticSingletonHolder {
        private static final LauncherBadgeManager instance = new LauncherBadgeManager();

        private StaticSingletonHolder() {}
    }

    private LauncherBadgeManager() {}

    public static LauncherBadgeManager getInstance() {
        return StaticSingletonHolder.instance;
    }

    private void setLauncherBadgeCountInternal(int count) {
        // 前后值不等
        // 如果count<=99改变也需要通知，比如0->50、51->-1
        // 前后值都 > 99 时不通知
        if (currentCount != count && (currentCount <= 99 || count <= 99)) {
            // Updated only when a notification follows; on a skip, currentCount keeps the old
            // value, e.g. 120 then 150 leaves 120, and a later 80 still notifies.
            currentCount = count;
            notifyLauncher();
        }
    }

    /**
     * 优先使用外部传入的值，如果没有使用push逻辑计算的数量
     * @param count 消息未读数量
     */
    public void setLauncherBadgeCount(int count) {
        if (count <= 0) {
            // Any count of 0 or less, including -1 from setLauncherBadgeCountFromPush, is replaced
            // by the stored push count, and a stored -1 becomes 0.
            count = SPreferenceCommonHelper.getInt(AppUtil.getAppContext(), PUSH_COUNT);
            if (count <= 0) {
                count = 0;
            }
        }
        setLauncherBadgeCountInternal(count);
        // Written on every call, even when the launcher was not notified.
        SPreferenceCommonHelper.setString(LAUNCH_WITH_BADGE, String.valueOf(count));
    }

    public void setLauncherBadgeCountFromPush(int count) {
        SPreferenceCommonHelper.setInt(AppUtil.getAppContext(), PUSH_COUNT, count);
        // With the check passed, the refresh goes to RedDotManager; otherwise -1 makes
        // setLauncherBadgeCount read the push count just stored.
        if (AppUtil.isCtaPass()) {
            RedDotManager.getInstance().update();
        } else {
            setLauncherBadgeCount(-1);
        }
    }

    private void notifyLauncher() {
        try {
            // 修改值之后更新bundle里面的值
            Bundle bundle = new Bundle();
            bundle.putInt("app_badge_count", currentCount);
            // currentCount is already set before this call, so if it throws, a retry with the same
            // value is skipped as unchanged.
            AppUtil.getAppContext().getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, bundle);
            LogUtil.e(TAG, "notifyLauncher count = " + currentCount);
        } catch (Exception e) {
            LogUtil.e(TAG, "Write unread number FAILED!!! e = " + e);
        }
    }

    /**
     * Writes the -1 marker that setLauncherBadgeCount treats as no push count.
     */
    public void clearPushBadge() {
        // 清空角标中key为"push_count"的数据
        SPreferenceCommonHelper.setInt(AppUtil.getAppContext(), PUSH_COUNT, -1);
        // 直接更新红点
        RedDotManager.getInstance().update();
    }
}
