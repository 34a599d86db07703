/*
 * Runs the new version's download as a background task and lets callers start it, pause it or ask
 * whether it is still going. start and pause send a start command to the service with different
 * actions, and onStartCommand acts on them. The current task and the listener are kept in static
 * volatile fields, so the static methods and the service share them. The listener must be set
 * before start, because each task takes the listener present when it is created.
 */
package com.heytap.upgrade.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.heytap.upgrade.UpgradeListener;
import com.heytap.upgrade.download.DownloadTask;

/**
 * Downloads the new version in the background (resuming where the last download stopped) and
 * reports progress to the listener set with setUpgradeListener.
 */
public class UpgradeDownloadService extends Service {
    private static final String ACTION_START = "upgrade.download.start";
    private static final String ACTION_PAUSE = "upgrade.download.pause";

    private static volatile UpgradeListener sListener;
    private static volatile DownloadTask sTask;

    public static void setUpgradeListener(UpgradeListener listener) {
        sListener = listener;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, UpgradeDownloadService.class).setAction(ACTION_START));
    }

    public static void pause(Context context) {
        context.startService(new Intent(context, UpgradeDownloadService.class).setAction(ACTION_PAUSE));
    }

    /**
     * True only while the stored task exists, has its running flag set and has not been flagged
     * cancelled.
     */
    public static boolean isRunning() {
        DownloadTask task = sTask;
        return task != null && task.running && !task.cancelled;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action, so it is handled like a start request.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PAUSE.equals(action)) {
            DownloadTask task = sTask;
            if (task != null) {
                // Pausing only sets the task's cancelled flag, so the task stops at its next check
                // of that flag and not at once; the listener hears of the pause only when a task
                // exists.
                task.cancelled = true;
                if (sListener != null) {
                    sListener.onPauseDownload();
                }
            }
            stopSelf();
        } else if (!isRunning()) {
            DownloadTask task = new DownloadTask(getApplicationContext());
            if (sListener != null) {
                task.setListener(sListener);
            }
            sTask = task;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // The service is not restarted if its process is killed; a new start call is needed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
