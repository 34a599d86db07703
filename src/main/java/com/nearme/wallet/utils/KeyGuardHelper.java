/*
 * Static helpers that query the lock screen and let an activity appear over it or ask for it to be
 * dismissed. isKeyguardLocked gates the dismiss and flag helpers, so they act only while the
 * device is locked, while showWhenLocked applies its flags unconditionally.
 */
package com.nearme.wallet.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Version;
import com.nearme.utils.ActivityUtil;

public final class KeyGuardHelper {
    /**
     * True only on Jelly Bean or later, as checked by Version.hasJellyBean, and when a secure lock
     * such as a PIN, pattern or password is set.
     */
    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return Version.hasJellyBean() && keyguardManager.isKeyguardSecure();
    }

    /**
     * Reports whether the lock screen is currently showing; false on releases before Jelly Bean as
     * judged by Version.hasJellyBean.
     */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return Version.hasJellyBean() && keyguardManager.isKeyguardLocked();
    }

    /**
     * Asks the system to dismiss the lock screen for this activity on API 26 and later; on older
     * releases, or when the device is unlocked, it does nothing. The outcome arrives
     * asynchronously and is only logged.
     */
    public static void dismissKeyguard2(Activity activity) {
        LogUtil.d("KeyGuardHelper", "dismissKeyguard() called with: activity = [" + activity + "]");
        if (activity != null && isKeyguardLocked(activity)) {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public final void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        LogUtil.w("KeyGuardHelper", "onDismissSucceeded");
                    }

                    @Override
                    public final void onDismissError() {
                        super.onDismissError();
                        LogUtil.w("KeyGuardHelper", "onDismissError");
                    }

                    @Override
                    public final void onDismissCancelled() {
                        super.onDismissCancelled();
                        LogUtil.w("KeyGuardHelper", "onDismissCancelled");
                    }
                });
            }
        }
    }

    /**
     * Adds FLAG_SHOW_WHEN_LOCKED only while the device is locked and while
     * ActivityUtil.isContextAlive returns true for the activity.
     */
    public static void addShowWhenLockedFlag(Activity activity) {
        if (activity != null && isKeyguardLocked(activity)) {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                if (ActivityUtil.isContextAlive(activity)) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            }
        }
    }

    /**
     * Context must be an Activity or the cast throws. The flags are dismiss-keyguard,
     * turn-screen-on and show-when-locked.
     */
    public static void showWhenLocked(Context context) {
        LogUtil.w("KeyGuardHelper", "showWhenLocked: ");
        Window window = ((Activity) context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
