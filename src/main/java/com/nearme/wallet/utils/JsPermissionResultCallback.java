/*
 * Adapts the permission library's callback to the JS bridge: a grant reports 1 and a denial
 * reports 0, through notifyPermissionResult.
 */
package com.nearme.wallet.utils;

import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.webview.jsbridge.JsCallback;

/**
 * Tells the page the outcome of a permission request.
 */
public class JsPermissionResultCallback implements PermissionUtils.RequestPermissionCallBack {
    private final JsCallback callback;

    public JsPermissionResultCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGranted() {
        JsPermissionUtils.notifyPermissionResult(callback, 1);
    }

    @Override
    public void onDenied(String[] deniedPermissions) {
        // The list of denied permissions is ignored, so any denial reports 0, even when some of
        // the requested permissions were granted.
        JsPermissionUtils.notifyPermissionResult(callback, 0);
    }
}
