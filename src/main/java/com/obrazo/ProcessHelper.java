/*
 * Answers two runtime questions: whether the calling process is listed by ActivityManager under a
 * given name, and whether the current thread is the main looper thread.
 */
package com.obrazo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class ProcessHelper {
    public static boolean isProcessRunning(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            // An empty or null name falls back to the package name, i.e. the default process.
            str = context.getPackageName();
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assert activityManager != null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // A missing or empty process list gives false rather than an error.
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            // Both the own pid and the name must match, so this process under another name gives
            // false.
            if (pid == runningAppProcessInfo.pid && runningAppProcessInfo.processName.equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
