/*
 * Runs one permission request per instance and holds the context and callback only weakly. On API
 * 23 and above, requestPermissions checks each permission. If any is not granted it asks the
 * Activity for the whole array with request code 100, and otherwise it calls onGranted at once.
 * Below API 23 it always calls onGranted. The three result lists are public and are only emptied
 * here, through clearLists.
 */
package com.nearme.wallet.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.nearme.utils.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionHelper {
    public List<String> grantedList = new ArrayList<>();

    public List<String> deniedList = new ArrayList<>();

    public List<String> rationaleList = new ArrayList<>();

    public String[] permissions;

    /**
     * Weak references keep the helper from holding the Activity or callback alive; once either is
     * collected, the calls that need it are skipped without error.
     */
    public WeakReference<Context> contextRef;
    public WeakReference<PermissionCallback> callbackRef;

    private PermissionHelper() {
    }

    private PermissionHelper(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public static PermissionHelper newInstance(Context context) {
        return new PermissionHelper(context);
    }

    /**
     * An empty permission array leaves undeniedPermissions empty, so onGranted is called right
     * away.
     */
    public final void requestPermissions(PermissionCallback callback, String... permissionArr) {
        this.permissions = permissionArr;
        callbackRef = new WeakReference<PermissionCallback>(callback);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> undeniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (isContextAlive() && ActivityCompat
                        .checkSelfPermission(contextRef.get(), permission) != PackageManager
                        .PERMISSION_GRANTED) {
                    undeniedPermissions.add(permission);
                }
            }

            if (undeniedPermissions.size() > 0) {
                if (isContextAlive()) {
                    // The context must be an Activity, or the cast throws. The full array is
                    // requested, including permissions that are already granted.
                    ActivityCompat.requestPermissions(((Activity) contextRef.get()), permissions,
                            100);
                }
            } else {
                if (hasCallback()) {
                    Arrays.asList(permissions);
                    callbackRef.get().onGranted();
                }
            }
        } else {
            if (hasCallback()) {
                Arrays.asList(permissions);
                callbackRef.get().onGranted();
            }
        }
    }

    public final void clearLists() {
        grantedList.clear();
        deniedList.clear();
        rationaleList.clear();
    }

    /**
     * The context must still be referenced and also pass ActivityUtil.isContextAlive.
     */
    public final boolean isContextAlive() {
        return contextRef != null && contextRef.get() != null && ActivityUtil
                .isContextAlive(contextRef.get());
    }

    public final boolean hasCallback() {
        return callbackRef != null && callbackRef.get() != null;
    }
}
