/*
 * Finishes every task of the app except the one holding the given activity, so that activity's
 * stack is the only one left. It returns at once on a null activity or when the system service is
 * missing.
 */
package com.platform.usercenter.utils;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Clears the app's other task stacks, keeping the activity's own.
 */
public class ActivityManager {
    private ActivityManager() {
    }

    public static void removeOtherAllActivities(Activity activity) {
        if (activity == null) {
            return;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        int ownTask = activity.getTaskId();
        List<android.app.ActivityManager.AppTask> tasks = am.getAppTasks();
        for (android.app.ActivityManager.AppTask task : tasks) {
            // Each task is handled on its own, so a task that is already gone, whose getTaskInfo
            // or finish throws, does not stop the rest.
            try {
                if (task.getTaskInfo().id != ownTask) {
                    task.finishAndRemoveTask();
                }
            } catch (RuntimeException e) {
                // the task is gone already
            }
        }
    }
}
