/*
 * Counts started activities, forwards resume and pause events to NearMeStatistics, and triggers an
 * upload when the app goes to the background. A stop that brings the count to zero passes the
 * stopped activity to startUpload. One shared instance is created lazily by the nested holder
 * class.
 */
package com.heytap.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.heytap.statistics.util.LogUtil;

class LifeCallBack implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LifeCallBack";

    /**
     * Activities between onActivityStarted and onActivityStopped; the callbacks must arrive paired
     * for zero to mean background.
     */
    private int mActivityCount;

    static class Holder {
        private static final LifeCallBack INSTANCE = new LifeCallBack();

        private Holder() {}
    }

    public static LifeCallBack getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrementing before the check makes the last stop, going from 1 to 0, start the upload;
        // switching activities starts the new one before stopping the old, so the count stays
        // above zero.
        mActivityCount--;
        if (isAppInBackground()) {
            LogUtil.i(TAG, "In background: startUpload data");
            NearMeStatistics.startUpload(activity);
        }
    }

    private boolean isAppInBackground() {
        return mActivityCount == 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NearMeStatistics.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        NearMeStatistics.onPause(activity);
    }
    /** -------------------------------------------- other life call -------------------------------------------- */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {}
}
