/*
 * Wraps a location-permission request as a Runnable so LocationHelper can post it to the main
 * handler. run asks PermissionUtils for coarse and fine location and passes the stored callback
 * through unchanged.
 */
package com.nearme.wallet.location;

import android.app.Activity;

import com.nearme.common.lib.permissions.PermissionUtils;

public final class LocationPermissionRunnable implements Runnable {
    final LocationHelper helper;
    final Activity activity;
    final PermissionUtils.RequestPermissionCallBack callback;

    public LocationPermissionRunnable(LocationHelper helper, Activity activity, PermissionUtils.RequestPermissionCallBack callback) {
        this.helper = helper;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Both permissions are requested together, in line with hasLocationPermission, which needs
        // both to be granted.
        PermissionUtils.getInstance().doRequestPermission(this.activity, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, this.callback);
    }
}
