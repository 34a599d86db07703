package com.nearme.wallet.push;

import android.app.Activity;

import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.Navigator;

import java.lang.ref.WeakReference;

/**
 * Opens the web page of a push message on the main thread, if the activity that received it is still
 * there.
 */
public class PushUrlTask implements Runnable {
    private final String url;
    private final WeakReference<Activity> activityRef;

    public PushUrlTask(String url, Activity activity) {
        this.url = url;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    Navigator.open(activity, url);
                }
            }
        });
    }
}
