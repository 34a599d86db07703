package com.nearme.wallet.entrance.photo.permission.callback;

/**
 * Outcomes of PermissionActivity's check; each result triggers at most one.
 */
public interface PermissionCallback {

    void onGranted();

    void onShowRationale();

    void onPermanentlyDenied();
}
