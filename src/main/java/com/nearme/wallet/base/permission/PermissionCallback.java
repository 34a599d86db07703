/*
 * Permission outcome hooks; PermissionHelper calls onGranted when nothing needs requesting.
 */
package com.nearme.wallet.base.permission;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
    void onRationale();
}
