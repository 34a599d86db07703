/*
 * Single entry point for the usercenter's permission flow: every IPermissions call is passed
 * unchanged to one UCOpenPermissionControl kept for the life of the process.
 */
package com.platform.usercenter.support.permissions;

import android.app.Activity;

import com.platform.usercenter.account.data.impl.UCOpenPermissionControl;
import com.platform.usercenter.support.upgrade.IUpgrade;

/**
 * The permission handling in use: UCOpenPermissionControl.
 */
public class PermissionsLoader implements IPermissions {
    private static final PermissionsLoader INSTANCE = new PermissionsLoader();
    /**
     * Created together with the eagerly built INSTANCE, so exactly one delegate exists and all
     * callers share its state.
     */
    private final IPermissions mInstall = new UCOpenPermissionControl();

    private PermissionsLoader() {
    }

    public static PermissionsLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerManager(Activity context, IUpgrade manual) {
        mInstall.registerManager(context, manual);
    }

    @Override
    public void requestPs(Activity activity, PermissionsResultAction action) {
        mInstall.requestPs(activity, action);
    }

    @Override
    public void showDeniedDialog(Activity activity, PermissionDeniedDialogCallback callback, String deniedPermission) {
        mInstall.showDeniedDialog(activity, callback, deniedPermission);
    }
}
