/*
 * Answers two questions about activities: whether a Context can still be used for UI work, and
 * whether the task on top holds exactly one activity. Both are stateless static checks.
 */
package com.nearme.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.ListUtils;

import java.util.List;

/**
 * @Title: ActivityUtil
 * @Package com.nearme.utils
 */

public final class ActivityUtil {

    /**
     * 判断Context 对应的Activity是否存活
     *
     * @return true 存活，false 已经销毁或者正在销毁
     */
    public static boolean isContextAlive(Context context) {
        // A null context counts as not alive.
        if (context == null) {
            return false;
        }
        // Non-Activity contexts, such as the application context, are always treated as alive,
        // because only an Activity can report being destroyed or finishing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }


    /**
     * 判断当前的栈顶是否为单个的Activity
     */
    public static boolean isSingleActivityTop(Context context) {
        // The context must be non-null here, since it is dereferenced without a check.
        ActivityManager manager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        if (manager != null) {
            // Asks for at most one task, the one currently on top. An empty or null list falls
            // through to false.
            List<ActivityManager.RunningTaskInfo> rstl = manager.getRunningTasks(1);
            if (!ListUtils.isNullOrEmpty(rstl)) {
                LogUtil.w("ActivityInfo", "cur running activity num: " + rstl.get(0).numActivities + ", old num: " + rstl.get(0).numRunning);
                // Returns true only when that top task holds exactly one activity. Zero, two or
                // more activities give false.
                if (rstl.get(0).numActivities == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
