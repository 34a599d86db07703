package com.platform.usercenter.support.permissions;

/**
 * Told when the user leaves the permission-denied dialog without going to the settings.
 */
public interface PermissionDeniedDialogCallback {
    void onCancle();
}
