/*
 * Tracks the foreground activity through lifecycle callbacks, which arrive only once this object
 * is registered with the Application. Creation and resume make an activity current, and destroying
 * the current one clears it. The reference is weak, so a finished activity can still be collected
 * and getActivity then returns null.
 */
package com.heytap.msp.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities to know the one in front (where the SDK shows its dialogs).
 */
public class ActivityLifeCallBack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifeCallBack INSTANCE = new ActivityLifeCallBack();
    /**
     * Starts empty, so getActivity returns null before any activity event.
     */
    private WeakReference<Activity> mCurrent = new WeakReference<>(null);

    private ActivityLifeCallBack() {
    }

    public static ActivityLifeCallBack getInstance() {
        return INSTANCE;
    }

    /** The activity in front, or null. */
    public Activity getActivity() {
        return mCurrent.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on creation as well as on resume, so an activity is known before its first resume.
        mCurrent = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrent = new WeakReference<>(activity);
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
        // Compared by reference; destroying an activity that is not current leaves the current one
        // in place.
        if (mCurrent.get() == activity) {
            mCurrent = new WeakReference<>(null);
        }
    }
}
