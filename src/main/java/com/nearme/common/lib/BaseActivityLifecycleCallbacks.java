/*
 * Tracks how many activities are created and started in the process to detect when the app as a
 * whole moves to the foreground, to the background, or exits. The start and stop counters drive
 * local foreground and background broadcasts plus the onAppIn and onAppOut hooks of the object
 * from FinFingerPrintController.getInstance(). The create and destroy counters drive the exit
 * broadcast. Resume also applies a dark-mode restriction on older platforms when encryption is on.
 * The counters stay accurate only if this instance is registered before any activity is created,
 * since a missed create or start leaves a count off for the rest of the process.
 */
package com.nearme.common.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heytap.EncryptionSwitch;
import com.nearme.common.LauncherBadgeManager;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.finance.FinFingerPrintController;
import com.nearme.utils.DarkModeUtil;

/**
 * Description : AppLifecycleCallbacks via ActivityLifecycleCallbacks
 */

public class BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{

    private Context context;

    /**
     * Number of activities between onStart and onStop, where 0 means none is visible. For example,
     * A starts (1), then B starts before A stops (2), then A stops (1), so no background event
     * fires during the switch.
     */
    private int activityStartCount = 0;
    /**
     * Activities created but not yet destroyed; reaching 0 triggers the exit broadcast.
     */
    private int activityCreateCount = 0;

    public static final String ACTION_EXIT = "wallet.intent.action.USER_EXIT";

    private IAppInAndOut iAppInAndOut;
    public BaseActivityLifecycleCallbacks(Context context) {
        this.context = context;
        // The handler is fixed at construction, so whatever getInstance() returns here receives
        // every in and out callback.
        iAppInAndOut = FinFingerPrintController.getInstance();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCreateCount ++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStartCount ++;
        // Only the 0 to 1 transition counts as entering the foreground; further starts while
        // another activity is visible do nothing.
        if (activityStartCount == 1) {
            sendAppStatusBroadcast(true);
            //切换前台清除角标
            LauncherBadgeManager.getInstance().clearPushBadge();

            // Receives the activity that brought the app forward.
            iAppInAndOut.onAppIn(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, not just the first, so each activity on Android 9 or lower gets
        // the restriction while encryption is enabled.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && EncryptionSwitch.isEncryptionEnabled()) {
            DarkModeUtil.forbidDarkMode();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount --;
        // Only the 1 to 0 transition means the last visible activity stopped.
        if (activityStartCount == 0) {
            sendAppStatusBroadcast(false);

            iAppInAndOut.onAppOut();

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCreateCount --;
        // When the last tracked activity is destroyed the app is treated as exited, even though
        // the process may keep running.
        if (activityCreateCount == 0) {
            LogUtil.d("BaseActivityLifecycleCallbacks", "onActivityDestroyed App exit !");
            sendAppExitBroadcast();
        }
    }

    /**
     * 发送App终止的消息，仅供自己程序内部使用
     */
    private void sendAppExitBroadcast() {
            // With no context, nothing is sent and no error is raised.
            if (context != null) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                Intent intent = new Intent();
                intent.setAction(ACTION_EXIT);
                // A local broadcast reaches only receivers registered with LocalBroadcastManager
                // in this process, never other apps.
                localBroadcastManager.sendBroadcast(intent);
            }
    }
    /**
     * 发送Apps状态改变的消息，仅供自己程序内部使用
     * @param appForeground true:前台 false:后台
     */
    private void sendAppStatusBroadcast(boolean appForeground) {
        if (context != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent();
            if (appForeground) {
                // Platform action strings are reused but delivered locally, so receivers must
                // register through LocalBroadcastManager to see them.
                intent.setAction(Intent.ACTION_USER_FOREGROUND);
            } else {
                intent.setAction(Intent.ACTION_USER_BACKGROUND);
            }
            localBroadcastManager.sendBroadcast(intent);
        }
    }


    /**
     * Contract for app-wide foreground and background transitions; onAppIn is given the activity
     * that caused the switch.
     */
    public interface IAppInAndOut {
        void onAppIn(Activity activity);
        void onAppOut();
    }
}
