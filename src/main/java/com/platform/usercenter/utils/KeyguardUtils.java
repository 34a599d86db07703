/*
 * Starts the system confirm-device-credential screen when the device has a secure lock.
 * verifyScreenPass builds the intent through getConfirmDeviceCredentialIntent, which returns null
 * when no secure lock is set; nothing is then started and false comes back. On true, the outcome
 * arrives later in the activity's onActivityResult under REQUEST_CODE_SCREENPASS.
 */
package com.platform.usercenter.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

public class KeyguardUtils {
    private static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager)
            context.getSystemService(Context.KEYGUARD_SERVICE);
        // API 23 and up use isDeviceSecure, API 16 to 22 fall back to isKeyguardSecure, and older
        // releases report no lock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return keyguardManager.isDeviceSecure();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return keyguardManager.isKeyguardSecure();
        }
        return false;
    }

    public static final int REQUEST_CODE_SCREENPASS = 6000;

    private static Intent getConfirmDeviceCredentialIntent(Context context, String titleStr) {
        if (isDeviceSecure(context)) {
            Intent intent = new Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL");
            intent.putExtra("start_type", "customize_head");
            // The custom title extra is added only for a non-empty title, while start_type is set
            // either way.
            if (!TextUtils.isEmpty(titleStr)) {
                intent.putExtra("customize_head_str", titleStr);
            }
            return intent;
        }
        return null;
    }

    private static Intent getConfirmDeviceCredentialIntent(Context context) {
        return getConfirmDeviceCredentialIntent(context, null);
    }

    public static boolean verifyScreenPass(Activity activity) {
        return verifyScreenPass(activity, null);
    }

    public static boolean verifyScreenPass(Activity activity, String headStr) {
        Intent intent = getConfirmDeviceCredentialIntent(activity, headStr);
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_CODE_SCREENPASS);
            return true;
        }
        return false;
    }
}
