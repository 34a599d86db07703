package com.platform.usercenter.support.permissions;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Waits for the answers to a set of permissions: onGranted once all are granted, onDenied at the
 * first one refused.
 */
public abstract class PermissionsResultAction {
    private final Set<String> mPending = new HashSet<>();
    private boolean mDone;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPending, permissions);
    }

    /** Takes one answer; true once the action has finished. */
    synchronized boolean onResult(String permission, int result) {
        if (mDone) {
            return true;
        }
        boolean wasPending = mPending.remove(permission);
        if (wasPending && result != PackageManager.PERMISSION_GRANTED) {
            mDone = true;
            onDenied(permission);
            return true;
        }
        if (mPending.isEmpty()) {
            mDone = true;
            onGranted();
            return true;
        }
        return false;
    }
}
