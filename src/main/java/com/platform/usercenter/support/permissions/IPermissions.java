package com.platform.usercenter.support.permissions;

import android.app.Activity;

import com.platform.usercenter.support.upgrade.IUpgrade;

/**
 * How the usercenter asks for its permissions and explains a refusal.
 */
public interface IPermissions {
    void registerManager(Activity context, IUpgrade manual);

    void requestPs(Activity activity, PermissionsResultAction action);

    void showDeniedDialog(Activity activity, PermissionDeniedDialogCallback callback, String deniedPermission);
}
