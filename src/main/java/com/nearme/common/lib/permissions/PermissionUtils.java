/*
 * Checks and requests runtime permissions through one shared instance and reports the outcome to a
 * RequestPermissionCallBack. doRequestPermission answers at once when every permission is already
 * held or the platform is older than Android 6.0. Otherwise it registers a one-shot local receiver
 * and launches PermissionActivity, whose broadcast is turned back into onGranted or onDenied.
 * lastRequestPermissions and lastTime remember the latest request, so the same set asked for again
 * within TIMEOUT milliseconds gets onDenied instead of a second prompt.
 */
package com.nearme.common.lib.permissions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nearme.common.lib.utils.Version;

import java.util.Arrays;
import java.util.HashSet;

/**
 * @description 权限判断以及请求
 */
public class PermissionUtils {

    /**
     * Copy of the latest request's names, kept until that request is answered or cleared.
     */
    private String[] lastRequestPermissions;
    /**
     * Static, but only used through the single instance; every isRequesting call refreshes it.
     */
    private volatile static long lastTime ;
    private static final int TIMEOUT = 1000;

    public interface RequestPermissionCallBack {

        void onGranted();

        void onDenied(String[] deniedPermissions);

    }

    static class SingleHolder {

        private static final PermissionUtils mInstance = new PermissionUtils();
    }

    private PermissionUtils() {

    }

    public static PermissionUtils getInstance() {
        return PermissionUtils.SingleHolder.mInstance;
    }

    /**
     * Returns false for a null context instead of throwing.
     */
    public boolean checkPermission(Context context, String permission) {
        if (context != null) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every name must be held, and the first missing one returns false. A null or empty array
     * throws.
     */
    public boolean checkPermission(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("permissions is empty");
        }
        for (String str : permissions) {
            if (!checkPermission(context, str)) {
                return false;
            }
        }
        return true;
    }


    public void doRequestPermission(Activity context, String permission, final RequestPermissionCallBack permissionCallBack) {
        doRequestPermission(context, new String[]{permission}, permissionCallBack);
    }

    /**
     * Order matters here: the duplicate check runs first and records this request, so the branches
     * that answer at once must clear it again.
     */
    public synchronized void doRequestPermission(final Activity context, final String[] permissions, final RequestPermissionCallBack permissionCallBack) {
        if (isRequesting(permissions)) {
            permissionCallBack.onDenied(permissions);
            return;
        }
        if (checkPermission(context, permissions)) {
            // Answered at once, so a later identical request is not taken for a pending one.
            clearRequestPermissions();
            permissionCallBack.onGranted();
            return;
        }
        //Android 6.0 之前
        if (!Version.hasM()) {
            clearRequestPermissions();
            doPermissionRequestBeforeAndroidM(context, permissions, permissionCallBack);
            return;
        }

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(context);

        // Fires once: it unregisters itself and clears the pending request before it reports.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //移除广播
                localBroadcastManager.unregisterReceiver(this);
                clearRequestPermissions();
                // A broadcast without the expected action is reported as granted.
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    permissionCallBack.onGranted();
                    return;
                }
                if (!PermissionConstant.ACTION_PERMISSION_REQUEST.equals(intent.getAction())) {
                    permissionCallBack.onGranted();
                    return;
                }
                // The default 0 equals PERMISSION_GRANTED, so a broadcast with no result flag also
                // counts as granted.
                int flag = intent.getIntExtra(PermissionConstant.KEY_PERMISSION_RESULT, 0);
                if (flag == PackageManager.PERMISSION_GRANTED) {
                    permissionCallBack.onGranted();
                } else {
                    String[] deniedPermissions = intent
                            .getStringArrayExtra(PermissionConstant.KEY_DENIED_PERMISSIONS);
                    permissionCallBack.onDenied(deniedPermissions);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PermissionConstant.ACTION_PERMISSION_REQUEST);
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        PermissionActivity.start(context, permissions);
    }

    /**
     * Before Android 6.0 permissions are not requested at run time, so this only reports which
     * names are not held, each denied name once.
     */
    private void doPermissionRequestBeforeAndroidM(Activity context, String[] permissions,
                                                   RequestPermissionCallBack permissionCallBack) {
        HashSet<String> deniedPermissions = new HashSet(1);
        for (String str : permissions) {
            if (!checkPermission(context, str) && !deniedPermissions.contains(str)) {
                deniedPermissions.add(str);
            }
        }
        if (deniedPermissions.isEmpty()) {
            permissionCallBack.onGranted();
        } else {
            permissionCallBack.onDenied(deniedPermissions.toArray(new String[0]));
        }
    }

    /**
     * Returns true only for the same set of names within TIMEOUT of the previous call. For
     * example, [A, B] at 0 ms is stored and returns false. [B, A] at 500 ms matches, and 500 ≤
     * 1000, so it returns true and lastTime becomes 500. The same set at 1600 ms gives 1100 >
     * 1000, so it returns false. A different set replaces the stored copy and returns false.
     */
    private boolean isRequesting(String[] requestPermissions) {
        if (lastRequestPermissions != null && isSameRequest(requestPermissions)) {
            if ((System.currentTimeMillis() - lastTime) > TIMEOUT) {
                lastTime = System.currentTimeMillis();
                return false;
            } else {
                lastTime = System.currentTimeMillis();
                return true;
            }
        } else {
            lastRequestPermissions = Arrays.copyOf(requestPermissions, requestPermissions.length);
        }
        lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Sorts copies so neither caller array is reordered, which makes [A, B] and [B, A] equal; a
     * null request counts as the same.
     */
    private boolean isSameRequest(String[] requestPermissions) {
        if (requestPermissions == null) {
            return true;
        }
        String[] tempPermissionsLast = Arrays
                .copyOf(lastRequestPermissions, lastRequestPermissions.length);
        String[] tempPermissionsCurrent = Arrays
                .copyOf(requestPermissions, requestPermissions.length);
        Arrays.sort(tempPermissionsLast);
        Arrays.sort(tempPermissionsCurrent);
        if (!Arrays.equals(tempPermissionsLast, tempPermissionsCurrent)) {
            return false;
        }
        return true;
    }

    /**
     * After this, the next request is treated as new whatever its names.
     */
    private void clearRequestPermissions(){
        if (lastRequestPermissions != null) {
            lastRequestPermissions = null;
        }
    }
}
