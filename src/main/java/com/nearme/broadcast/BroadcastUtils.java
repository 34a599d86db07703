/*
 * Sends broadcasts through the given Context, optionally limited to receivers holding a
 * permission. If the intent names no package and the device runs Android O or later, a flag is
 * added first.
 */
package com.nearme.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

public final class BroadcastUtils {
    public static void sendBroadcast(Context context, Intent intent) {
        // A null permission is passed on, so any receiver may get the broadcast.
        sendBroadcastWithPermission(context, intent, null);
    }

    public static void sendBroadcastWithPermission(Context context, Intent intent, String permission) {
        String pkg = intent.getPackage();
        // An intent that already targets a package is sent unchanged.
        if (TextUtils.isEmpty(pkg) && !TextUtils.equals(context.getPackageName(), pkg) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 让后台应用也能收到该广播
            intent.addFlags(16777216);
        }
        context.sendBroadcast(intent, permission);
    }
}
