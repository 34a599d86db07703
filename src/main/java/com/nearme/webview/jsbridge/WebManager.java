/*
 * Context holder handed to bridges. It keeps the application context strongly and the current
 * activity weakly, plus a public result code and callback for callers to fill.
 */
package com.nearme.webview.jsbridge;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public final class WebManager {

    private WeakReference<Activity> activityRef;
    public final Context context;
    public int resultCode;
    public ResultCallback callback;

    public interface ResultCallback {
        void onResult(String message);
    }

    public WebManager(Context context) {
        // Taking the application context means holding this object never retains the passed
        // activity.
        this.context = context.getApplicationContext();
    }

    public final void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public final void clearActivity() {
        if (this.activityRef != null) {
            this.activityRef.clear();
        }
        this.activityRef = null;
    }

    public final Activity getActivity() {
        // Null when no activity was set, after clearActivity, or once the activity has been
        // collected.
        return activityRef == null ? null : activityRef.get();
    }

}
