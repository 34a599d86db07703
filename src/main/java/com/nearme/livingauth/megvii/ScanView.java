package com.nearme.livingauth.megvii;

import android.content.Intent;

/**
 * View contract for the scan screen.
 * Implemented by {@link LivingActivity}.
 */
public interface ScanView {

    /**
     * Shows a loading indicator.
     */
    void showLoading();

    /**
     * Hides the loading indicator.
     */
    void hideLoading();

    /**
     * Launches an Activity for result.
     *
     * @param intent        intent to launch
     * @param activityClass the target Activity class
     */
    void launchActivity(Intent intent, Class<?> activityClass);

    /** Callback reporting the camera permission state. */
    interface PermissionCallback {
        /** @param state 1 = granted, 2 = request in progress */
        void onPermissionResult(int state);
    }

    /** Checks (and if needed requests) camera permission. */
    void checkCameraPermission(PermissionCallback callback);

    /**
     * Closes the enclosing screen.
     */
    void close();

    /**
     * Posts a Runnable to the main thread.
     */
    void runOnUiThread(Runnable runnable);
}
