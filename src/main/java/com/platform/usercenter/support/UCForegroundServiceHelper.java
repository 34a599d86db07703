/*
 * Starts a service from the given intent, printing and swallowing any exception so that the caller
 * is never interrupted.
 */
package com.platform.usercenter.support;

import android.content.Context;
import android.content.Intent;

public class UCForegroundServiceHelper {

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
