/*
 * Writes a debug log line when an activity is created, resumed or destroyed, tagged with the
 * activity's full class name; the started, paused, stopped and save-state callbacks do nothing.
 */
package com.nearme.wallet;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nearme.common.lib.utils.LogUtil;

/**
 * Logs each activity's lifecycle steps (the app registers {@link #callbacks} once, in the main
 * process), so a trace shows which page was created, shown and left.
 */
public final class ActivityLifecycleTracker {
    private static final String TAG = "ActivityLifecycleTracker";

    /**
     * One callbacks object per tracker, made when the tracker is built; it only reports events
     * once a caller registers it with an Application.
     */
    public final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtil.d(TAG, "created: " + activity.getClass().getName());
        }

        // Left empty, so starting an activity writes no log line.
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtil.d(TAG, "resumed: " + activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.d(TAG, "destroyed: " + activity.getClass().getName());
        }
    };
}
