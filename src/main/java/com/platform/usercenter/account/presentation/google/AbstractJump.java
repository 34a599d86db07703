/*
 * Forms a chain of handlers that each open some screen through jump. logMessage lets this handler
 * act when its level is at most the requested one, then always forwards the same request to
 * nextLogger.
 */
package com.platform.usercenter.account.presentation.google;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.SoftReference;

public abstract class AbstractJump {

    public static int PASSWORD = 2;
    public static int BITHDAY = 1;
    public static int MOBILE = 3;

    protected int level;

    protected AbstractJump nextLogger;

    public void setNextLogger(AbstractJump nextLogger) {
        this.nextLogger = nextLogger;
    }

    private SoftReference<Activity> softReference;

    public void logMessage(int level, Activity activity, Bundle bundle) {

        softReference = new SoftReference<Activity>(activity);
        // Example: a request at level 2 (PASSWORD) triggers handlers whose level is 1 or 2 and
        // skips one at 3.
        if (this.level <= level && (softReference != null && softReference.get() != null)) {
            jump(softReference.get(), bundle);
        }
        if (nextLogger != null) {
            nextLogger.logMessage(level, activity, bundle);
        }
    }


    /**
     * 跳转
     *
     * @param activity
     * @param bundle
     */
    protected abstract void jump(Activity activity, Bundle bundle);

}
